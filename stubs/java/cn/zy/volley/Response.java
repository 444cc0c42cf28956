// Stand-in for the maker's network library (cn.zy.volley): the listeners of a request.
package cn.zy.volley;

public class Response {

	public interface Listener<T> {
		void onResponse(T response);
	}

	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}
}

// Stand-in for the maker's network library (cn.zy.volley): a thin layer on com.android.volley.Request
// whose error listener receives cn.zy.volley.VolleyError.
package cn.zy.volley;

public abstract class Request<T> extends com.android.volley.Request<T> {

	public interface Method {
		int GET = 0;
		int POST = 1;
		int PUT = 2;
		int DELETE = 3;
	}

	public Request(int method, String url, Response.ErrorListener listener) {
		super(method, url, wrap(listener));
	}

	private static com.android.volley.Response.ErrorListener wrap(final Response.ErrorListener listener) {
		return new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				listener.onErrorResponse(VolleyError.from(error));
			}
		};
	}
}

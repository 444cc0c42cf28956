// Stand-in for the maker's network library (cn.zy.volley): the error its listeners receive, carrying
// the message, cause and network response of com.android.volley's error.
package cn.zy.volley;

import com.android.volley.NetworkResponse;

public class VolleyError extends com.android.volley.VolleyError {

	private final String mMessage;

	public VolleyError(String message, Throwable cause, NetworkResponse response) {
		super(response);
		mMessage = message;
		initCause(cause);
	}

	@Override
	public String getMessage() {
		return mMessage;
	}

	static VolleyError from(com.android.volley.VolleyError error) {
		if (error instanceof VolleyError) {
			return (VolleyError) error;
		}
		return new VolleyError(error.getMessage(), error.getCause(), error.networkResponse);
	}
}

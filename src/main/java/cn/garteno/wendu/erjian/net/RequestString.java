package cn.garteno.wendu.erjian.net;

import cn.zy.volley.Request;
import cn.zy.volley.Response;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A request whose answer is handed to the listener as a String, read as UTF-8. GET and DELETE carry
 * getParams() in the query string; POST and PUT send it as a form body. Null values are left out.
 */
public class RequestString extends Request<String> {

	private Response.Listener<String> mListener;

	public RequestString(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	public RequestString(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		this(Method.GET, url, listener, errorListener);
	}

	/**
	 * For subclasses: returns the given map, or a new empty one for null.
	 */
	protected Map<String, String> getParams(Map<String, String> params) {
		if (params == null) {
			return new HashMap<String, String>();
		}
		return params;
	}

	@Override
	public String getUrl() {
		String url = super.getUrl();
		if (getMethod() != Method.GET && getMethod() != Method.DELETE) {
			return url;
		}
		String query;
		try {
			query = encode(getParams());
		} catch (com.android.volley.AuthFailureError e) {
			return url;
		}
		if (query.length() == 0) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}

	@Override
	public byte[] getBody() throws com.android.volley.AuthFailureError {
		String body = encode(getParams());
		return body.length() == 0 ? null : body.getBytes(StandardCharsets.UTF_8);
	}

	private static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	@Override
	protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
		String text = new String(response.data, StandardCharsets.UTF_8);
		return com.android.volley.Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}

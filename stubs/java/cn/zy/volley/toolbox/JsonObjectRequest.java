// Stand-in for the maker's network library (cn.zy.volley): sends a JSON body (POST, or GET without one)
// and parses the answer as a JSONObject, as com.android.volley's JsonObjectRequest does.
package cn.zy.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

import cn.zy.volley.Request;
import cn.zy.volley.Response;

public class JsonObjectRequest extends Request<JSONObject> {

	private static final String CHARSET = "utf-8";

	private final Response.Listener<JSONObject> mListener;
	private final String mBody;

	public JsonObjectRequest(String url, JSONObject body, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(body == null ? Method.GET : Method.POST, url, errorListener);
		mListener = listener;
		mBody = body == null ? null : body.toString();
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=" + CHARSET;
	}

	@Override
	public byte[] getBody() {
		try {
			return mBody == null ? null : mBody.getBytes(CHARSET);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			JSONObject json = new JSONObject(new String(response.data, CHARSET));
			return com.android.volley.Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return com.android.volley.Response.error(new ParseError(e));
		} catch (JSONException e) {
			return com.android.volley.Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}
}

// Stand-in for the maker's network library (cn.zy.volley): POSTs a JSON body and parses the answer as
// a JSONObject, as com.android.volley's JsonObjectRequest does.
package cn.zy.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import cn.zy.volley.Request;
import cn.zy.volley.Response;

/**
 * Always POSTs and reads the reply as UTF-8, whereas com.android.volley's JsonObjectRequest sends
 * GET for a null body and honors the response charset.
 */
public class JsonObjectRequest extends Request<JSONObject> {

	private final Response.Listener<JSONObject> mListener;
	private final String mBody;

	public JsonObjectRequest(String url, JSONObject body, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mBody = body.toString();
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	public byte[] getBody() {
		return mBody.getBytes(StandardCharsets.UTF_8);
	}

	@Override
	protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			JSONObject json = new JSONObject(new String(response.data, StandardCharsets.UTF_8));
			return com.android.volley.Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
		} catch (JSONException e) {
			return com.android.volley.Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}
}

/*
 * Base fragment that offers default request headers, a toast helper and a lazily created request
 * queue built on the host activity's context. Unlike ZYActivity, network does no connectivity
 * check and calls start after each add. Its mErrorListener shows a fixed "network error" toast
 * rather than the error message. onDestroy stops the queue, cancels with the host activity as the
 * tag, and clears the field.
 */
package cn.garteno.wendu.erjian.activity.base;

import android.support.v4.app.Fragment;

import cn.garteno.wendu.erjian.util.Tools;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.zy.log.ZYLog;
import cn.zy.volley.Request;
import cn.zy.volley.RequestQueue;
import cn.zy.volley.Response;
import cn.zy.volley.VolleyError;
import cn.zy.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class ZYFragment extends Fragment {

    private RequestQueue mRequestQueue;

    protected Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ZYLog.e(error.getMessage(), error.getCause());
            showToast("network error");
        }
    };
    
    /**
     * Same three headers as ZYActivity.getDefaultHeaders, with Versions "2".
     */
    protected Map<String, String> getDefaultHeaders() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("UserID", UserSPF.getInstance().getUserId());
        map.put("ProductID", "2");
        map.put("Versions", "2");
        return map;
     }

    protected void showToast(String content) {
        Tools.showToast(getActivity(), content);
    }

    protected <T> void network(Request<T> request) {
    	if(mRequestQueue==null)
    	{
    		mRequestQueue = Volley.newRequestQueue(getActivity());
    	}
    	mRequestQueue.add(request);
    	mRequestQueue.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue.cancelAll(getActivity());
            mRequestQueue = null;
        }
    }
}

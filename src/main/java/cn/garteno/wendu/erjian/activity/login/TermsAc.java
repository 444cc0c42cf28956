/*
 * Shows the service terms as HTML. onCreate first renders any copy cached under the key
 * SERVICE_TERMS through FileUtil, then getTerms fetches the terms. On status 0 with non-empty
 * content, it replaces the text and overwrites the cache. Both steps write to the same text view,
 * so the last saved terms stay visible until the request answers. onResume and onPause forward to
 * MobclickAgent for analytics.
 */
package cn.garteno.wendu.erjian.activity.login;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.ServiceTerms;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.util.FileUtil;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Request;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务条款
 */
@SetContentView(R.layout.fragment_terms)
public class TermsAc extends ZYActivity {

    @FindView
    private TextView mTvBack;
    @FindView
    private TextView textView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleByID(R.string.terms);
        // The cast expects a String, which is what saveObject below stores; an empty or missing
        // value leaves the view as the layout set it.
        String term = (String) FileUtil.getInstance().getObject("SERVICE_TERMS");
        if (!TextUtils.isEmpty(term)) {
            textView2.setText(Html.fromHtml(term));
        }
        getTerms();
    }


    private void getTerms() {
        network(new RequestString(Request.Method.GET, "http://exam-api.example/api/serviceterms",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        BaseBean<ServiceTerms> bean = gson.fromJson(response, new TypeToken<BaseBean<ServiceTerms>>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            String content = bean.getData().getContent();
                            // Empty content neither clears the displayed text nor overwrites the
                            // cache, so the earlier copy stays.
                            if (!TextUtils.isEmpty(content)) {
                                textView2.setText(Html.fromHtml(content));
                                FileUtil.getInstance().saveObject(content, "SERVICE_TERMS");
                            }


                        } else {
                            showToast(bean.getErrorMsg());
                        }
                    }
                }, mErrorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // This is the current time in whole seconds, e.g. 12345678 ms becomes 12345.
                params.put("LastModifyDate", String.valueOf(System.currentTimeMillis() / 1000));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("UserID", "0");
                headers.put("ProductID", "2");
                return headers;
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the analytics library records each interval in which this screen
        // is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

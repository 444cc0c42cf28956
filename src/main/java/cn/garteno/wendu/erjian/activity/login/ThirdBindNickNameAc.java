/*
 * Lets a user confirm or change their nickname after a third-party binding. onCreate pre-fills the
 * input with the nick extra, onBtnClick checks the edited text, and setNickname sends it in a PUT
 * using the user id stored in UserSPF. On status 0, stratReg saves the nickname locally and opens
 * the home screen; otherwise the server's error message is shown. The Nickname field carries the
 * value through all three steps.
 */
package cn.garteno.wendu.erjian.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.activity.home.HomeAc;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.util.Tools;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Request;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

@SetContentView(R.layout.fragment_bindaccount_nick)
public class ThirdBindNickNameAc extends ZYActivity {

    @FindView
    private Button buttontjyz;
    @FindView
    private Button buttonyzm;
    @FindView
    private TextView textViewyzm;
    @FindView
    private EditText editText2, editText1;
    private String userid;

    /**
     * Overwritten from the input on each submit tap, then read by getParams when the request is
     * sent and by stratReg on success.
     */
    private String Nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Nickname = getIntent().getStringExtra("nick");
        setTitleByID(R.string.bind);
        editText1.setText("");
        editText1.setText(Nickname);
    }

    @Override
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.buttontjyz:


                Nickname = editText1.getText().toString();
                if (TextUtils.isEmpty(Nickname)) {
                    showToast("请输入昵称");
                    return;
                }
                // Two checks share one message: first Tools.validateNickname, then an inclusive
                // length bound of 2 to 16. A one-character entry such as "a" therefore fails by
                // the length test at the latest.
                if (!Tools.validateNickname(Nickname)) {
                    showToast("昵称为2~16位数字、字母、汉字、或组合");
                    return;
                }
                if (Nickname.length() > 16 || Nickname.length() < 2) {
                    showToast("昵称为2~16位数字、字母、汉字、或组合");
                    return;
                }
                setNickname();

                break;
            default:
                super.onBtnClick(v);
                break;
        }

    }


    /**
     * 修改昵称
     */
    private void setNickname() {

        network(new RequestString(Request.Method.PUT, "http://exam-api.example/api/Customer/Nick",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        BaseBean<?> bean = gson.fromJson(response, new TypeToken<BaseBean<?>>() {
                        }.getType());

                        // Success depends only on the status; the data part of the response is
                        // ignored.
                        if (bean.getStatus() == 0) {
                            stratReg();

                        } else {
                            showToast(bean.getErrorMsg());
                        }
                    }
                }, mErrorListener) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Nick", Nickname);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Unlike the other screens here, this request sends the stored user id, so a login
                // or binding must have saved it first.
                headers.put("UserID", UserSPF.getInstance().getUserId());
                headers.put("ProductID", "2");
                return headers;
            }
        });
    }

    /**
     * 保存昵称并进入首页
     */
    private void stratReg() {
        // Only the locally stored name is updated here; no other profile field is changed.
        UserSPF.getInstance().setUserName(Nickname);
        startAc(HomeAc.class);
    }


}

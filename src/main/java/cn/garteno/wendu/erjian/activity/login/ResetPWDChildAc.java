/*
 * Lets a user set a new password after a verification step. onCreate reads the verification code,
 * its id and the mobile number from the launching intent, and a tap on the submit button runs
 * changePWD. changePWD checks both password fields, then sends a PUT whose parameters combine
 * those intent values with both passwords passed through Tools.encodeMD5. A response status of 0
 * closes the screen; any other status shows the server's error message.
 */
package cn.garteno.wendu.erjian.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.util.Tools;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Request;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

@SetContentView(R.layout.fragment_changepwd)
public class ResetPWDChildAc extends ZYActivity {

    @FindView
    private Button buttontj;

    @FindView
    private EditText editText1;
    @FindView
    private EditText editText2;
    /**
     * changePWD fills these before it builds the request, and getParams reads them when the
     * request is sent, so they must be set first.
     */
    private String mConfirmPwd;
    private String mPwd;
    private String mobile;
    private String random_code;
    private String random_code_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleByID(R.string.xgmm);
        setLeftImageButton(R.drawable.iv_back_new, null);
        // These three extras are sent as RandomCode, RandomCodeID and Mobile; a missing extra
        // leaves its field null.
        random_code = getIntent().getStringExtra("random_code");
        random_code_id = getIntent().getStringExtra("random_code_id");
        mobile = getIntent().getStringExtra("mobile");
    }


    @Override
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.buttontj:
                changePWD();
                break;
            default:
                super.onBtnClick(v);
                break;
        }
    }


    /**
     * 修改密码
     */
    private void changePWD() {
        mPwd = editText1.getText().toString();
        mConfirmPwd = editText2.getText().toString();

        // The checks run in order and stop at the first failure with its own toast, so each tap
        // shows at most one message.
        if (TextUtils.isEmpty(mPwd)) {
            showToast("请输入密码");
            return;
        }
        // The length bounds are inclusive: "abc12" (5 characters) and any 17-character entry are
        // rejected, while 6 to 16 characters pass.
        if (mPwd.length() > 16 || mPwd.length() < 6) {
            showToast("密码为6-16位数字、字母、或组合，请重新输入");
            return;
        }
        if (TextUtils.isEmpty(mConfirmPwd)) {
            showToast("请输入确认密码");
            return;
        }

        if (mConfirmPwd.length() > 16 || mConfirmPwd.length() < 6) {
            showToast("密码为6-16位数字、字母、或组合，请重新输入");
            return;
        }
        // The comparison uses equals on untrimmed text, so the two entries must match exactly,
        // including case and spaces.
        if (!mPwd.equals(mConfirmPwd)) {
            showToast("两次密码输入不一致");
            return;
        }

        network(new RequestString(Request.Method.PUT, "http://exam-api.example/api/Customer/Password",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        BaseBean<?> bean = gson.fromJson(response, new TypeToken<BaseBean<?>>() {
                        }.getType());
                        // Status 0 is the only success value checked. The body is parsed with a
                        // wildcard data type because only the status and error message are read.
                        if (bean.getStatus() == 0) {
                            showToast("密码修改成功");
                            finishAc();
                        } else {
                            showToast(bean.getErrorMsg());
                        }

                    }
                }, mErrorListener) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("RandomCode", random_code);
                params.put("RandomCodeID", random_code_id);
                params.put("Mobile", mobile);
                params.put("PasswordMD5", Tools.encodeMD5(mPwd));
                params.put("PasswordConfirmMD5", Tools.encodeMD5(mConfirmPwd));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // UserID is fixed at "0" here, whereas the nickname screen sends the stored user
                // id; ProductID "2" appears in every request in these screens.
                headers.put("UserID", "0");
                headers.put("ProductID", "2");
                return headers;
            }
        });
    }
}

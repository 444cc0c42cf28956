/*
 * Links a third-party login to an existing account. onCreate reads the external account and its
 * type from the intent, onBtnClick checks the typed account and password, and baindAccount posts
 * them with the password passed through Tools.encodeMD5. On status 0 with user info, saveUserInfo
 * copies the profile into UserSPF and the secret key is stored. stratReg then opens the login and
 * home screens and finishes this one. Any other status shows the server's error message.
 */
package cn.garteno.wendu.erjian.activity.login;

import android.content.Intent;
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
import cn.garteno.wendu.erjian.entity.UserInfo;
import cn.garteno.wendu.erjian.entity.UserInfoBase;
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

@SetContentView(R.layout.fragment_bind_account)
public class ThirdBindAccountAc extends ZYActivity {

    @FindView
    private Button buttontjyz;
    @FindView
    private Button buttonyzm;
    @FindView
    private EditText editText1;
    @FindView
    private EditText editText2;
    /**
     * onBtnClick sets these just before baindAccount runs; getParams reads them when the request
     * is sent.
     */
    private String pwd;
    private String account;
    @FindView
    private TextView stitle;
    private String random_code_id;

    private String phone;
    private String otherAccount;
    /**
     * Defaults to 0 when the intent has no OtherType extra, and is sent as text by concatenation,
     * e.g. 0 becomes "0".
     */
    private int OtherType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        otherAccount = intent.getStringExtra("otherAccount");
        OtherType = intent.getIntExtra("OtherType", 0);
        setTitleByID(R.string.bind);
        switch (OtherType) {
            default:
                break;
        }
    }

    @Override
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.buttontjyz:
                // Both inputs are trimmed, so leading or trailing spaces neither count toward the
                // length nor get sent.
                pwd = editText2.getText().toString().trim();
                account = editText1.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    showToast("请输入账号");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    showToast("请输入密码");
                    return;
                }
                // A password outside 6 to 16 characters is rejected locally, with the same wording
                // as a failed login and without contacting the server.
                if (pwd.length() > 16 || pwd.length() < 6) {
                    showToast("账号或者密码错误");
                    return;
                }

                baindAccount();
                break;
            case R.id.textViewyzm:
                break;
            default:
                super.onBtnClick(v);
                break;
        }

    }


    /**
     * 第三方登录
     */
    private void baindAccount() {
        network(new RequestString(Request.Method.POST, "http://exam-api.example/api/Customer/BindAccount",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        BaseBean<UserInfoBase> bean = gson.fromJson(response, new TypeToken<BaseBean<UserInfoBase>>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            UserInfo us = bean.getData().getUserInfo();

                            // With status 0 but no user info, nothing is saved, no screen opens
                            // and no message is shown.
                            if (us != null) {
                                // 保存登录信息
                                saveUserInfo(bean.getData().getUserInfo());
                                UserSPF.getInstance().setSecretKey(bean.getData().getSecretKey());
                                stratReg(us);
                            }

                        } else {
                            showToast(bean.getErrorMsg());
                        }
                    }
                }, mErrorListener) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserAccount", account);
                params.put("PasswordMD5", Tools.encodeMD5(pwd));
                params.put("OtherType", OtherType + "");
                params.put("OtherAccount", otherAccount);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("UserID", "0");
                headers.put("ProductID", "2");
                // Only this request adds a Versions header; the other screens send just UserID and
                // ProductID.
                headers.put("Versions", "2");
                return headers;
            }
        });

    }


    /**
     * 打开登录页和首页
     */
    private void stratReg(UserInfo us) {
        // Starts the login screen, then the home screen with the user's nickname as the nick
        // extra, and then finishes this screen.
        startAc(LoginAc.class);

        Intent intent = new Intent(this, HomeAc.class);
        intent.putExtra("nick", us.getUserNick());
        startAc(intent);
        finish();
    }


    /**
     * 保存用户信息
     */
    private void saveUserInfo(UserInfo us) {
        if (us != null) {
            UserSPF.getInstance().setUserName(us.getUserNick());
            // Numeric profile values are stored as strings by concatenation, e.g. gender 1 becomes
            // "1".
            UserSPF.getInstance().setUserSex(us.getGender() + "");
            UserSPF.getInstance().setUserPhone(us.getMobile());
            UserSPF.getInstance().setUserEmill(us.getEmail());
            UserSPF.getInstance().setUserBkd(us.getProvinceName());
            UserSPF.getInstance().setUserBkdid(us.getProvinceID() + "");
            UserSPF.getInstance().setUserTx(us.getUserHead());
            UserSPF.getInstance().setUserId(us.getUserID() + "");
            UserSPF.getInstance().setUserts(us.getRegisterDate() + "");
            UserSPF.getInstance().setUserzs(us.getQuestionTotal() + "");
            UserSPF.getInstance().setUserzql(us.getCorrectPrecent() + "");

            UserSPF.getInstance().setUservipzt(us.getVIPStatus() + "");
            // A VIP status of 0 sets the VIP flag true and any other value sets it false; the raw
            // status is also stored just above.
            if (us.getVIPStatus() == 0) {
                UserSPF.getInstance().setVIP(true);
            } else {
                UserSPF.getInstance().setVIP(false);
            }
            UserSPF.getInstance().setUservipsj(us.getVIPEndDate() + "");

            // The logged-in flag is set only after all profile fields have been written.
            UserSPF.getInstance().setIsLongin(true);
        }
    }
}

/*
 * Registers an account from a third-party login after the user picks a nickname. The account and
 * its type arrive as intent extras in onCreate. The submit button checks the nickname on the
 * client and then posts it with the account to the register endpoint. A success response is
 * written into UserSPF preferences, and the app moves to the home screen only when the server
 * marks the profile as completed. The other link forwards the same account data to the screen for
 * binding an existing account.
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

@SetContentView(R.layout.fragment_nicheng)
public class ThirdBindSaveNickAc extends ZYActivity {
    @FindView
    private Button buttontjyz;
    @FindView
    private TextView textViewfwtk;
    @FindView
    private EditText editText1;
    @FindView
    private TextView stitle;
    @FindView
    private TextView textview;
    /**
     * Account type from the "OtherType" extra, or 0 when the extra is absent. It is sent as a
     * string form field and passed on to ThirdBindAccountAc.
     */
    private int OtherType;
    /**
     * Set on every submit click before the request is queued; getParams reads this field rather
     * than a copy.
     */
    private String nickname;

    /**
     * Read from the "OtherAccount" extra, so it is null when the caller did not supply it.
     */
    private String otherAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleByID(R.string.thirdbind);
        setLeftImageButton(R.drawable.iv_back_new, null);
        // This screen has no use for the extra text view, so it is hidden.
        textview.setVisibility(View.GONE);
        Intent intent = getIntent();
        otherAccount = intent.getStringExtra("OtherAccount");
        OtherType = intent.getIntExtra("OtherType", 0);
    }

    @Override
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.buttontjyz:
                nickname = editText1.getText().toString();
                // An empty field only shows a prompt. No request is sent, and the click is
                // otherwise ignored.
                if (TextUtils.isEmpty(nickname)) {
                    showToast("请输入昵称");
                } else {
                    if (!Tools.validateNickname(nickname)) {
                        showToast("当前昵称不符合泉题库规则，请修改为2~16位数字、字母、汉字、或组合");
                        return;
                    }
                    // Length is counted in Java chars after Tools.validateNickname has passed. For
                    // example, "a" (1) and a 17-character name are both rejected with the same
                    // message, while "ab" (2) goes through.
                    if (nickname.length() > 16 || nickname.length() < 2) {
                        showToast("当前昵称不符合泉题库规则，请修改为2~16位数字、字母、汉字、或组合");
                        return;
                    }
                    baindAccount();
                }
                break;
            case R.id.textViewfwtk:
                // Hands the same account and type to the bind-existing-account screen. This
                // activity stays on the back stack because finish is not called.
                Intent intent = new Intent(this, ThirdBindAccountAc.class);
                intent.putExtra("otherAccount", otherAccount);
                intent.putExtra("OtherType", OtherType);
                startAc(intent);
                break;
            default:
                super.onBtnClick(view);
                break;
        }
    }

    private void baindAccount() {

        // POST to the register endpoint. Errors at the network level go to the shared
        // mErrorListener from the base activity.
        network(new RequestString(Request.Method.POST, "http://quiz-api.example/api/Customer/Register", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                BaseBean<UserInfoBase> bean = gson.fromJson(response.toString(), new TypeToken<BaseBean<UserInfoBase>>() {
                }.getType());
                // Status 0 means success. saveUserInfo runs first and may already start HomeAc and
                // call finish, and the secret key is stored only after it returns.
                if (bean.getStatus() == 0) {
                    saveUserInfo(bean.getData().getUserInfo());
                    UserSPF.getInstance().setSecretKey(bean.getData().getSecretKey());
                } else {
                    showToast(bean.getErrorMsg());
                }

            }
        }, mErrorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("OtherType", String.valueOf(OtherType));
                map.put("OtherAccount", otherAccount);
                map.put("NickName", nickname);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> hearder = new HashMap<String, String>();
                hearder.put("UserID", "0");
                hearder.put("ProductID", "2");
                return hearder;
            }
        });
    }

    // 注册
    private void stratReg(UserInfo info) {
        // Opens BindAccountNickeNameAc with the user's ID and nickname, then closes this screen so
        // Back does not return here.
        Intent intent = new Intent(this, BindAccountNickeNameAc.class);
        intent.putExtra("userid", info.getUserID());
        intent.putExtra("nick", info.getUserNick());
        startAc(intent);
        finish();
    }
    // 保存个人信息

    private void saveUserInfo(UserInfo us) {
        if (us != null) {
            UserSPF.getInstance().setUserName(us.getUserNick());
            // Numeric and date fields are stored as strings by concatenating them with "". For
            // example, a gender of 1 is stored as "1".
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
            // A VIPStatus of exactly 0 stores the VIP flag as true. Any other value stores false.
            if (us.getVIPStatus() == 0) {
                UserSPF.getInstance().setVIP(true);
            } else {
                UserSPF.getInstance().setVIP(false);
            }
            UserSPF.getInstance().setUservipsj(us.getVIPEndDate() + "");
            UserSPF.getInstance().setIsLongin(true);
            // Only a completed profile moves on to HomeAc. Otherwise the user stays here, logged
            // in, with no further action taken.
            if (us.isIsCompleted()) {
                startAc(HomeAc.class);
                finish();
            }
        }
    }
}

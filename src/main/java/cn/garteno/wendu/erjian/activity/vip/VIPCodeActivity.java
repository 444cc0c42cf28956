/*
 * Lets the user enter a VIP activation code, sends it to the activate endpoint and reports the
 * outcome in a one-button dialog. btn_code's tag carries the outcome to the dialog listener: 0 for
 * an empty or rejected code, and 1 for success. Every path that shows the dialog sets this tag
 * first. Only after success does confirming the dialog finish the home screen and this one and
 * open a new home screen with the vip extra.
 */
package cn.garteno.wendu.erjian.activity.vip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.activity.home.HomeAc;
import cn.garteno.wendu.erjian.dialog.OneBtnDialog;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.VIPServiceOrder;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * VIP激活码
 */
@SetContentView(R.layout.fragment_vip_code)
public class VIPCodeActivity extends ZYActivity {

    @FindView
    private EditText et_code;
    @FindView
    private Button btn_code;
    /**
     * Created on first use with oneBtnDialoglister and reused for every later message.
     */
    private OneBtnDialog oneBtnDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleByID(R.string.jhm);
    }

    @Override
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_code:
                String ActivCode = et_code.getText().toString();
                // An empty field never reaches the server; tag 0 makes the dialog only close when
                // dismissed.
                if (TextUtils.isEmpty(ActivCode)) {
                    btn_code.setTag(0);
                    showHintDialog(getString(R.string.vipservice_activate_code_null));
                    return;
                }
                // The text is sent exactly as typed, without trimming.
                getVIPServiceActivate(ActivCode);
                break;

            default:
                super.onBtnClick(v);
                break;
        }
    }

    private void showHintDialog(String str) {
        if (oneBtnDialog == null) {
            oneBtnDialog = new OneBtnDialog(this, oneBtnDialoglister);
        }
        // Shows the message with null as the second argument, so one dialog instance serves both
        // the error and the success texts.
        oneBtnDialog.show(str, null);
    }

    private View.OnClickListener oneBtnDialoglister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is dismissed before the tag check, so it closes on both outcomes.
            oneBtnDialog.dismiss();
            // 标记为0表示激活未成功，只关闭对话框
            if (btn_code.getTag().equals(0)) {
                return;
            }
            // Only the confirm button, after a successful activation, restarts the home screen;
            // any other view id just closes the dialog.
            if (v.getId() == R.id.btn_confirm) {
                // Finishes the existing home screen and this one, then starts a new home screen
                // with vip set to 1.
                HomeAc.INSTANCE.finish();
                finishAc();
                Intent intent = new Intent(VIPCodeActivity.this, HomeAc.class);
                intent.putExtra("vip", 1);
                startAc(intent);
            }
        }
    };

    /**
     * VIP服务激活
     */
    private void getVIPServiceActivate(final String ActivCode) {
        // Passes 1 as the first argument, as the order request in the VIP screen does, and sends
        // the code as ActivCode.
        RequestString requestString = new RequestString(1, "http://exam-api.example/api/VIPService/Activate", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                BaseBean<VIPServiceOrder> baseBean = gson.fromJson(response, new TypeToken<BaseBean<VIPServiceOrder>>() {
                }.getType());
                if (baseBean.getStatus() == 0) {
                    // Tag 1 is set before the dialog shows, so the listener sees success when the
                    // user confirms.
                    btn_code.setTag(1);
                    showHintDialog("VIP激活成功!");
                    // Marks the user as VIP in the stored user settings only after the server
                    // returns status 0.
                    UserSPF.getInstance().setVIP(true);
                } else {
                    // A rejected code reuses tag 0, so confirming only closes the dialog and the
                    // user stays on this screen to try again.
                    btn_code.setTag(0);
                    showHintDialog(baseBean.getErrorMsg());
                }
            }
        }, mErrorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("ActivCode", ActivCode);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getDefaultHeaders();
            }
        };
        network(requestString);
    }

}

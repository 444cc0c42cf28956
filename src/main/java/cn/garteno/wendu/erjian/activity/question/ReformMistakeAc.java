/*
 * Screen for redoing wrongly answered questions. Two buttons open ReformMistakeDetailAc in
 * "exercise" or "recite" mode, and the right title button asks for confirmation before clearing.
 * Confirming sends a DELETE to the user's error list and reports the result in a toast. The dialog
 * is built in onCreate with a listener field that already exists by then, so clicks arrive only
 * after both are ready.
 */
package cn.garteno.wendu.erjian.activity.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.dialog.TwoBtnDialog;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.Questions;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Request;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.Map;

@SetContentView(R.layout.ac_reform_mistake)
public class ReformMistakeAc extends ZYActivity {

    @FindView
    private Button btn_start;
    @FindView
    private Button btn_begin;
    private TwoBtnDialog twoBtnDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Field initializers run before onCreate, so twoBtnDialoglister is already set when the
        // dialog is built.
        twoBtnDialog = new TwoBtnDialog(this, twoBtnDialoglister);
    }

    private void initView() {
        setTitleByString("错题重做");
        setRightImageButton(R.drawable.icon_clear, null);
    }

    @Override
    public void onBtnClick(View v) {
        // Ids not matched here fall through to the base activity's handler.
        switch (v.getId()) {
            case R.id.ibtn_right://清空
                twoBtnDialog.show("是否清空所有信息", "确定", "取消");
                break;
            case R.id.btn_start:
                startChildAc("exercise");
                break;
            case R.id.btn_begin:
                startChildAc("recite");
                break;
            default:
                super.onBtnClick(v);
                break;
        }
    }

    /**
     * The "type" extra chooses the mode of the detail screen: "exercise" from btn_start and
     * "recite" from btn_begin.
     */
    private void startChildAc(String type) {
        Intent intent = new Intent(this, ReformMistakeDetailAc.class);
        intent.putExtra("type", type);
        startAc(intent);
    }

    private void deleteUserErrors() {
        // The request has no body. On success only a toast is shown and nothing on this screen
        // changes. The BaseBean<Questions> parse is used just to read the status and error
        // message.
        RequestString request = new RequestString(Request.Method.DELETE, "http://tiku.wendu.com/api/User/Errors", new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                Gson gson = new Gson();
                Type typeOfT = new TypeToken<BaseBean<Questions>>() {
                }.getType();
                BaseBean<Questions> bean = gson.fromJson(arg0, typeOfT);
                if (bean.getStatus() == 0) {
                    showToast(getString(R.string.clear_error_question));
                } else {
                    showToast(bean.getErrorMsg());
                }
            }
        }, mErrorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getDefaultHeaders();
            }

        };
        network(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private View.OnClickListener twoBtnDialoglister = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The dialog closes for either button; only btn_confirm goes on to send the delete
            // request.
            twoBtnDialog.dismiss();
            if (v.getId() == R.id.btn_confirm) {//清空
                deleteUserErrors();
            } else {
                twoBtnDialog.dismiss();
            }
        }
    };
}

/*
 * Shows one message's title, body and formatted time, which arrive as the "bt", "nr" and "sj"
 * extras set by MessageAc. Two tab buttons switch to the message list or the system notices and
 * close this screen, and the message tab is drawn as the selected one.
 */
package cn.garteno.wendu.erjian.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.umeng.analytics.MobclickAgent;

@SetContentView(R.layout.fragment_message_details)
public class MessageDetailAc extends ZYActivity{
    @FindView
    private Button djjz,buttonmessage,buttonnote;
    @FindView
    private TextView tv_title,text_xq_bt,text_xiangqing_nr,text_xq_sj;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message tab is drawn filled and the notice tab outlined. The notice tab's second
        // setTextColor call replaces the white set just before it with green.
        buttonmessage.setTextColor(getResources().getColor(R.color.white));
        buttonmessage.setBackgroundResource(R.drawable.bg_green_deep_corner);
        buttonnote.setTextColor(getResources().getColor(R.color.white));
        buttonnote.setBackgroundResource(R.drawable.bg_white_fram_green_deep_corner);
        buttonnote.setTextColor(getResources().getColor(R.color.green_deep));
        setTitleByID(R.string.xxxq);
        Intent intent=getIntent();
        // A missing extra gives null, which leaves the view with no text.
        text_xiangqing_nr.setText(intent.getStringExtra("nr"));
        text_xq_bt.setText(intent.getStringExtra("bt"));
        text_xq_sj.setText(intent.getStringExtra("sj"));
    }

    @Override
    public void onBtnClick(View view) {
        switch (view.getId()){
            // Both tabs start a fresh activity and finish this one, so Back does not return to
            // this detail screen.
            case R.id.buttonmessage:
                startAc(MessageAc.class);
                finish();
                break;
            case R.id.buttonnote:
                startAc(SystemNoteAc.class);
                finish();
                break;
            default:
                super.onBtnClick(view);
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

/*
 * Static practice page whose two entries, error-prone and high-frequency questions, get their
 * texts in initView. The right button opens a pop-up menu, and the position chosen there is kept
 * in type. Starting either entry opens the exam detail page when type is 1; otherwise it opens the
 * bank detail page with the fixed subject id "Fallibility" or "Frequent". bg_view is shown while
 * the pop-up is open and hidden again in popDismiss.
 */
package cn.garteno.wendu.erjian.activity.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.callback.PopCallBack;
import cn.garteno.wendu.erjian.popwindow.SimpleListPop;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.umeng.analytics.MobclickAgent;

/**
 * 典型例题页面
 */
@SetContentView(R.layout.ac_reform_mistake)
public class QuestionExpertAc extends ZYActivity implements PopCallBack {
    @FindView
    private View bg_view;
    @FindView
    private Button btn_right, btn_start, btn_begin;
    @FindView
    private ImageButton ibtn_left, ibtn_right;
    @FindView
    private TextView tv_content1, tv_content2, tv_title, tv_name1, tv_name2;

    String[] menu;
    SimpleListPop pop;
    /**
     * Starts at 0 and is set only by popCallBack; only the value 1 changes where the start buttons
     * lead.
     */
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        menu = getResources().getStringArray(R.array.expert);
        // Built after the menu strings are loaded, since they are its entries; this activity
        // receives its selection and dismiss callbacks.
        pop = new SimpleListPop(this, menu, this, 0);
    }

    public void initView() {
        tv_title.setText("典型例题");
        tv_content1.setText("每日精选容易出错的题目");
        tv_content2.setText("遴选出现频率最高真题");
        tv_name1.setText("易错题专练");
        tv_name2.setText("高频题专练");
        btn_begin.setText("先练15道");
        btn_start.setText("先练15道");
    }

    @Override
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                // With type 1 the exam detail page opens without any extras.
                if (type == 1) {
                    startAc(QuestionExamDetailAc.class);
                } else {
                    Intent intent = new Intent(this, QuestionBankDetailAc.class);
                    intent.putExtra("title", tv_title.getText().toString());
                    // A fixed text key stands in the subject_id slot that the category list fills
                    // with a numeric id.
                    intent.putExtra("subject_id", "Fallibility");
                    intent.putExtra("subject_name", "易错题专练");
                    startAc(intent);
                }
                break;
            case R.id.btn_begin:
                if (type == 1) {
                    startAc(QuestionExamDetailAc.class);
                } else {
                    Intent intent = new Intent(this, QuestionBankDetailAc.class);
                    intent.putExtra("title", tv_title.getText().toString());
                    intent.putExtra("subject_id", "Frequent");
                    intent.putExtra("subject_name", "高频题专练");
                    startAc(intent);
                }
                break;
            case R.id.btn_right:
                // The background view is shown along with the pop-up; popDismiss hides it again.
                pop.show(v);
                bg_view.setVisibility(View.VISIBLE);
                break;
            default:
            	super.onBtnClick(v);
                break;
        }
    }

    @Override
    public void popCallBack(int position, String string, Object obj) {
        // The position is stored as-is, so any value other than 1 behaves like the default 0.
        type = position;
    }

    @Override
    public void popDismiss() {
        bg_view.setVisibility(View.GONE);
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

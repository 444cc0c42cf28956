/*
 * Shows the answer sheet of a mock exam from a ready-made ItemSheet list passed under "sheets",
 * together with total, answered and unanswered counts. initView sets the total label and the grid.
 * It also posts a counting runnable whose results reach mSheetHandler as arg1 (answered) and arg2
 * (unanswered). Tapping a cell returns that sheet's group, question, ID and page as the activity
 * result.
 */
package cn.garteno.wendu.erjian.activity.sheet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.activity.question.QuestionExamDetailAc;
import cn.garteno.wendu.erjian.adapter.AnswerExamAdapter;
import cn.garteno.wendu.erjian.entity.ItemSheet;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import java.util.ArrayList;

/**
 * 用于模拟考试答题卡
 */
@SetContentView(R.layout.ac_answer_sheet_by_exam)
public class AnswerSheetExamAc extends ZYActivity implements AdapterView.OnItemClickListener {

    @FindView
    private TextView tv_all;

    @FindView
    private TextView tv_answered;

    @FindView
    private TextView tv_unanswer;

    @FindView
    private GridView gv_list;


    private ArrayList<ItemSheet> mItemSheets;

    private AnswerExamAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be non-null, because initView reads its size and hands it to the adapter.
        mItemSheets = (ArrayList<ItemSheet>) getIntent().getSerializableExtra("sheets");

        initView();

    }

    public void initView() {
        setTitleByString(getIntent().getStringExtra("title"));
        tv_all.setText("全部(" + mItemSheets.size() + ")");
        //统计答题的数目
        mSheetHandler.post(new Runnable() {

            @Override
            public void run() {
                // Each sheet lands in exactly one branch, so answered plus unanswered equals the
                // total shown in tv_all.
                int answer_number = 0;
                int un_answer_number = 0;
                for (ItemSheet itemSheet : mItemSheets) {
                    if(itemSheet.isIsD()){
                        answer_number++;
                    }else {
                        un_answer_number++;
                    }
                }
                // The callback ignores the message's what value of 0 and reads only arg1 and arg2.
                mSheetHandler.sendMessage(mSheetHandler.obtainMessage(0, answer_number, un_answer_number));
            }
        });
        // The adapter gets the list at construction, so the grid is filled at once while the
        // counts arrive later from the handler.
        mAdapter = new AnswerExamAdapter(this, mItemSheets);
        gv_list.setAdapter(mAdapter);
        gv_list.setOnItemClickListener(this);
    }


    private Handler mSheetHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            tv_answered.setText("已答(" + msg.arg1 + ")");
            tv_unanswer.setText("未答(" + msg.arg2 + ")");

            return false;
        }
    });

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent();
        // The four extras tell the caller which group, question, question ID and page to open;
        // RESULT_CODE_SHEET marks the result as coming from the answer sheet.
        intent.putExtra("group_index", mItemSheets.get(position).getGpInx());
        intent.putExtra("question_index", mItemSheets.get(position).getQInx());
        intent.putExtra("question_id",mItemSheets.get(position).getQID());
        intent.putExtra("page", mItemSheets.get(position).getNo());
        setResult(QuestionExamDetailAc.RESULT_CODE_SHEET, intent);
        finishAc();
    }

}

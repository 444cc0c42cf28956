/*
 * Shows the answer sheet of a test report from the ItemSheet list passed under "sheets", with
 * every sheet in one grid. A runnable posted to mSheetHandler counts correct and unanswered
 * sheets, and the handler derives the wrong count from them. Tapping a cell returns the sheet's
 * group, question, ID and page as the activity result and closes the screen.
 */
package cn.garteno.wendu.erjian.activity.sheet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.activity.question.QuestionExamDetailAc;
import cn.garteno.wendu.erjian.adapter.AnswerBankAdapter2;
import cn.garteno.wendu.erjian.entity.ItemSheet;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import java.util.ArrayList;

/**
 * 用于报告详情的答题卡
 */
@SetContentView(R.layout.ac_answer_sheet_by_exercise)
public class AnswerSheetTestReportAc extends ZYActivity implements AdapterView.OnItemClickListener {

  @FindView
  private TextView tv_all;

  @FindView
  private ImageView iv_all;

  @FindView
  private TextView tv_answered;

  @FindView
  private ImageView iv_wrong;

  @FindView
  private TextView tv_unanswer;

  @FindView
  private ImageView iv_unanswer;

  @FindView
  private GridView gv_list;

  @FindView
  private RadioGroup rg_check;
  @FindView
  private RadioButton rb_all;
  @FindView
  private RadioButton rb_wrong;
  @FindView
  private RadioButton rb_unanswer;

  private ArrayList<ItemSheet> mItemSheets = new ArrayList<ItemSheet>();

  private AnswerBankAdapter2 mAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitleByString(getIntent().getStringExtra("title"));

    // Must be non-null, because the next line reads its size.
    mItemSheets = (ArrayList<ItemSheet>) getIntent().getSerializableExtra("sheets");
    tv_all.setText("全部(" + mItemSheets.size() + ")");

    //统计答题的数目
    mSheetHandler.post(new Runnable() {

      @Override
      public void run() {
        // answer_number counts sheets marked correct (isIsC), not all answered ones, and is sent
        // as arg1; the unanswered count goes in arg2.
        int answer_number = 0;
        int un_answer_number = 0;
        for (ItemSheet itemSheet : mItemSheets) {
          if (!itemSheet.isIsD()) {
            un_answer_number++;
          }
          if (itemSheet.isIsC()) {
            answer_number++;
          }

        }
        mSheetHandler.sendMessage(mSheetHandler.obtainMessage(0, answer_number, un_answer_number));
      }
    });
    initView();

  }

  public void initView() {

    mAdapter = new AnswerBankAdapter2(this);
    gv_list.setAdapter(mAdapter);
    gv_list.setOnItemClickListener(this);
    // The grid is filled here directly, so the handler only has to update the two count labels.
    mAdapter.setList(mItemSheets);
  }

  private Handler mSheetHandler = new Handler(new Handler.Callback() {

    @Override
    public boolean handleMessage(Message msg) {
      // The wrong count is total minus unanswered minus correct: 20 sheets with 12 correct and 3
      // unanswered show 答错(5).
      tv_answered.setText("答错(" + (mItemSheets.size() - msg.arg2 - msg.arg1) + ")");
      tv_unanswer.setText("未答(" + msg.arg2 + ")");
      return false;
    }
  });

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent = new Intent();
    // position indexes mItemSheets directly, because the adapter is given only this one list.
    intent.putExtra("group_index", mItemSheets.get(position).getGpInx());
    intent.putExtra("question_index", mItemSheets.get(position).getQInx());
    intent.putExtra("question_id", mItemSheets.get(position).getQID());
    intent.putExtra("page", mItemSheets.get(position).getNo());
    setResult(QuestionExamDetailAc.RESULT_CODE_SHEET, intent);
    finishAc();
  }

}

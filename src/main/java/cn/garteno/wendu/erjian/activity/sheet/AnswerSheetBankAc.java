/*
 * Builds the answer-sheet grid for exercise questions passed in the intent and lets the user jump
 * back to one of them. resetSheet turns each stem of each question into an ItemSheet, looks up its
 * stored answer under a key built from group_id, and files it in the full list and in one of the
 * right, wrong or unanswered lists. A posted runnable counts the sheets and passes the totals to
 * mResetQuestionHandler, which fills the grid and the count labels. The radio group picks which
 * list the adapter shows, and a tap returns that sheet's question index as the activity result.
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
import cn.garteno.wendu.erjian.adapter.AnswerBankAdapter;
import cn.garteno.wendu.erjian.entity.ItemQuestion;
import cn.garteno.wendu.erjian.entity.ItemQuestionStem;
import cn.garteno.wendu.erjian.entity.ItemSheet;
import cn.garteno.wendu.erjian.fragment.base.AnswerOptionType;
import cn.garteno.wendu.erjian.util.QuestionSPF;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import java.util.ArrayList;

/**
 * 用于答题馆答题卡, 根据mCurrentFlag标记显示不同的内容所对应的列表
 */
@SetContentView(R.layout.ac_answer_sheet_by_exercise)
public class AnswerSheetBankAc extends ZYActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    private static final int FLAG_ALL = 0;//全部
    private static final int FLAG_RIGHT = 1;//答对
    private static final int FLAG_WRONG = 2;//答错
    private static final int FLAG_UN = 3;//未答

    /**
     * Changed together with the adapter's list in onCheckedChanged, so onItemClick can map a grid
     * position back to the list on screen.
     */
    private int mCurrentFlag = FLAG_ALL; //用于标记当前选择的显示模式 :全部，全错,未答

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
    /**
     * Every stem is in mAllSheets, and the same ItemSheet object is also in exactly one of the
     * right, wrong or unanswered lists.
     */
    private ArrayList<ItemSheet> mAllSheets = new ArrayList<ItemSheet>();//所有习题
    private ArrayList<ItemSheet> mRightSheets = new ArrayList<ItemSheet>();//所有答对习题
    private ArrayList<ItemSheet> mWrongSheets = new ArrayList<ItemSheet>();//所有答错习题
    private ArrayList<ItemSheet> mUnSheets = new ArrayList<ItemSheet>();//所有未答习题

    private AnswerBankAdapter mAdapter;
    private String group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleByString(getIntent().getStringExtra("title"));
        // Must be assigned before resetSheet, because it is the first part of every stored-answer
        // key.
        group_id = getIntent().getStringExtra("group_id");
        // The for-each in resetSheet throws if the intent carries no "questions" list.
        resetSheet((ArrayList<ItemQuestion>) getIntent().getSerializableExtra("questions"));

        //统计答题的数目
        mResetQuestionHandler.post(new Runnable() {

            @Override
            public void run() {
                // The runnable is posted to a handler on the main thread, so it runs after
                // onCreate returns and initView has created the mAdapter that handleMessage uses.
                // arg1 carries the correct count and arg2 the unanswered count.
                int answer_number = 0;
                int un_answer_number = 0;
                for (ItemSheet itemSheet : mAllSheets) {
                    if(!itemSheet.isIsD()){
                        un_answer_number++;
                    }
                    if (itemSheet.isIsC()) {
                        answer_number++;
                    }
                }
                mResetQuestionHandler.sendMessage(mResetQuestionHandler.obtainMessage(FLAG_ALL, answer_number, un_answer_number));
            }
        });
        initView();
    }

    public void initView() {
        //注册全部点击监听
        rg_check.setOnCheckedChangeListener(this);

        // The adapter starts empty; mResetQuestionHandler gives it mAllSheets once the counts
        // arrive.
        mAdapter = new AnswerBankAdapter(this);
        gv_list.setAdapter(mAdapter);
        gv_list.setOnItemClickListener(this);
        tv_all.setText("全部(" + mAllSheets.size() + ")");
    }

    /**
     * 整理题集
     *
     * @param itemQuestions
     */
    private void resetSheet(ArrayList<ItemQuestion> itemQuestions) {
        // index counts questions, not stems: it goes up only after all stems of a question, so
        // those stems share one index. For example, questions with 3 and 1 stems give indexes 0,
        // 0, 0, 1.
        int index = 0;
        for (ItemQuestion itemQuestion : itemQuestions) {
            for (ItemQuestionStem stem : itemQuestion.getStems()) {
                // The key joins group_id, the question ID and the stem index with underscores; a
                // stored value of "-1" marks the stem as unanswered.
                String user_answer = QuestionSPF.getInstance().getQuestionOption(group_id + "_" + itemQuestion.getQuestionID() + "_" + stem.getIndex());
                ItemSheet itemSheet = new ItemSheet();
                itemSheet.setIndex(index);
                if (!"-1".equals(user_answer)) {
                    itemSheet.setIsD(true);
                    //获得正确答案列表
                    ArrayList<Integer> answers = stem.getAnswerOptionsIndexs();
                    // Joins the correct option indexes with commas and drops the trailing one, so
                    // [0, 2] becomes "0,2," and is then compared as "0,2" with the stored answer
                    // as an exact string.
                    StringBuilder sb = new StringBuilder();
                    for (Integer integer : answers) {
                        sb.append(integer);
                        sb.append(",");
                    }
                    // The length check skips the trim when there are no correct options, because
                    // substring would get a negative end. Such a stem is filed as wrong, unless it
                    // is a QA stem, which is filed and counted as correct.
                    if (itemQuestion.getTemplete() == AnswerOptionType.QA.getValue()
                            || sb.length() > 1 && sb.substring(0, sb.length() - 1).equals(user_answer)) {
                        itemSheet.setIsC(true);
                        mRightSheets.add(itemSheet);
                    } else {
                        itemSheet.setIsC(false);
                        mWrongSheets.add(itemSheet);
                    }
                    // A QA stem is filed with the correct ones above and counted as correct.
                    if (itemQuestion.getTemplete() == AnswerOptionType.QA.getValue()) {
                        itemSheet.setIsC(true);
                    }
                } else {
                    itemSheet.setIsD(false);
                    mUnSheets.add(itemSheet);
                }

                // Answered or not, each stem goes into the full list in question and stem order.
                mAllSheets.add(itemSheet);
            }
            index++;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids not listed here leave both the flag and the adapter's list unchanged.
        switch (checkedId) {
            case R.id.rb_all: //全部
                mCurrentFlag = FLAG_ALL;
                setCheck(iv_all, iv_unanswer, iv_wrong);
                mAdapter.setList(mAllSheets);
                break;

            case R.id.rb_wrong: //全错
                mCurrentFlag = FLAG_WRONG;
                setCheck(iv_wrong, iv_all, iv_unanswer);
                mAdapter.setList(mWrongSheets);
                break;

            case R.id.rb_unanswer: //未答
                mCurrentFlag = FLAG_UN;
                setCheck(iv_unanswer, iv_all, iv_wrong);
                mAdapter.setList(mUnSheets);
                break;

            default:
                break;
        }
    }

    /**
     * Gives the chosen tab's indicator the highlight colour and clears every other indicator
     * passed in.
     */
    private void setCheck(ImageView iv_check, ImageView... iv_unCheck) {
        iv_check.setBackgroundResource(R.color.green_deep);
        for (int i = 0; i < iv_unCheck.length; i++) {
            iv_unCheck[i].setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent();
        // position indexes the list that matches mCurrentFlag, which is the list the adapter was
        // last given.
        if (mCurrentFlag == FLAG_ALL) {
            intent.putExtra("index", mAllSheets.get(position).getIndex());
        } else if (FLAG_WRONG == mCurrentFlag) {
            intent.putExtra("index", mWrongSheets.get(position).getIndex());
        } else if (FLAG_UN == mCurrentFlag) {
            intent.putExtra("index", mUnSheets.get(position).getIndex());
        }
        // The caller gets the question index under "index" together with RESULT_CODE_SHEET.
        setResult(QuestionExamDetailAc.RESULT_CODE_SHEET, intent);
        finishAc();
    }

    private Handler mResetQuestionHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Fills the grid with every sheet. The wrong count is derived as total minus
            // unanswered minus correct: for example, 10 sheets with 6 correct and 1 unanswered
            // show 3 wrong.
            mAdapter.setList(mAllSheets);
            tv_answered.setText("答错(" + (mAllSheets.size() - msg.arg2 - msg.arg1) + ")");
            tv_unanswer.setText("未答(" + msg.arg2 + ")");
            // Returning false lets the message go on to the Handler's own handleMessage.
            return false;
        }
    });

}

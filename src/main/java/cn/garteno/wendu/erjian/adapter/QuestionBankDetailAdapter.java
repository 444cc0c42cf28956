/*
 * Pages through a group's questions, creating one QuestionBankDetailFG per question with the
 * shared group ID and answer callback. getItemPosition returns POSITION_NONE, so after
 * notifyDataSetChanged the pager discards all existing pages and builds them again from the
 * current list. getCount reports 0 for a null list.
 */
package cn.garteno.wendu.erjian.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.garteno.wendu.erjian.callback.AnswerCallBack;
import cn.garteno.wendu.erjian.entity.ItemQuestion;
import cn.garteno.wendu.erjian.fragment.QuestionBankDetailFG;

import java.util.ArrayList;

public class QuestionBankDetailAdapter extends FragmentStatePagerAdapter {

    private AnswerCallBack mCallBack;
    private String mGroupID;
    private ArrayList<ItemQuestion> mQuestions;

    public QuestionBankDetailAdapter(FragmentManager fm, AnswerCallBack callBack, ArrayList<ItemQuestion>  questions, String groupID) {
        super(fm);
        mCallBack = callBack;
        mGroupID = groupID;
        mQuestions = questions;
    }

    @Override
    public Fragment getItem(int position) {
        QuestionBankDetailFG questionBankDetailFG = new QuestionBankDetailFG(mQuestions.get(position), mGroupID, mCallBack);
        return questionBankDetailFG;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mQuestions==null?0:mQuestions.size();
    }

}

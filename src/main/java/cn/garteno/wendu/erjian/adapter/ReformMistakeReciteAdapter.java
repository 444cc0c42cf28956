/*
 * Pages through mistake questions, building a ReformMistakeDetailFG for each position from the
 * shared question type, that question and a null group ID.
 */
package cn.garteno.wendu.erjian.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.garteno.wendu.erjian.entity.ItemQuestion;
import cn.garteno.wendu.erjian.fragment.ReformMistakeDetailFG;
import cn.garteno.wendu.erjian.fragment.base.QuestionType;

import java.util.ArrayList;

public class ReformMistakeReciteAdapter extends FragmentStatePagerAdapter {

    private ArrayList<ItemQuestion> mQuestions;
    private QuestionType mQuestionType;
    public ReformMistakeReciteAdapter(FragmentManager fm,QuestionType type,ArrayList<ItemQuestion> questions) {
        super(fm);
        mQuestions = questions;
        mQuestionType = type;
    }

    @Override
    public Fragment getItem(int i) {
        // A fresh fragment is built on each call, and the pager decides when to ask for one, so no
        // fragment is kept here between pages.
        return new ReformMistakeDetailFG(mQuestionType,mQuestions.get(i),null);
    }

    @Override
    public int getCount() {
        return mQuestions == null ? 0 : mQuestions.size();
    }
}

/*
 * Pages through a list of mistake questions, creating a ReformMistakeDetailFG for each position
 * from the shared question type, that question and the group ID given at construction.
 * FragmentStatePagerAdapter calls getItem whenever a page is needed, so each call builds a new
 * fragment.
 */
package cn.garteno.wendu.erjian.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.garteno.wendu.erjian.entity.ItemQuestion;
import cn.garteno.wendu.erjian.fragment.ReformMistakeDetailFG;
import cn.garteno.wendu.erjian.fragment.base.QuestionType;

import java.util.ArrayList;

public class ReformMistakeExerciseAdapter extends FragmentStatePagerAdapter{

    private ArrayList<ItemQuestion> mQuestions;
    private String mGroupID;
    private QuestionType mQuestionType;
    public ReformMistakeExerciseAdapter(FragmentManager fm,QuestionType type,ArrayList<ItemQuestion> questions,String groupID) {
        super(fm);
        mQuestions = questions;
        mGroupID = groupID;
        mQuestionType = type;
    }

    @Override
    public Fragment getItem(int i) {
        return new ReformMistakeDetailFG(mQuestionType, mQuestions.get(i), mGroupID);
    }

    @Override
    public int getCount() {
        // A null list yields no pages.
        return mQuestions == null ? 0 : mQuestions.size();
    }
}

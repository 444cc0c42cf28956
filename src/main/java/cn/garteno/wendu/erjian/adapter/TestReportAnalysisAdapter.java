/*
 * Pages through the questions of a test report, giving each page a TestReportAnalysisFG built from
 * that question.
 */
package cn.garteno.wendu.erjian.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.garteno.wendu.erjian.entity.ItemQuestion;
import cn.garteno.wendu.erjian.fragment.TestReportAnalysisFG;

import java.util.ArrayList;

public class TestReportAnalysisAdapter extends FragmentStatePagerAdapter {

    private ArrayList<ItemQuestion> mItemQuestions;

    public TestReportAnalysisAdapter(FragmentManager fm,ArrayList<ItemQuestion> questions) {
        super(fm);
        mItemQuestions = questions;
    }

    @Override
    public Fragment getItem(int i) {
        TestReportAnalysisFG fg = new TestReportAnalysisFG(mItemQuestions.get(i));
        // The page index is handed to the fragment after construction, so the third page gets 2.
        fg.setPosition(i);
        return fg;
    }

    @Override
    public int getCount() {
        return mItemQuestions == null ? 0 : mItemQuestions.size();
    }
}

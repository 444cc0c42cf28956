/*
 * Shows one question of a handed-in report through QuestionBaseFG2 in CORRECT mode. The question
 * is kept from the constructor and set once the base's view exists.
 */
package cn.garteno.wendu.erjian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garteno.wendu.erjian.entity.ItemQuestion;
import cn.garteno.wendu.erjian.fragment.base.QuestionBaseFG2;
import cn.garteno.wendu.erjian.fragment.base.QuestionType;

/**
 * One page of a report's analysis: the question in CORRECT mode with the user's answers from
 * TestReportAnalysisAc.mItemSheets.
 */
public class TestReportAnalysisFG extends QuestionBaseFG2 {
    private ItemQuestion mItemQuestion;

    public TestReportAnalysisFG(ItemQuestion itemQuestion) {
        // Passes null to the base, so this page gives no answer callback.
        super(null);
        mItemQuestion = itemQuestion;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // No group id is passed, unlike the practice page, which gives its groupID.
        setItemQuestion(null, QuestionType.CORRECT, mItemQuestion);
        return view;
    }
}

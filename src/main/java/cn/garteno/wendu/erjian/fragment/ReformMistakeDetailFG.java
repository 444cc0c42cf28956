/*
 * Shows a question the caller already holds, with no network request. The constructor keeps the
 * group ID, display mode and question, and onCreateView passes them to setItemQuestion once the
 * base view is built.
 */
package cn.garteno.wendu.erjian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garteno.wendu.erjian.entity.ItemQuestion;
import cn.garteno.wendu.erjian.fragment.base.QuestionBaseFG;
import cn.garteno.wendu.erjian.fragment.base.QuestionType;

public class ReformMistakeDetailFG extends QuestionBaseFG {
    private String mGroupID;
    private ItemQuestion mItemQuestion;
    private QuestionType mQuestionType;

    public ReformMistakeDetailFG(QuestionType questionType, ItemQuestion itemQuestion, String group_id) {
        super(null);
        mGroupID = group_id;
        mItemQuestion = itemQuestion;
        mQuestionType = questionType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // This runs after super.onCreateView, so the question is shown in the view just created.
        setItemQuestion(mGroupID, mQuestionType, mItemQuestion);
        return view;
    }
}

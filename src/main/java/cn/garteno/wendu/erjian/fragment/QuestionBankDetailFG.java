/*
 * Shows one question as a practice page. The constructor stores the question, the group id and the
 * answer callback, and onCreateView hands the question and group to the base in EXERCISE mode once
 * the base has built its view.
 */
package cn.garteno.wendu.erjian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garteno.wendu.erjian.callback.AnswerCallBack;
import cn.garteno.wendu.erjian.entity.ItemQuestion;
import cn.garteno.wendu.erjian.fragment.base.QuestionBaseFG;
import cn.garteno.wendu.erjian.fragment.base.QuestionType;

/**
 * One practice page: the question in EXERCISE mode, answers stored under groupID and reported to
 * the callback.
 */
public class QuestionBankDetailFG extends QuestionBaseFG {
    private String mGroupID;
    private ItemQuestion mItemQuestion;

    /**
     * The callback goes to QuestionBaseFG at once, while the question and group are held until the
     * view is created.
     */
    public QuestionBankDetailFG(ItemQuestion itemQuestion, String groupID, AnswerCallBack callBack) {
        super(callBack);
        mItemQuestion = itemQuestion;
        mGroupID = groupID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after super.onCreateView, so the base has made its view before the question is set.
        setItemQuestion(mGroupID, QuestionType.EXERCISE, mItemQuestion);
        return view;
    }
}

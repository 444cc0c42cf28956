/*
 * Same per-question option store as the exercise variant, but kept in the separate question
 * preferences file. Clearing one file leaves the other file's answers intact. init must run before
 * any other call.
 */
package cn.garteno.wendu.erjian.util;

import android.content.Context;
import android.content.SharedPreferences;

public class QuestionSPF {
    private static QuestionSPF mQuestionSPF;
    private SharedPreferences mSPF;
    private SharedPreferences.Editor mEditor;

    public static QuestionSPF getInstance() {
        if (mQuestionSPF == null) {
            mQuestionSPF = new QuestionSPF();
        }
        return mQuestionSPF;
    }
    public void init(Context context) {
        mSPF = context.getSharedPreferences("question", Context.MODE_PRIVATE);
        mEditor = mSPF.edit();
    }
    public QuestionSPF setQuestionOption(String questionId, String option) {
        mEditor.putString("question_option" + questionId, option).commit();
        return mQuestionSPF;
    }
    public String getQuestionOption(String questionId) {
        return mSPF.getString("question_option" + questionId, "-1");
    }
    /**
     * Removes every entry in the question file, not just the option keys.
     */
    public QuestionSPF clear() {
        mEditor.clear().commit();
        return mQuestionSPF;
    }
}

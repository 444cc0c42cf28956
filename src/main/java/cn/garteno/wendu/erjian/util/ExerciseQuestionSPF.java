/*
 * Process-wide store of the option chosen for each question, kept in the exercise_question
 * preferences file. init must be given a Context before any other call, because the preferences
 * and editor stay null until then.
 */
package cn.garteno.wendu.erjian.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ExerciseQuestionSPF {
    private static ExerciseQuestionSPF mQuestionSPF;
    private SharedPreferences mSPF;
    private SharedPreferences.Editor mEditor;

    public static ExerciseQuestionSPF getInstance() {
        if (mQuestionSPF == null) {
            mQuestionSPF = new ExerciseQuestionSPF();
        }
        return mQuestionSPF;
    }
    public void init(Context context) {
        mSPF = context.getSharedPreferences("exercise_question", Context.MODE_PRIVATE);
        mEditor = mSPF.edit();
    }
    public ExerciseQuestionSPF setQuestionOption(String questionId, String option) {
        // Commits at once and returns the shared instance, so calls can be chained.
        mEditor.putString("question_option" + questionId, option).commit();
        return mQuestionSPF;
    }
    public String getQuestionOption(String questionId) {
        // The key is the prefix plus the id, so id "12" reads "question_option12"; an unanswered
        // question reads "-1".
        return mSPF.getString("question_option" + questionId, "-1");
    }
    public ExerciseQuestionSPF clear() {
        mEditor.clear().commit();
        return mQuestionSPF;
    }
}

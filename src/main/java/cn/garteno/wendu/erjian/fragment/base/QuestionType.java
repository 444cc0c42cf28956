/*
 * Modes a question can be shown in; the collection detail screen uses CORRECT.
 */
package cn.garteno.wendu.erjian.fragment.base;

public enum QuestionType {
        EXERCISE,
        EXAM,
        CORRECT,
        SEARCH
}

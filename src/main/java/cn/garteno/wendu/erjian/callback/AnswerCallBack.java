/*
 * Callback taking an index and a loading flag through one method.
 */
package cn.garteno.wendu.erjian.callback;

public interface AnswerCallBack {
    void answerCallBack(int index, boolean loading);
}

/*
 * Wraps one ItemQuestion in the Question field, which is null until setQuestion is called.
 */
package cn.garteno.wendu.erjian.entity;

/**
 * 问题
 */
public class SignQuestionDetail {
	private ItemQuestion Question;

	public ItemQuestion getQuestion() {
		return Question;
	}

	public void setQuestion(ItemQuestion question) {
		Question = question;
	}
}

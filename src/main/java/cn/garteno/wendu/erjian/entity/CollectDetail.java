/*
 * Wraps one ItemQuestion through a getter and setter pair.
 */
package cn.garteno.wendu.erjian.entity;

public class CollectDetail {
	private ItemQuestion Question;

	public ItemQuestion getQuestion() {
		return Question;
	}

	public void setQuestion(ItemQuestion question) {
		Question = question;
	}

}

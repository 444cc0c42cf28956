/*
 * Holds one ranking entry: a user nickname, a question count and an order number. OrderNo is
 * stored as given, so a list position and OrderNo need not agree, and nothing here sorts or checks
 * them.
 */
package cn.garteno.wendu.erjian.entity;

/**
 * 备考试，排名，条目
 */
public class RankBean {
	private String UserNick;
    private int QuestionCount;
    private int OrderNo;
	public String getUserNick() {
		return UserNick;
	}
	public void setUserNick(String userNick) {
		UserNick = userNick;
	}
	public int getQuestionCount() {
		return QuestionCount;
	}
	public void setQuestionCount(int questionCount) {
		QuestionCount = questionCount;
	}
	public int getOrderNo() {
		return OrderNo;
	}
	public void setOrderNo(int orderNo) {
		OrderNo = orderNo;
	}
    
}

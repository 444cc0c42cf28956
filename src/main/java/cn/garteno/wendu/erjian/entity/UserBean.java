/*
 * Holds user-center values, all as strings: correct total, VIP status and end date, question
 * total, register date and correct percentage. The fields are public, so code can read and write
 * them directly as well as through the getters and setters, which do no conversion or checks.
 */
package cn.garteno.wendu.erjian.entity;

/**
 * 用户中心信息
 * 
 */
public class UserBean {
	/**
	 * Kept as text, unlike UserInfo, which holds the similar QuestionTotal, VIPStatus and
	 * CorrectPrecent as numbers. Moving a value from here into UserInfo means parsing the string
	 * first.
	 */
	public String CorrectTotal;
	
	public String VIPStatus;
	public String VIPEndDate;
	public String QuestionTotal;
	public String RegisterDate;
	public String CorrectPrecent;

	public String getCorrectTotal() {
		return CorrectTotal;
	}

	public void setCorrectTotal(String correctTotal) {
		CorrectTotal = correctTotal;
	}

	public String getVIPStatus() {
		return VIPStatus;
	}

	public void setVIPStatus(String vIPStatus) {
		VIPStatus = vIPStatus;
	}

	public String getVIPEndDate() {
		return VIPEndDate;
	}

	public void setVIPEndDate(String vIPEndDate) {
		VIPEndDate = vIPEndDate;
	}

	public String getQuestionTotal() {
		return QuestionTotal;
	}

	public void setQuestionTotal(String questionTotal) {
		QuestionTotal = questionTotal;
	}

	public String getRegisterDate() {
		return RegisterDate;
	}

	public void setRegisterDate(String registerDate) {
		RegisterDate = registerDate;
	}

	public String getCorrectPrecent() {
		return CorrectPrecent;
	}

	public void setCorrectPrecent(String correctPrecent) {
		CorrectPrecent = correctPrecent;
	}
	
	
}

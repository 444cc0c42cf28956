/*
 * Holds a user's profile: id, account, nickname, head, gender, contact details, province and city,
 * plus registration, question-count, correct-percentage and VIP values and an IsCompleted flag.
 * Each accessor reads or writes its field directly, with no checks or conversion. Every field is a
 * primitive or a String, so the whole object can go through Java serialization. UserInfoBase holds
 * one of these beside a key string.
 */
package cn.garteno.wendu.erjian.entity;

import java.io.Serializable;

/**
 * 用户信息实体类
 *
 */
public class UserInfo implements Serializable {
	private int UserID;
	private String UserAccount;
	private String UserNick;
	private String UserHead;
	private int Gender;
	private String Email;
	private String Mobile;
	private int ProvinceID;
	private int CityID;
	private String ProvinceName;
	/**
	 * An int here, while UserBean keeps its register date as a string; this class never produces a
	 * text form.
	 */
	private int RegisterDate;
	private int QuestionTotal;
	/**
	 * A float, so a value taken from a string such as UserBean's CorrectPrecent must be parsed
	 * before it is set.
	 */
	private float CorrectPrecent;
	private int VIPStatus;
	/**
	 * Like RegisterDate, this is an int, and this class fixes no unit or encoding for it.
	 */
	private int VIPEndDate;

	/**
	 * Declared apart from the other fields. Its getter has the isIsCompleted form because the
	 * field name already starts with Is.
	 */
	private boolean IsCompleted;

	public boolean isIsCompleted() {
		return IsCompleted;
	}

	public void setIsCompleted(boolean isCompleted) {
		IsCompleted = isCompleted;
	}

	public String getProvinceName() {
		return ProvinceName;
	}

	public void setProvinceName(String provinceName) {
		ProvinceName = provinceName;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public String getUserAccount() {
		return UserAccount;
	}

	public void setUserAccount(String userAccount) {
		UserAccount = userAccount;
	}

	public String getUserNick() {
		return UserNick;
	}

	public void setUserNick(String userNick) {
		UserNick = userNick;
	}

	public String getUserHead() {
		return UserHead;
	}

	public void setUserHead(String userHead) {
		UserHead = userHead;
	}

	public int getGender() {
		return Gender;
	}

	public void setGender(int gender) {
		Gender = gender;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public int getProvinceID() {
		return ProvinceID;
	}

	public void setProvinceID(int provinceID) {
		ProvinceID = provinceID;
	}

	public int getCityID() {
		return CityID;
	}

	public void setCityID(int cityID) {
		CityID = cityID;
	}

	public int getRegisterDate() {
		return RegisterDate;
	}

	public void setRegisterDate(int registerDate) {
		RegisterDate = registerDate;
	}

	public int getQuestionTotal() {
		return QuestionTotal;
	}

	public void setQuestionTotal(int questionTotal) {
		QuestionTotal = questionTotal;
	}

	public float getCorrectPrecent() {
		return CorrectPrecent;
	}

	public void setCorrectPrecent(float correctPrecent) {
		CorrectPrecent = correctPrecent;
	}

	public int getVIPStatus() {
		return VIPStatus;
	}

	public void setVIPStatus(int vIPStatus) {
		VIPStatus = vIPStatus;
	}

	public int getVIPEndDate() {
		return VIPEndDate;
	}

	public void setVIPEndDate(int vIPEndDate) {
		VIPEndDate = vIPEndDate;
	}

}

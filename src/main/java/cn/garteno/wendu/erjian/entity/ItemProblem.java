/*
 * Serializable carrier for one asked problem and its reply: who asked, about which subject,
 * project, product and question, the text and status, and the replying teacher's head, name,
 * content and date. Every field is private with a plain getter and setter, so no value is checked
 * or derived from another.
 */
package cn.garteno.wendu.erjian.entity;

import java.io.Serializable;

public class ItemProblem  implements Serializable {
	/**
	 * ID and ProblemID are separate fields; nothing here keeps them equal.
	 */
	private int ID;
	private int SubjectID;
	private int ProjectID;
	private String UserHead;
	private String UserNick;
	private int UserID;
	private int ProductID;
	private int ProblemID;
	private int QuestionID;
	private String Content;
	/**
	 * Status is a raw int; its values are not defined in this class.
	 */
	private int Status;
	private long CreateDateUnix;
	/**
	 * IsReplied is set on its own, independent of whether the Reply fields hold values, so code
	 * that shows a reply cannot infer one from the other.
	 */
	private boolean IsReplied;
	private boolean IsDeleted;
	private String ReplyTeacherHead;
	private String ReplyTeacherName;
	private String ReplyContent;
	private long ReplyCreateDate;
	/**
	 * CreateDate and CreateDateUnix are two independent longs; setting one leaves the other
	 * unchanged.
	 */
	private long CreateDate;

	public long getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(long createDate) {
		CreateDate = createDate;
	}

	public String getReplyTeacherHead() {
		return ReplyTeacherHead;
	}

	public void setReplyTeacherHead(String replyTeacherHead) {
		ReplyTeacherHead = replyTeacherHead;
	}

	public String getReplyTeacherName() {
		return ReplyTeacherName;
	}

	public void setReplyTeacherName(String replyTeacherName) {
		ReplyTeacherName = replyTeacherName;
	}

	public String getReplyContent() {
		return ReplyContent;
	}

	public void setReplyContent(String replyContent) {
		ReplyContent = replyContent;
	}

	public long getReplyCreateDate() {
		return ReplyCreateDate;
	}

	public void setReplyCreateDate(long replyCreateDate) {
		ReplyCreateDate = replyCreateDate;
	}

	/**
	 * Getter names follow the isIs pattern for boolean fields starting with Is, as with
	 * isIsDeleted below.
	 */
	public boolean isIsReplied() {
		return IsReplied;
	}

	public void setIsReplied(boolean isReplied) {
		IsReplied = isReplied;
	}

	public boolean isIsDeleted() {
		return IsDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		IsDeleted = isDeleted;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getSubjectID() {
		return SubjectID;
	}

	public void setSubjectID(int subjectID) {
		SubjectID = subjectID;
	}

	public int getProjectID() {
		return ProjectID;
	}

	public void setProjectID(int projectID) {
		ProjectID = projectID;
	}

	public String getUserHead() {
		return UserHead;
	}

	public void setUserHead(String userHead) {
		UserHead = userHead;
	}

	public String getUserNick() {
		return UserNick;
	}

	public void setUserNick(String userNick) {
		UserNick = userNick;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public int getProductID() {
		return ProductID;
	}

	public void setProductID(int productID) {
		ProductID = productID;
	}

	public int getProblemID() {
		return ProblemID;
	}

	public void setProblemID(int problemID) {
		ProblemID = problemID;
	}

	public int getQuestionID() {
		return QuestionID;
	}

	public void setQuestionID(int questionID) {
		QuestionID = questionID;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public long getCreateDateUnix() {
		return CreateDateUnix;
	}

	public void setCreateDateUnix(long createDateUnix) {
		CreateDateUnix = createDateUnix;
	}
}

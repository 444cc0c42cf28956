/*
 * Holds one note record as plain state: a creation time in two forms, a deletion flag, a status
 * string, integer ids for user, question, subject, product, project and note, plus a question name
 * and the note text. Nothing is computed here. Each getter returns what its setter last stored,
 * and an unset field keeps Java's default of 0, false or null. Because it implements Serializable,
 * an instance can go through Java serialization, and every field is a primitive or a String.
 */
package cn.garteno.wendu.erjian.entity;

import java.io.Serializable;

public class MyNoteBean implements Serializable{
	/**
	 * Kept beside the CreateDate string, and nothing here keeps the two in step, so a caller that
	 * sets one must also set the other.
	 */
	private long CreateDateUnix;
	private String CreateDate;
	private boolean IsDeleted;
	private String Status;
	private int UserID;
	private int QuestionID;
	private int SubjectID;
	private int ProductID;
	private int ProjectID;
	private int NotesID;
	private String QuestionName;
	private String Content;
	
	public long getCreateDateUnix() {
		return CreateDateUnix;
	}
	public void setCreateDateUnix(long createDateUnix) {
		CreateDateUnix = createDateUnix;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	/**
	 * The doubled "is" comes from the boolean field itself being named IsDeleted.
	 */
	public boolean isIsDeleted() {
		return IsDeleted;
	}
	public void setIsDeleted(boolean isDeleted) {
		IsDeleted = isDeleted;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	public int getQuestionID() {
		return QuestionID;
	}
	public void setQuestionID(int questionID) {
		QuestionID = questionID;
	}
	public int getSubjectID() {
		return SubjectID;
	}
	public void setSubjectID(int subjectID) {
		SubjectID = subjectID;
	}
	public int getProductID() {
		return ProductID;
	}
	public void setProductID(int productID) {
		ProductID = productID;
	}
	public int getProjectID() {
		return ProjectID;
	}
	public void setProjectID(int projectID) {
		ProjectID = projectID;
	}
	public int getNotesID() {
		return NotesID;
	}
	public void setNotesID(int notesID) {
		NotesID = notesID;
	}
	public String getQuestionName() {
		return QuestionName;
	}
	public void setQuestionName(String questionName) {
		QuestionName = questionName;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	
}

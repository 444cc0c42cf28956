/*
 * Serializable record of one collected question: collection id, question id, subject id, a memo,
 * the question's name and a creation time as a long, each kept as given through getters and
 * setters.
 */
package cn.garteno.wendu.erjian.entity;

import java.io.Serializable;

public class ItemCollect  implements Serializable {
	/**
	 * CollectionID and QuestionID are separate values; nothing here links one to the other.
	 */
	private int CollectionID;
	private int QuestionID;
	private int SubjectID;
	private String Memo;
	private String QuestionName;
	private long CreateDateUnix;

	public int getCollectionID() {
		return CollectionID;
	}

	public void setCollectionID(int collectionID) {
		CollectionID = collectionID;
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

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}

	public String getQuestionName() {
		return QuestionName;
	}

	public void setQuestionName(String questionName) {
		QuestionName = questionName;
	}

	public long getCreateDateUnix() {
		return CreateDateUnix;
	}

	public void setCreateDateUnix(long createDateUnix) {
		CreateDateUnix = createDateUnix;
	}
}

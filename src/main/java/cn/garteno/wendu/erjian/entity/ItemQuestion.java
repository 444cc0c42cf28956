/*
 * Serializable question record: ids for collection, subject, sub-subject and question, a favourite
 * flag, a template number, reference text, image strings, a list of stems, analysis text and a
 * delete flag. Values are stored as given, with no checks.
 */
package cn.garteno.wendu.erjian.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemQuestion  implements Serializable {
	private int CollectionID;
	private int SubjectID;
	private int SubSubjectID;
	private boolean IsFavorited;
	private int QuestionID;
	private int Templete;
	private String References;
	/**
	 * Images has a getter but no setter, so it is only filled by whatever writes the field
	 * directly; getImages hands back the stored array itself.
	 */
	private String[] Images;
	private ArrayList<ItemQuestionStem> Stems;
	private String Analysis;
	/**
	 * Lowercase unlike the other fields, so its accessors are isDelete and setDelete.
	 */
	private boolean isDelete;

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public int getCollectionID() {
		return CollectionID;
	}

	public void setCollectionID(int collectionID) {
		CollectionID = collectionID;
	}

	public int getSubjectID() {
		return SubjectID;
	}

	public void setSubjectID(int subjectID) {
		SubjectID = subjectID;
	}

	public int getSubSubjectID() {
		return SubSubjectID;
	}

	public void setSubSubjectID(int subSubjectID) {
		SubSubjectID = subSubjectID;
	}

	public boolean isIsFavorited() {
		return IsFavorited;
	}

	public void setIsFavorited(boolean isFavorited) {
		IsFavorited = isFavorited;
	}

	public int getQuestionID() {
		return QuestionID;
	}

	public void setQuestionID(int questionID) {
		QuestionID = questionID;
	}

	public int getTemplete() {
		return Templete;
	}

	public void setTemplete(int templete) {
		Templete = templete;
	}

	public String getReferences() {
		return References;
	}

	public void setReferences(String references) {
		References = references;
	}

	public ArrayList<ItemQuestionStem> getStems() {
		return Stems;
	}

	public String[] getImages() {
		return Images;
	}

	public void setStems(ArrayList<ItemQuestionStem> stems) {
		Stems = stems;
	}

	public String getAnalysis() {
		return Analysis;
	}

	public void setAnalysis(String analysis) {
		Analysis = analysis;
	}
}

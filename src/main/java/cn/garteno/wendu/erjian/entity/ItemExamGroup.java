/*
 * Holds one exam group: id, name, total and done question counts and its list of ItemExam entries,
 * stored as given with no checks.
 */
package cn.garteno.wendu.erjian.entity;

import java.util.ArrayList;

public class ItemExamGroup {
	private int ID;
	private String Name;
	private int TotalQuestionCount;
	/**
	 * Set independently of TotalQuestionCount and of Exams, so nothing keeps it within the total.
	 */
	private int DoneQuestionCount;
	private ArrayList<ItemExam> Exams;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getTotalQuestionCount() {
		return TotalQuestionCount;
	}

	public void setTotalQuestionCount(int totalQuestionCount) {
		TotalQuestionCount = totalQuestionCount;
	}

	public int getDoneQuestionCount() {
		return DoneQuestionCount;
	}

	public void setDoneQuestionCount(int doneQuestionCount) {
		DoneQuestionCount = doneQuestionCount;
	}

	public ArrayList<ItemExam> getExams() {
		return Exams;
	}

	public void setExams(ArrayList<ItemExam> exams) {
		Exams = exams;
	}
}

/*
 * Carries one exam's id and name, and how many of its questions there are in total and how many
 * are done.
 */
package cn.garteno.wendu.erjian.entity;

/**
 * 试卷 (one exam of an exam group).
 */
public class ItemExam {
	private int ID;
	private String Name;
	private int TotalQuestionCount;
	private int DoneQuestionCount;

	public int getID() {
		return ID;
	}

	public String getName() {
		return Name;
	}

	public int getTotalQuestionCount() {
		return TotalQuestionCount;
	}

	public int getDoneQuestionCount() {
		return DoneQuestionCount;
	}
}

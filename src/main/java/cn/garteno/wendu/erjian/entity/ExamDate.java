/*
 * Holds one exam date as a long, stored as given.
 */
package cn.garteno.wendu.erjian.entity;

public class ExamDate {
	private long ExamDate;

	public long getExamDate() {
		return ExamDate;
	}

	public void setExamDate(long examDate) {
		ExamDate = examDate;
	}
}

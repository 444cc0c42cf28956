package cn.garteno.wendu.erjian.entity;

/**
 * 测验报告 (a handed-in exam). ID is the answer-sheet record; FinishedDate is milliseconds written as
 * a numeric string.
 */
public class ItemReport {
	private int ID;
	private int ExamID;
	private String ExamName;
	private String FinishedDate;
	private float Score;
	private int ElapsedMinutes;

	public int getID() {
		return ID;
	}

	public int getExamID() {
		return ExamID;
	}

	public String getExamName() {
		return ExamName;
	}

	public String getFinishedDate() {
		return FinishedDate;
	}

	public float getScore() {
		return Score;
	}

	public int getElapsedMinutes() {
		return ElapsedMinutes;
	}
}

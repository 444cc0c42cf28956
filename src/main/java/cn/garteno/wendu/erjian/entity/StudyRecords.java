/*
 * Holds a Total count with a list of ItemStudyRecord entries. Total is set independently of the
 * list, so it need not equal the list's size.
 */
package cn.garteno.wendu.erjian.entity;

import java.util.ArrayList;

/**
 * 学习记录
 */
public class StudyRecords {
	private int Total;
	private ArrayList<ItemStudyRecord> Records;

	public int getTotal() {
		return Total;
	}

	public void setTotal(int total) {
		Total = total;
	}

	public ArrayList<ItemStudyRecord> getRecords() {
		return Records;
	}

	public void setRecords(ArrayList<ItemStudyRecord> records) {
		Records = records;
	}

}

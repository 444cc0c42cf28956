/*
 * Wraps a list of ItemExamGroup entries in a field sharing the class's name.
 */
package cn.garteno.wendu.erjian.entity;

import java.util.ArrayList;

public class ExamGroups {
	private ArrayList<ItemExamGroup> ExamGroups;

	public ArrayList<ItemExamGroup> getExamGroups() {
		return ExamGroups;
	}

	public void setExamGroups(ArrayList<ItemExamGroup> examGroups) {
		ExamGroups = examGroups;
	}
	
}

/*
 * Wraps a list of ItemSubject entries; the setter keeps the caller's list reference instead of
 * copying it.
 */
package cn.garteno.wendu.erjian.entity;

import java.util.ArrayList;

/**
 *科目列表
 */
public class Subjects {
	private ArrayList<ItemSubject> Subjects;

	public ArrayList<ItemSubject> getSubjects() {
		return Subjects;
	}

	public void setSubjects(ArrayList<ItemSubject> subjects) {
		Subjects = subjects;
	}
}

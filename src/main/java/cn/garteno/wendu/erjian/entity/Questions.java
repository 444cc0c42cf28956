/*
 * Holds a GroupIndex number with a list of ItemQuestion objects. Nothing links the index to the
 * list's contents, and the list reference is stored as given, so later changes to it show through
 * getQuestions.
 */
package cn.garteno.wendu.erjian.entity;

import java.util.ArrayList;

/**
 * 我的提问列表
 * 
 */
public class Questions {
	private int GroupIndex;
	private ArrayList<ItemQuestion> Questions;
	public int getGroupIndex() {
		return GroupIndex;
	}
	public void setGroupIndex(int groupIndex) {
		GroupIndex = groupIndex;
	}
	public ArrayList<ItemQuestion> getQuestions() {
		return Questions;
	}
	public void setQuestions(ArrayList<ItemQuestion> questions) {
		Questions = questions;
	}
	
}

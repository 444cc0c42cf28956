/*
 * Pairs a TotalCount with a list of ItemNote objects. The count is stored separately rather than
 * derived from the list, so the two can differ.
 */
package cn.garteno.wendu.erjian.entity;

import java.util.ArrayList;

/**
 *笔记列表
 */
public class Notes {
	private int TotalCount;
	private ArrayList<ItemNote> Notes;
	public int getTotalCount() {
		return TotalCount;
	}
	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}
	public ArrayList<ItemNote> getNotes() {
		return Notes;
	}
	public void setNotes(ArrayList<ItemNote> notes) {
		Notes = notes;
	}
}

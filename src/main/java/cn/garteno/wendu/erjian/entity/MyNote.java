/*
 * Holds a list of MyNoteBean notes and a TotalCount that is set separately, so it can differ from
 * the list size.
 */
package cn.garteno.wendu.erjian.entity;

import java.util.ArrayList;

public class MyNote {
	private int TotalCount;
	private ArrayList<MyNoteBean> Notes;

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}

	public ArrayList<MyNoteBean> getNotes() {
		return Notes;
	}

	public void setNotes(ArrayList<MyNoteBean> notes) {
		Notes = notes;
	}
}

/*
 * Holds a TotalCount and a list of ItemProblem entries. The count is stored on its own, not
 * computed from the list size, and the setter keeps the caller's list reference rather than a
 * copy.
 */
package cn.garteno.wendu.erjian.entity;

import java.util.ArrayList;

/**
 * 问题列表
 * 
 */
public class Problems {
	private int TotalCount;
	private ArrayList<ItemProblem> Problems;

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}

	public ArrayList<ItemProblem> getProblems() {
		return Problems;
	}

	public void setProblems(ArrayList<ItemProblem> problems) {
		Problems = problems;
	}

}

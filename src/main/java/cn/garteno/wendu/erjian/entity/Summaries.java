/*
 * Wraps a list of ItemSummarie entries. The field is declared after its accessors, which Java
 * allows for instance fields.
 */
package cn.garteno.wendu.erjian.entity;

import java.util.ArrayList;

/**
 * 学习记录集合
 */
public class Summaries {
	public ArrayList<ItemSummarie> getSummaries() {
		return Summaries;
	}

	public void setSummaries(ArrayList<ItemSummarie> summaries) {
		Summaries = summaries;
	}

	private ArrayList<ItemSummarie> Summaries;
}

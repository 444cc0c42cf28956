/*
 * Holds an ElapsedMinutes count beside a list of ItemSheet entries. The minutes value is stored as
 * given, and nothing here derives it from the sheets or bounds it, so negative values pass
 * through.
 */
package cn.garteno.wendu.erjian.entity;

import java.util.ArrayList;

/**
 * 等待考试的试卷的集合
 *
 */
public class Sheets {
	private int ElapsedMinutes;
	private ArrayList<ItemSheet> SheetItems;

	public int getElapsedMinutes() {
		return ElapsedMinutes;
	}

	public void setElapsedMinutes(int elapsedMinutes) {
		ElapsedMinutes = elapsedMinutes;
	}

	public ArrayList<ItemSheet> getSheetItems() {
		return SheetItems;
	}

	public void setSheetItems(ArrayList<ItemSheet> sheetItems) {
		SheetItems = sheetItems;
	}


}

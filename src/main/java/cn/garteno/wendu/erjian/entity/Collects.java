/*
 * Holds a list of collected items and a TotalCount; TotalCount is set separately, so it can differ
 * from the list's size.
 */
package cn.garteno.wendu.erjian.entity;

import java.util.ArrayList;

public class Collects {
	private int TotalCount;
	private ArrayList<ItemCollect> Collections;
	public int getTotalCount() {
		return TotalCount;
	}
	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}
	public ArrayList<ItemCollect> getCollections() {
		return Collections;
	}
	public void setCollections(ArrayList<ItemCollect> collections) {
		Collections = collections;
	}
}

/*
 * Wraps a list of ItemReport entries; getReports returns null until a list is set.
 */
package cn.garteno.wendu.erjian.entity;

import java.util.ArrayList;

/**
 * 标准实考试卷列表
 *
 */
public class Reports {
	private ArrayList<ItemReport> Reports;

	public ArrayList<ItemReport> getReports() {
		return Reports;
	}

	public void setReports(ArrayList<ItemReport> reports) {
		Reports = reports;
	}

}

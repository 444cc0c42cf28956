/*
 * Wraps a list of ItemSoftware entries in the lowercase field softs, which is reached through
 * getSofts and setSofts.
 */
package cn.garteno.wendu.erjian.entity;

import java.util.ArrayList;

/**
 * 软件列表，集合
 *
 */
public class Softwares {
	private ArrayList<ItemSoftware> softs;

	public ArrayList<ItemSoftware> getSofts() {
		return softs;
	}

	public void setSofts(ArrayList<ItemSoftware> softs) {
		this.softs = softs;
	}


}

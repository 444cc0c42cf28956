/*
 * Wraps a list of RankBean entries and stores and returns that same list reference.
 */
package cn.garteno.wendu.erjian.entity;

import java.util.ArrayList;

/**
 * 备考试排名，集合
 * 
 */
public class Rank {
	private ArrayList<RankBean> Rank;

	public ArrayList<RankBean> getRank() {
		return Rank;
	}

	public void setRank(ArrayList<RankBean> rank) {
		Rank = rank;
	}

}

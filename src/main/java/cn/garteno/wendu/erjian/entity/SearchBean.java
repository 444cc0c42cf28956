/*
 * Holds a list of hot-word strings, stored and returned as the same reference without copying.
 */
package cn.garteno.wendu.erjian.entity;

import java.util.ArrayList;

/**
 * 搜索
 * 
 */
public class SearchBean {
	private ArrayList<String> HotWords;

	public ArrayList<String> getHotWords() {
		return HotWords;
	}

	public void setHotWords(ArrayList<String> hotWords) {
		HotWords = hotWords;
	}

	
}

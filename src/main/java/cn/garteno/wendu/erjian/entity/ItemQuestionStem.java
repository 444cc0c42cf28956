package cn.garteno.wendu.erjian.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 题干 (one stem of a question). Index is the stem's 0-based position; AnswerOptionsIndexs are the
 * 0-based correct options, sorted. A stem without options uses the previous stem's.
 */
public class ItemQuestionStem implements Serializable {
	private int Index;
	private String Content;
	private ArrayList<ItemQuestionStemOption> Options;
	private ArrayList<Integer> AnswerOptionsIndexs;

	public int getIndex() {
		return Index;
	}

	public String getContent() {
		return Content;
	}

	public ArrayList<ItemQuestionStemOption> getOptions() {
		return Options;
	}

	public ArrayList<Integer> getAnswerOptionsIndexs() {
		return AnswerOptionsIndexs;
	}
}

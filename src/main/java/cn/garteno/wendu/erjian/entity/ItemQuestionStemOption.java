package cn.garteno.wendu.erjian.entity;

import java.io.Serializable;

/**
 * 选项 (one option of a stem); IsHtml tells whether Content is HTML.
 */
public class ItemQuestionStemOption implements Serializable {
	private String Content;
	private boolean IsHtml;

	public String getContent() {
		return Content;
	}

	public boolean isIsHtml() {
		return IsHtml;
	}
}

/*
 * Carries one note: its id, the writing user's id, nick and UserHead, its text and its creation
 * time, each read through a getter.
 */
package cn.garteno.wendu.erjian.entity;

/**
 * 笔记 (a note on a question). CreateDateUnix is in milliseconds.
 */
public class ItemNote {
	private int NotesID;
	private int UserID;
	private String UserNick;
	private String UserHead;
	private String Content;
	/**
	 * Fits ZYDateFormat.getDate, which also takes milliseconds.
	 */
	private long CreateDateUnix;

	public int getNotesID() {
		return NotesID;
	}

	public int getUserID() {
		return UserID;
	}

	public String getUserNick() {
		return UserNick;
	}

	public String getUserHead() {
		return UserHead;
	}

	public String getContent() {
		return Content;
	}

	public long getCreateDateUnix() {
		return CreateDateUnix;
	}
}

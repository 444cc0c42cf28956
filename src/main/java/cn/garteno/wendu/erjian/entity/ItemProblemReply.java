/*
 * Carries one reply: the teacher's name and TeacherHead, the reply's time and its text. It has no
 * setters, so the values are fixed once it is built.
 */
package cn.garteno.wendu.erjian.entity;

/**
 * A teacher's reply to a question asked. CreateDate is in milliseconds.
 */
public class ItemProblemReply {
	private String TeacherName;
	private String TeacherHead;
	private long CreateDate;
	private String Content;

	/**
	 * Each argument fills the field of the same name; createDate must be in milliseconds to match
	 * CreateDate.
	 */
	public ItemProblemReply(String teacherName, String teacherHead, long createDate, String content) {
		TeacherName = teacherName;
		TeacherHead = teacherHead;
		CreateDate = createDate;
		Content = content;
	}

	public String getTeacherName() {
		return TeacherName;
	}

	public String getTeacherHead() {
		return TeacherHead;
	}

	public long getCreateDate() {
		return CreateDate;
	}

	public String getContent() {
		return Content;
	}
}

/*
 * Holds one int UnreadCount, which is 0 until set; the field shares the class's name.
 */
package cn.garteno.wendu.erjian.entity;

/**
 * 未读信息
 */
public class UnreadCount {
	private int UnreadCount;

	public int getUnreadCount() {
		return UnreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		UnreadCount = unreadCount;
	}
}

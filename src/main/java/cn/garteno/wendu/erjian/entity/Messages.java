/*
 * Holds a message list and a Total count; Total is set on its own, so it need not equal the list's
 * size.
 */
package cn.garteno.wendu.erjian.entity;

import java.util.ArrayList;

public class Messages {
	private int Total;
	private ArrayList<ItemMessage> Messages;
	public int getTotal() {
		return Total;
	}
	public void setTotal(int total) {
		Total = total;
	}
	public ArrayList<ItemMessage> getMessages() {
		return Messages;
	}
	public void setMessages(ArrayList<ItemMessage> messages) {
		Messages = messages;
	}
}

/*
 * Maps a system message to rows of the my_message table through the cn.zy.db Model base class,
 * with each annotated field bound to the named column. Fields are public, so they can be read or
 * written directly as well as through the accessors, and toString reports id, type, title,
 * content, date and read flag.
 */
package cn.garteno.wendu.erjian.entity;

import cn.zy.db.Model;
import cn.zy.db.annotation.Column;
import cn.zy.db.annotation.Table;

/**
 * 系统消息实体
 * 
 */
@Table(name = "my_message")
public class ItemMessage extends Model {

	@Column(name = "status")
	public String Status;

	@Column(name = "createdate")
	public long CreateDate;

	@Column(name = "message_id")
	public int MessageID;

	@Column(name = "message_type")
	public String MessageType;

	@Column(name = "title")
	public String Title;

	@Column(name = "context")
	public String Context;

	/**
	 * Accessors here are settypeid and gettypeid, matching the lowercase field name rather than
	 * the capitalised pattern of the others.
	 */
	@Column(name = "typeid")
	public String typeid;

	@Column(name = "is_read")
	public boolean IsRead;

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public long getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(long createDate) {
		CreateDate = createDate;
	}

	public int getMessageID() {
		return MessageID;
	}

	public void setMessageID(int messageID) {
		MessageID = messageID;
	}

	public String getMessageType() {
		return MessageType;
	}

	public void setMessageType(String messageType) {
		MessageType = messageType;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContext() {
		return Context;
	}

	public void setContext(String context) {
		Context = context;
	}
	
	public void settypeid(String stypeid) {
		typeid = stypeid;
	}

	public String gettypeid() {
		return typeid;
	}

	public boolean isIsRead() {
		return IsRead;
	}

	public void setIsRead(boolean isRead) {
		IsRead = isRead;
	}

	/**
	 * Labels CreateDate as CreateDateUNIX and leaves out Status and typeid, so this output does
	 * not show those two columns.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ItemMessage [MessageID=");
		builder.append(MessageID);
		builder.append(", MessageType=");
		builder.append(MessageType);
		builder.append(", Title=");
		builder.append(Title);
		builder.append(", Context=");
		builder.append(Context);
		builder.append(", CreateDateUNIX=");
		builder.append(CreateDate);
		builder.append(", IsRead=");
		builder.append(IsRead);
		builder.append("]");
		return builder.toString();
	}
}

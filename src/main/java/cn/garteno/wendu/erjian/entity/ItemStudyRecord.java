/*
 * Holds one study record: an id, a numeric type with a separate text description, a request id, a
 * memo and a creation time as a long. Values are stored as given, and toString prints all six
 * fields.
 */
package cn.garteno.wendu.erjian.entity;

public class ItemStudyRecord {
	private int ID;
	/**
	 * Type and TypeDesc are set independently; nothing keeps the description in step with the
	 * number.
	 */
	private int Type;
	private String TypeDesc;
	private int RequestID;
	private String Memo;
	private long CreateDateUnix;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public int getRequestID() {
		return RequestID;
	}

	public void setRequestID(int requestID) {
		RequestID = requestID;
	}

	public String getTypeDesc() {
		return TypeDesc;
	}

	public void setTypeDesc(String typeDesc) {
		TypeDesc = typeDesc;
	}
	

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}

	public long getCreateDateUnix() {
		return CreateDateUnix;
	}

	public void setCreateDateUnix(long createDateUnix) {
		CreateDateUnix = createDateUnix;
	}

	/**
	 * Output looks like ItemStudyRecord [ID=1, Type=2, TypeDesc=..., ...] in field declaration
	 * order.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ItemStudyRecord [ID=");
		builder.append(ID);
		builder.append(", Type=");
		builder.append(Type);
		builder.append(", TypeDesc=");
		builder.append(TypeDesc);
		builder.append(", RequestID=");
		builder.append(RequestID);
		builder.append(", Memo=");
		builder.append(Memo);
		builder.append(", CreateDateUnix=");
		builder.append(CreateDateUnix);
		builder.append("]");
		return builder.toString();
	}

}

/*
 * Maps a subject row of the subject_level_1 table through the cn.zy.db Model base class, each
 * private field bound to its named column. Accessors and toString give plain access to id, parent
 * id, name, order number and leaf flag.
 */
package cn.garteno.wendu.erjian.entity;

import cn.zy.db.Model;
import cn.zy.db.annotation.Column;
import cn.zy.db.annotation.Table;

/**
 * 科目实体
 * 
 */
@Table(name = "subject_level_1")
@SuppressWarnings("serial")
public class ItemSubject extends Model {
	/**
	 * Field ID is stored under column subject_id, not a column named ID.
	 */
	@Column(name = "subject_id")
	private int ID;
	@Column(name = "parent_id")
	private int ParentID;
	@Column(name = "name")
	private String Name;
	@Column(name = "order_no")
	private int OrderNo;
	@Column(name = "is_leaf")
	private boolean IsLeaf;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getParentID() {
		return ParentID;
	}

	public void setParentID(int parentID) {
		ParentID = parentID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(int orderNo) {
		OrderNo = orderNo;
	}

	public boolean isIsLeaf() {
		return IsLeaf;
	}

	public void setIsLeaf(boolean isLeaf) {
		IsLeaf = isLeaf;
	}

	/**
	 * Prints all five mapped fields in declaration order.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ItemSubject [ID=");
		builder.append(ID);
		builder.append(", ParentID=");
		builder.append(ParentID);
		builder.append(", Name=");
		builder.append(Name);
		builder.append(", OrderNo=");
		builder.append(OrderNo);
		builder.append(", IsLeaf=");
		builder.append(IsLeaf);
		builder.append("]");
		return builder.toString();
	}

}

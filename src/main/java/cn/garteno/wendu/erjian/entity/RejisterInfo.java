/*
 * Holds one int ID, which defaults to 0 until setID is called.
 */
package cn.garteno.wendu.erjian.entity;

/**
 * 注册信息实体类
 *
 */
public class RejisterInfo {
	private int ID;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}
}

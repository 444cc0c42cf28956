/*
 * Holds a single int ID, which reads 0 until setID is called.
 */
package cn.garteno.wendu.erjian.entity;

/**
 * 获取随机码
 */
public class RandomCode {
	private int ID;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}
}

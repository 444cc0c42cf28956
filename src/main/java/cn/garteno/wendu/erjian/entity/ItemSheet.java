/*
 * Serializable state of one question on a sheet: its sequence and number, the user's chosen answer
 * indexes, done, correct and collected flags, group positions, question id and score. The
 * three-argument constructor fills only the sequence, correct and collected values; everything
 * else is set through setters.
 */
package cn.garteno.wendu.erjian.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemSheet  implements Serializable {

	/**
	 * 序号
	 */
	private int index;
	/**
	 * 题号
	 */
	private int No;
	/**
	 * 用户选择答案
	 */
	private ArrayList<Integer> UIs;
	/**
	 * 是否作对
	 */
	private boolean IsD;
	/**
	 * 是否做过
	 */
	private boolean IsM;
	/**
	 * 是否收藏
	 */
	private boolean IsC;
	/**
	 * 组内题号
	 */
	private int GpInx;
	/**
	 * 题目ID
	 */
	private int QID;
	/**
	 * 题目在组内题号
	 */
	private int QInx;
	/**
	 * 分数
	 */
	private float S;

	/**
	 * 构造方法
	 * 
	 * @param index
	 * @param isd
	 * @param isc
	 */
	public ItemSheet(int index, boolean isd, boolean isc) {
		// Only index, IsD and IsC are set; No, GpInx, QID and QInx stay 0, S stays 0.0, IsM stays
		// false and UIs stays null until their setters run.
		this.index = index;
		this.IsD = isd;
		this.IsC = isc;
	}

	/**
	 * Leaves every field at its default: ints 0, score 0.0, flags false, UIs null.
	 */
	public ItemSheet() {
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getNo() {
		return No;
	}

	public void setNo(int no) {
		No = no;
	}

	public ArrayList<Integer> getUIs() {
		return UIs;
	}

	public void setUIs(ArrayList<Integer> uIs) {
		UIs = uIs;
	}

	public boolean isIsD() {
		return IsD;
	}

	public void setIsD(boolean isD) {
		IsD = isD;
	}

	public boolean isIsM() {
		return IsM;
	}

	public void setIsM(boolean isM) {
		IsM = isM;
	}

	public boolean isIsC() {
		return IsC;
	}

	public void setIsC(boolean isC) {
		IsC = isC;
	}

	public int getGpInx() {
		return GpInx;
	}

	public void setGpInx(int gpInx) {
		GpInx = gpInx;
	}

	public int getQID() {
		return QID;
	}

	public void setQID(int qID) {
		QID = qID;
	}

	public int getQInx() {
		return QInx;
	}

	public void setQInx(int qInx) {
		QInx = qInx;
	}

	/**
	 * Exposes the single-letter field S under the name score.
	 */
	public float getScore() {
		return S;
	}

	public void setScore(float score) {
		S = score;
	}
	
	/**
	 * A null UIs list prints as null, and a list prints in ArrayList form such as [1, 3].
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ItemSheet [index=");
		builder.append(index);
		builder.append(", No=");
		builder.append(No);
		builder.append(", UIs=");
		builder.append(UIs);
		builder.append(", IsD=");
		builder.append(IsD);
		builder.append(", IsM=");
		builder.append(IsM);
		builder.append(", IsC=");
		builder.append(IsC);
		builder.append(", GpInx=");
		builder.append(GpInx);
		builder.append(", QID=");
		builder.append(QID);
		builder.append(", QInx=");
		builder.append(QInx);
		builder.append(", S=");
		builder.append(S);
		builder.append("]");
		return builder.toString();
	}
}

/*
 * Holds a single int RecordId, which is 0 until setRecordId is called.
 */
package cn.garteno.wendu.erjian.entity;

/**
 * 提交考试的id
 * 
 */
public class SheetRecord {
	private int RecordId;

	public int getRecordId() {
		return RecordId;
	}

	public void setRecordId(int recordId) {
		RecordId = recordId;
	}
}

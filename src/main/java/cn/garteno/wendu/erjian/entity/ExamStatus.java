/*
 * Holds one int status value with no defined range here.
 */
package cn.garteno.wendu.erjian.entity;

public class ExamStatus {
	private int Status;

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}
}

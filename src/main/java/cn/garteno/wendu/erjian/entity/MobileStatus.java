/*
 * Carries the IsExist flag, exposed through getStatus and setStatus.
 */
package cn.garteno.wendu.erjian.entity;

public class MobileStatus {
	private boolean IsExist;

	public boolean getStatus() {
		return IsExist;
	}

	public void setStatus(boolean status) {
		IsExist = status;
	}
}

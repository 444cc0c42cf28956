package cn.garteno.wendu.erjian.entity;

/**
 * The envelope of every answer: {"Status":0,"ErrorMsg":"","Data":...}. Status 0 means success.
 */
public class BaseBean<T> {
	private int Status;
	private String ErrorMsg;
	private T Data;

	public int getStatus() {
		return Status;
	}

	public String getErrorMsg() {
		return ErrorMsg;
	}

	public T getData() {
		return Data;
	}
}

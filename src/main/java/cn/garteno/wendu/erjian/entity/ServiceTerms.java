package cn.garteno.wendu.erjian.entity;

/**
 * HTML text: the terms of service, also used for "about us".
 */
public class ServiceTerms {
	private String Content;

	public String getContent() {
		return Content;
	}
}

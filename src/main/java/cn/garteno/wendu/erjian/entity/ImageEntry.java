package cn.garteno.wendu.erjian.entity;

/**
 * The URL of one image of a question.
 */
public class ImageEntry {
	public String url;

	public String getUrl() {
		return url;
	}
}

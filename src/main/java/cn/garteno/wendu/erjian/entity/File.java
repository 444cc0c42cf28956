package cn.garteno.wendu.erjian.entity;

/**
 * An uploaded file, as listed in FileBean.Results.
 */
public class File {
	private String Url;

	public String getUrl() {
		return Url;
	}
}

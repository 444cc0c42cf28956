package cn.garteno.wendu.erjian.entity;

import java.io.Serializable;

/**
 * 推荐软件 (a recommended app). Serializable, because the list is kept with FileUtil.
 */
public class ItemSoftware implements Serializable {
	private String Name;
	private String Intro;
	private String ImageUrl;
	private String Url;

	public String getName() {
		return Name;
	}

	public String getIntro() {
		return Intro;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public String getUrl() {
		return Url;
	}
}

package cn.garteno.wendu.erjian.entity;

import java.io.Serializable;

/**
 * 报考地 (an exam area). Serializable, because the list is kept with FileUtil.
 */
public class ItemEaxmArea implements Serializable {
	private int ID;
	private String Name;

	public int getID() {
		return ID;
	}

	public String getName() {
		return Name;
	}
}

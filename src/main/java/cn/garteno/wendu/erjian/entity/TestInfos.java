/*
 * Wraps a list of ItemTestInfo entries, the same type TestInfoDetail holds singly. getInformations
 * returns null until a list is set.
 */
package cn.garteno.wendu.erjian.entity;

import java.util.ArrayList;

/**
 * 资讯列表
 *
 */
public class TestInfos {
	private ArrayList<ItemTestInfo> Informations;

	public ArrayList<ItemTestInfo> getInformations() {
		return Informations;
	}

	public void setInformations(ArrayList<ItemTestInfo> informations) {
		Informations = informations;
	}
}

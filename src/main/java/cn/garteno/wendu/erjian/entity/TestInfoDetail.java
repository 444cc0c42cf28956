/*
 * Wraps one ItemTestInfo in the Information field; TestInfos holds the same item type in a list.
 */
package cn.garteno.wendu.erjian.entity;

/**
 * 资讯详情
 * 
 */
public class TestInfoDetail {
	private ItemTestInfo Information;

	public ItemTestInfo getInformation() {
		return Information;
	}

	public void setInformation(ItemTestInfo information) {
		Information = information;
	}
}

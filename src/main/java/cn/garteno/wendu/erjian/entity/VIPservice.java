/*
 * Wraps a list of VIPserviceBean entries in ServicesInfos; the setter keeps the given list
 * reference rather than a copy.
 */
package cn.garteno.wendu.erjian.entity;

import java.util.ArrayList;

/**
 *会员服务列表集合
 *
 */
public class VIPservice {
	private ArrayList<VIPserviceBean> ServicesInfos;

	public ArrayList<VIPserviceBean> getServicesInfos() {
		return ServicesInfos;
	}

	public void setServicesInfos(ArrayList<VIPserviceBean> servicesInfos) {
		ServicesInfos = servicesInfos;
	}

	
	
	
}

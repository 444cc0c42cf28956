/*
 * Holds one order-code string, which is null until setOrderCode is called.
 */
package cn.garteno.wendu.erjian.entity;

/**
 * vip服务的单号
 * 
 */
public class VIPServiceOrder {
	private String OrderCode;

	public String getOrderCode() {
		return OrderCode;
	}

	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}
}

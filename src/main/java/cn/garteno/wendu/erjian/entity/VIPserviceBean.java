/*
 * Holds one VIP service entry: id, name, two prices, a memo, a day count and a creation time. The
 * accessors pass values through unchanged.
 */
package cn.garteno.wendu.erjian.entity;

/**
 *会员服务
 * 
 */
public class VIPserviceBean {
	private int VIPServicesID;
	private String Name;
	/**
	 * BasePrice and RealPrice are separate floats, and nothing here derives one from the other or
	 * compares them. As floats, sums of prices can pick up rounding: 0.1f + 0.2f is not exactly
	 * 0.3f.
	 */
	private float BasePrice;
	private float RealPrice;
	private String Memo;
	/**
	 * Stored as given with no range check, so zero or negative day counts pass through.
	 */
	private int DaysCount;
	/**
	 * A long, unlike the int date fields in UserInfo, and the same type as MyNoteBean's
	 * CreateDateUnix.
	 */
	private long CreateDateUnix;
	public int getVIPServicesID() {
		return VIPServicesID;
	}
	public void setVIPServicesID(int vIPServicesID) {
		VIPServicesID = vIPServicesID;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public float getBasePrice() {
		return BasePrice;
	}
	public void setBasePrice(float basePrice) {
		BasePrice = basePrice;
	}
	public float getRealPrice() {
		return RealPrice;
	}
	public void setRealPrice(float realPrice) {
		RealPrice = realPrice;
	}
	public String getMemo() {
		return Memo;
	}
	public void setMemo(String memo) {
		Memo = memo;
	}
	public int getDaysCount() {
		return DaysCount;
	}
	public void setDaysCount(int daysCount) {
		DaysCount = daysCount;
	}
	public long getCreateDateUnix() {
		return CreateDateUnix;
	}
	public void setCreateDateUnix(long createDateUnix) {
		CreateDateUnix = createDateUnix;
	}



	
	
}

/*
 * Carries two booleans and an int, which the constructor sets together and getters read back
 * afterwards. Setters can change each value later, and nothing checks the range of leix.
 */
package cn.garteno.wendu.erjian.entity;

public class NightEvent {
	private boolean isNight;
	private boolean textsize;
	private int leix;
	public NightEvent(boolean isNight,boolean textsize,int leix) {
		this.isNight=isNight;
		this.textsize=textsize;
		this.leix=leix;
	}
	public int getLeix() {
		return leix;
	}
	public void setLeix(int leix) {
		this.leix = leix;
	}
	public boolean isTextsize() {
		return textsize;
	}
	public void setTextsize(boolean textsize) {
		this.textsize = textsize;
	}
	/**
	 * The boolean field isNight gets the getter isNight() and the setter setNight(), the bean
	 * naming for a boolean property called night.
	 */
	public boolean isNight() {
		return isNight;
	}
	public void setNight(boolean isNight) {
		this.isNight = isNight;
	}
	
}

/*
 * Holds one app version record: id, product id, a version type, the version string, its
 * description and a published flag. Because it implements Serializable, it can travel inside a
 * serialized object. MyVersionInfo holds one as its only field.
 */
package cn.garteno.wendu.erjian.entity;

import java.io.Serializable;

public class VersionInfoBean implements Serializable{
	private int Id;
	private int ProductID;
	private int VerType;
	/**
	 * Kept as a plain string that nothing here parses. Compared as text, "1.10" sorts before
	 * "1.9", because '1' is less than '9' at the third character.
	 */
	private String Versions;
	private String VerDescription;
	private boolean IsPublish;
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getProductID() {
		return ProductID;
	}
	public void setProductID(int productID) {
		ProductID = productID;
	}
	public int getVerType() {
		return VerType;
	}
	public void setVerType(int verType) {
		VerType = verType;
	}
	public String getVersions() {
		return Versions;
	}
	public void setVersions(String versions) {
		Versions = versions;
	}
	public String getVerDescription() {
		return VerDescription;
	}
	public void setVerDescription(String verDescription) {
		VerDescription = verDescription;
	}
	/**
	 * Named isIsPublish because the boolean field itself is called IsPublish.
	 */
	public boolean isIsPublish() {
		return IsPublish;
	}
	public void setIsPublish(boolean isPublish) {
		IsPublish = isPublish;
	}
	
}

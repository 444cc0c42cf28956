/*
 * Wraps a single VersionInfoBean; the getter hands back the same object the setter received, or
 * null if it was never set.
 */
package cn.garteno.wendu.erjian.entity;

/**
 * app版本信息
 *
 */
public class MyVersionInfo {
	private VersionInfoBean VersionInfo;

	public VersionInfoBean getVersionInfo() {
		return VersionInfo;
	}

	public void setVersionInfo(VersionInfoBean versionInfo) {
		VersionInfo = versionInfo;
	}
	
	
}

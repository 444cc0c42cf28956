/*
 * Bundles a key string with one UserInfo object. Both are serializable, so the pair can be
 * serialized together.
 */
package cn.garteno.wendu.erjian.entity;

import java.io.Serializable;

/**
 * 用户信息bean类
 *
 */
public class UserInfoBase implements Serializable {
	private String SecretKey;
	private UserInfo UserInfo;

	public String getSecretKey() {
		return SecretKey;
	}

	public void setSecretKey(String secretKey) {
		SecretKey = secretKey;
	}

	/**
	 * The fully qualified return type names the UserInfo class, which shares its simple name with
	 * the field here.
	 */
	public cn.garteno.wendu.erjian.entity.UserInfo getUserInfo() {
		return UserInfo;
	}

	public void setUserInfo(cn.garteno.wendu.erjian.entity.UserInfo userinfo) {
		UserInfo = userinfo;
	}

}

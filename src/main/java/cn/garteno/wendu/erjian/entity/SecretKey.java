/*
 * Holds one key string in a field that shares the class's own name, SecretKey.
 */
package cn.garteno.wendu.erjian.entity;

/**
 * 注册成功后返回私钥
 */
public class SecretKey {
	private String SecretKey;

	public String getSecretKey() {
		return SecretKey;
	}

	public void setSecretKey(String secretKey) {
		SecretKey = secretKey;
	}
}

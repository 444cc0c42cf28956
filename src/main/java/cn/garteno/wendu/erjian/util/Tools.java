package cn.garteno.wendu.erjian.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.security.MessageDigest;

/**
 * Static helpers: toasts, the network state, MD5 and the input checks.
 */
public class Tools {

	/**
	 * A null text shows nothing.
	 */
	public static void showToast(Context context, String text) {
		if (text == null) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Lowercase hex MD5 of the UTF-8 bytes.
	 */
	public static String encodeMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 11 digits starting with 1.
	 */
	public static boolean validatePhone(String phone) {
		return phone != null && phone.matches("^1\\d{10}$");
	}

	/**
	 * Exactly len digits.
	 */
	public static boolean validateInt(String text, int len) {
		return text != null && text.matches("\\d{" + len + "}");
	}

	/**
	 * 2 to 16 letters, digits or Chinese characters.
	 */
	public static boolean validateNickname(String name) {
		return name != null && name.matches("[A-Za-z0-9\\u4e00-\\u9fa5]{2,16}");
	}

	/**
	 * True when valid: 6 to 16 letters or digits.
	 */
	public static boolean validatePwd(String pwd) {
		return pwd != null && pwd.matches("[A-Za-z0-9]{6,16}");
	}

	public static boolean validateEmail(String email) {
		return email != null && email.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
	}

	/**
	 * True for null or empty.
	 */
	public static boolean isNull(String text) {
		return text == null || text.length() == 0;
	}
}

/*
 * Collects fixed values shared across the app: a storage path built once at class load from the
 * external storage directory, a callback action string, loading drawable ids, paging and charset
 * defaults, login type codes, one image-display option set that caches in memory and on disk, and
 * string keys for user, question and state values.
 */
package cn.garteno.wendu.erjian.config;

import android.os.Environment;

import cn.garteno.wendu.erjian.R;
import cn.zy.imageloader.core.DisplayImageOptions;

import java.io.File;

/**
 * 常量。<br/>
 * 
 */
public class Constants {
	/**
	 * sdcard路径
	 */
	public final static String SDCARD_PATH = Environment
			.getExternalStorageDirectory().getPath() + File.separator + "WenDu";

	public final static String SNS_LOGIN = "com.umeng.login";

	// 回调action
	public static final String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";

	/**
	 * Three drawable ids in the order loading_0, loading_1, loading_2, so any index used on this
	 * array must be 0 to 2.
	 */
	public static final int[] LOADING_IMG_IDS = {
		R.drawable.loading_0,
		R.drawable.loading_1, 
		R.drawable.loading_2 };

	/**
	 * 默认的分页页码。
	 */
	public final static int DEFAULT_PAGE_INDEX = 1;

	/**
	 * 编码 UTF-8。
	 */
	public final static String CHARSET_UTF8 = "utf-8";

	// 登录跳转
	public static final int SNS_LOGIN_QQ = 1;
	/**
	 * Codes 1, 2 and 3 here and just above are distinct, so any new login code needs a value not
	 * already taken.
	 */
	public static final int SNS_LOGIN_SINA = 2;
	public static final int SNS_LOGIN_WEIXIN = 3;

	// 图片缓存
	public static final DisplayImageOptions IMAGE_DOWNLOADER_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	/**
	 * Built from CHARSET_UTF8, so it reads application/json; charset=utf-8, and because both are
	 * compile-time constants the join happens at compile time.
	 */
	public final static String CONTENT_TYPE = "application/json; charset=" + CHARSET_UTF8;

	public static final String OAUTH_UID = "oauth_uid";

	public final static String USER = "user";

	public static final String EXERCISE_QUESTION = "exercise_question";

	public static final String CURRENT_SECRETKEY = "current_secretkey";

	public static final String SECRET_MD5 = "MD5";

	public static final String USER_INFO = "user_info";

	public static final String USER_NAME = "user_name";

	public static final String USER_TX = "icon";

	public static final String USER_ZQL = "ZQL";

	public static final String USER_PHONE = "phone";

	public static final String USER_PWD = "pwd";

	public static final String USER_BKD = "bkd";

	public static final String USER_BKD_ID = "bkdid";

	public static final String USER_MAIL = "mail";

	public static final String USER_SEX = "sex";

	public static final String USER_ZTZS = "ztzs";

	public static final String USER_SJ = "time";

	/**
	 * Same value as VIPSJ below, so either name selects the same key.
	 */
	public static final String USER_VIPSJ = "vipsj";

	public static final String USER_VIPZT = "vipzt";

	public static final String DJS = "djs";

	public static final String JCSJ = "jcsj";

	public static final String BJSJ = "bjsj";

	public static final String TWSJ = "twsj";

	public static final String VIPSJ = "vipsj";

	public static final String USER_ID = "user_id";

	public static final String IS_FIRST = "is_first";

	public static final String IS_LOGIN = "is_login";

	public static final String IS_MobileReg = "IS_MobileRegiest";

	public static final String QUESTION = "question";

	public static final String QUESTION_OPTION = "question_option";

	public static final String IS_VIP = "is_vip";

	public static final String IS_NIGHT = "is_night";

	/**
	 * A String, not an int, so compare it with equals rather than with a number.
	 */
	public final static String QUESTION_OPTION_NULL = "-1";

}

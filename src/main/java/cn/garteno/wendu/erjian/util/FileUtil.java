package cn.garteno.wendu.erjian.util;

import cn.garteno.wendu.erjian.config.Constants;
import cn.zy.log.ZYLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps objects by key, with Java serialization, one file per key under Constants.SDCARD_PATH. When
 * that folder cannot be written, the files go to java.io.tmpdir (on Android the app's own cache).
 * createFiles must run first (WenDuApplication does).
 */
public class FileUtil {
	private static FileUtil mInstance;
	private File mDir;

	public static FileUtil getInstance() {
		if (mInstance == null) {
			mInstance = new FileUtil();
		}
		return mInstance;
	}

	/**
	 * Creates the folder Constants.SDCARD_PATH; the app passes null as path, which is not read.
	 */
	public void createFiles(String path) {
		File dir = new File(Constants.SDCARD_PATH);
		dir.mkdirs();
		if (!dir.isDirectory() || !dir.canWrite()) {
			dir = new File(System.getProperty("java.io.tmpdir"));
		}
		mDir = dir;
	}

	/**
	 * The object may be null.
	 */
	public void saveObject(Object obj, String key) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(new File(mDir, key)));
			out.writeObject(obj);
		} catch (Exception e) {
			ZYLog.e("saveObject " + key, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Returns null when nothing is kept under the key or it cannot be read.
	 */
	public Object getObject(String key) {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(new File(mDir, key)));
			return in.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}

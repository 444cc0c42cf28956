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
	 * Creates the folder; null means Constants.SDCARD_PATH.
	 */
	public void createFiles(String path) {
		File dir = new File(path == null ? Constants.SDCARD_PATH : path);
		dir.mkdirs();
		if (!dir.isDirectory() || !dir.canWrite()) {
			dir = new File(System.getProperty("java.io.tmpdir"));
		}
		mDir = dir;
	}

	private File getFile(String key) {
		if (mDir == null) {
			createFiles(null);
		}
		return new File(mDir, key);
	}

	/**
	 * The object may be null.
	 */
	public void saveObject(Object obj, String key) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(getFile(key)));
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
		File file = getFile(key);
		if (!file.isFile()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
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

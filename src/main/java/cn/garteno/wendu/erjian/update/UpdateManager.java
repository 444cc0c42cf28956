/*
 * Checks the server's version against the installed versionCode and, when it is higher, asks the
 * user, then downloads the APK on a worker thread. Progress goes to a dialog on the main thread
 * through a Handler on the main Looper. The cancel button only sets a volatile flag that the
 * download loop checks between reads. When the download completes, the dialog is dismissed and the
 * file goes to the package installer; on an exception a toast is shown instead.
 */
package cn.garteno.wendu.erjian.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.config.Constants;
import cn.garteno.wendu.erjian.net.NetField;
import cn.zy.log.ZYLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Offers the new APK when the server's version is above the installed versionCode, downloads it
 * with a progress dialog and hands it to the installer. Silent when up to date.
 */
public class UpdateManager {
	private Context mContext;
	/**
	 * Compared as an int with versionCode; an equal or lower number means no prompt at all.
	 */
	private int mServerVersion;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private AlertDialog mDownloadDialog;
	private ProgressBar update_progress;
	private TextView update_percent;
	/**
	 * Written by the cancel button on the main thread and read by the download thread, hence
	 * volatile.
	 */
	private volatile boolean mCancelled;

	public UpdateManager(Context context, int serverVersion) {
		mContext = context;
		mServerVersion = serverVersion;
	}

	public void checkUpdate() {
		if (mServerVersion > getVersionCode()) {
			new AlertDialog.Builder(mContext).setTitle("软件更新").setMessage("发现新版本，是否立即更新？")
					.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							showDownloadDialog();
						}
					}).setNegativeButton("以后再说", null).show();
		}
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package counts as version 0, so any positive server version leads to a
			// prompt.
			return 0;
		}
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		update_progress = (ProgressBar) v.findViewById(R.id.update_progress);
		update_percent = (TextView) v.findViewById(R.id.update_percent);
		// Reset before each download, so a cancel from an earlier dialog does not stop the new
		// one.
		mCancelled = false;
		mDownloadDialog = new AlertDialog.Builder(mContext).setTitle("正在更新").setView(v)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCancelled = true;
					}
				}).setCancelable(false).show();
		// The download blocks on network and disk, so it runs on its own thread rather than the
		// main one.
		new Thread() {
			@Override
			public void run() {
				download();
			}
		}.start();
	}

	private void download() {
		File dir = new File(Constants.SDCARD_PATH);
		dir.mkdirs();
		// Falls back to the app's private files folder when the external folder cannot be made or
		// written.
		if (!dir.isDirectory() || !dir.canWrite()) {
			dir = mContext.getFilesDir();
		}
		final File apk = new File(dir, "update.apk");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(NetField.APK_DOWNLOAG_URL).openConnection();
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buf = new byte[8192];
				int count = 0;
				int n;
				// The flag is checked before each read, so a cancel stops the loop within one 8 KB
				// chunk.
				while (!mCancelled && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					count += n;
					// Percent of the reported length, e.g. 4096 of 8192 bytes gives 4096*100/8192
					// = 50; the long multiply keeps count*100 from overflowing int past about 21
					// MB.
					setProgress((int) (count * 100L / length));
				}
			} finally {
				out.close();
				in.close();
			}
			// A cancelled download ends without installing; the dialog's own cancel button has
			// already closed it.
			if (mCancelled) {
				return;
			}
			// Dismissing the dialog and starting the installer touch the UI, so both are posted to
			// the main thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mDownloadDialog.dismiss();
					install(apk);
				}
			});
		} catch (Exception e) {
			ZYLog.e("download apk", e);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mDownloadDialog.dismiss();
					Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void setProgress(final int percent) {
		// One post per chunk; the views were set in showDownloadDialog before the thread started.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				update_progress.setProgress(percent);
				update_percent.setText(percent + "%");
			}
		});
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Starting an activity from a Context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}

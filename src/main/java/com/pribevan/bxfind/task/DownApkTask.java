/*
 * Downloads an installer file from the link kept in prefs, then opens it with the system package
 * installer. The dialog is shown before the background work starts, takes percent updates from
 * save, and is dismissed in onPostExecute whether or not the download worked. save is shared with
 * DownPicTask, which passes no progress target.
 */
package com.pribevan.bxfind.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;

import com.pribevan.bxfind.constant.ApplicationConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version (pref "版本下载地址") with a progress dialog, then opens the installer.
 */
public class DownApkTask extends AsyncTask<Void, Integer, File> {
	private final Context context;
	private final ProgressDialog dialog;

	public DownApkTask(Context context, ProgressDialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	protected void onPreExecute() {
		dialog.show();
	}

	@Override
	protected File doInBackground(Void... params) {
		File apk = new File(ApplicationConstant.DEFAULT_CACHE_FOLDER, "update.apk");
		String link = PreferencesUtils.getString(context, "版本下载地址");
		// A missing link or any failure in save gives null, which onPostExecute turns into the
		// failure toast.
		return link != null && save(link, apk, this) ? apk : null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		dialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(File apk) {
		dialog.dismiss();
		if (apk == null) {
			Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start from a context that may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Saves url to file; reports percent to progress when it is not null. */
	static boolean save(String url, File file, DownApkTask progress) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			file.getParentFile().mkdirs();
			// Bytes go to a ".part" file first and are renamed to the target only after the read
			// loop ends without an exception.
			File part = new File(file.getPath() + ".part");
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			try {
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buf = new byte[8192];
					long done = 0;
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						if (progress != null && total > 0) {
							// total is -1 when the length is unknown, and then no progress is
							// sent. With total 2000000 and done 500000, this publishes 25; done is
							// a long, so done * 100 does not overflow an int.
							progress.publishProgress((int) (done * 100 / total));
						}
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return part.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

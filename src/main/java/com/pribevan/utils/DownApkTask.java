/*
 * AsyncTask that downloads an APK and opens the system installer for it. onPreExecute shows the
 * dialog. doInBackground streams the file from the URL held in preferences into newapk on external
 * storage, publishing whole-number percentages that onProgressUpdate applies to the dialog.
 * onPostExecute dismisses the dialog and installs only if the archive carries this app's package
 * name and signatures, deleting it otherwise. The File is returned even when the download fails,
 * so that check is what rejects a missing or unreadable file.
 */
package com.pribevan.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * @ClassName: DownApkTask
 * @Description: TODO(下载并安装APK)
 */

public class DownApkTask extends AsyncTask<Void, Integer, File> {

	private Context context;
	private ProgressDialog progerssdialog;
	private String version;

	public DownApkTask(Context context, ProgressDialog progressDialog) {
		super();
		this.context = context;
		this.progerssdialog = progressDialog;
	}

	@Override
	protected File doInBackground(Void... params) {
		// 以当前日期作为文件名称
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		long lo = System.currentTimeMillis();
		Date d1 = new Date(lo);
		String t1 = sdf.format(d1);// 当前时间
		// A 14-digit timestamp prefix gives each download its own file name.
		String filename = t1 + "RRBX.apk";
		File file = null;
		File tempfile = new File(Environment.getExternalStorageDirectory()
				+ "/newapk");
		if (!tempfile.exists()) {
			tempfile.mkdir();
		}
		file = new File(Environment.getExternalStorageDirectory() + "/newapk/"
				+ filename);
		Log.i("style5", Environment.getExternalStorageDirectory() + "/newapk/"
				+ filename);
		try {
			URL url = new URL(PreferenceUtil.getInstance().getString("版本更新链接"));
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				conn = (HttpURLConnection) url
						.openConnection();
				is = conn.getInputStream();
				fos = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				conn.connect();
				double count = 0;
				int size = conn.getContentLength();
				if (conn.getResponseCode() >= 400) {
					Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
				} else {
					int call = 0;
					// Reads 1024-byte chunks and stops once read returns zero or less.
					while (count <= 100) {
						if (is != null) {
							int numRead = is.read(buf);
							call += numRead;
							if (numRead <= 0) {
								break;
							}
							// call is the running byte total. With a content length of 2,048,000,
							// after 1,024,000 bytes this publishes 50.
							publishProgress((int) ((float) call * 100 / size));
							Log.i("TAG", "" + (float) (call * 100) / size);
							fos.write(buf, 0, numRead);
						} else {
							break;
						}
					}
				}
				conn.disconnect();
				fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				closeQuietly(fos);
				closeQuietly(is);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		Log.i("TAG", Uri.fromFile(file).toString());
		return file;
	}

	@Override
	protected void onPostExecute(File result) {
		super.onPostExecute(result);
		// 下载完成之后打开apk
		progerssdialog.dismiss();
		if (!matchesInstalledPackage(result)) {
			result.delete();
			return;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(result),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * False when the file cannot be parsed as a package, has no signatures, names another package,
	 * or the installed app is not found. Otherwise the two signature arrays must match element by
	 * element, in order.
	 */
	private boolean matchesInstalledPackage(File apk) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Null-tolerant close that prints an IOException rather than throwing it.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		progerssdialog.show();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// values[0] is the percentage published from doInBackground.
		progerssdialog.setProgress(values[0]);
	}

}

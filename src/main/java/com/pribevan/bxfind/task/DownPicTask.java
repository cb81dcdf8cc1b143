/*
 * Saves each given picture URL to the cache folder under the matching id, one after another, using
 * DownApkTask.save without progress.
 */
package com.pribevan.bxfind.task;

import android.content.Context;
import android.os.AsyncTask;

import com.pribevan.bxfind.constant.ApplicationConstant;

import java.io.File;
import java.util.List;

/**
 * Caches product pictures: url i is saved as DEFAULT_CACHE_FOLDER + ids[i] + ".jpg".
 */
public class DownPicTask extends AsyncTask<String, Void, Void> {
	private final List<String> ids;

	public DownPicTask(Context context, List<String> ids) {
		this.ids = ids;
	}

	@Override
	protected Void doInBackground(String... urls) {
		// Stops at the shorter of urls and ids. A null url skips its id, and a failed save is
		// ignored.
		for (int i = 0; i < urls.length && i < ids.size(); i++) {
			if (urls[i] != null) {
				DownApkTask.save(urls[i], new File(ApplicationConstant.DEFAULT_CACHE_FOLDER + ids.get(i) + ".jpg"), null);
			}
		}
		return null;
	}
}

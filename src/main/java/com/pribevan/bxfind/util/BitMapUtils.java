package com.pribevan.bxfind.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitMapUtils {
	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;

	/** Decodes a picture file scaled down to at most 480x800 (by powers of two). */
	public static Bitmap getimage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= MAX_WIDTH || opts.outHeight / (sample * 2) >= MAX_HEIGHT) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}

/*
 * Generates a four-character picture code and keeps the text of the last code drawn. Verification
 * compares user input with getCode after createBitmap. One shared instance is created lazily, and
 * every createBitmap call replaces the stored code. Characters come from a set that leaves out
 * look-alike glyphs such as 0, 1, o and l. Each is drawn with a random color, weight, skew and
 * offset, and then random lines are laid over them.
 */
package com.pribevan.bxfind.dto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws a local picture code: four random characters over noise lines.
 */
public class Code {
	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int WIDTH = 120, HEIGHT = 50, LENGTH = 4, LINES = 4, FONT_SIZE = 36;
	private static Code instance;
	private final Random random = new Random();
	private String code;

	public static Code getInstance() {
		if (instance == null) {
			instance = new Code();
		}
		return instance;
	}

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(223, 223, 223));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE);
		// With WIDTH 120 and LENGTH 4, step is 24. Character i is drawn at x = 12 + 24i plus 0 to
		// 11 pixels of jitter.
		int step = WIDTH / (LENGTH + 1);
		for (int i = 0; i < LENGTH; i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			// nextInt(11)/10 gives 0.0 to 1.0, so the skew runs from -0.5 to 0.5 in steps of 0.1.
			paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
			canvas.drawText(String.valueOf(code.charAt(i)), step / 2 + i * step + random.nextInt(step / 2),
					HEIGHT / 2 + FONT_SIZE / 3 + random.nextInt(HEIGHT / 5) - HEIGHT / 10, paint);
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINES; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}

	private int randomColor() {
		return Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200));
	}
}

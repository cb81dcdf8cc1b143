package General.CropPic;

import General.CropPic.View.CropImageView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.pribevan.bxfind.account.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Drives a CropImageView: starts the crop frame, turns the picture, cuts and saves the framed
 * part. The handler gets CropImageActivity.SHOW_PROGRESS / REMOVE_PROGRESS around a turn.
 */
public class CropImage {
	private final Activity activity;
	private final CropImageView view;
	private final Handler handler;
	private Bitmap bitmap;

	public CropImage(Activity activity, CropImageView view, Handler handler, int styleId) {
		this.activity = activity;
		this.view = view;
		this.handler = handler;
	}

	public void crop(Bitmap bm) {
		bitmap = bm;
		view.startCrop();
	}

	/** Turns the picture clockwise by degrees off the main thread, then crops it anew. */
	public void startRotate(final float degrees) {
		if (bitmap == null) {
			return;
		}
		handler.sendEmptyMessage(CropImageActivity.SHOW_PROGRESS);
		final Bitmap source = bitmap;
		new Thread() {
			@Override
			public void run() {
				final Bitmap turned = ImageDispose.rotaingImageView((int) degrees, source);
				handler.post(new Runnable() {
					@Override
					public void run() {
						view.setImageBitmapResetBase(turned, true);
						crop(turned);
						handler.sendEmptyMessage(CropImageActivity.REMOVE_PROGRESS);
					}
				});
			}
		}.start();
	}

	public Bitmap cropAndSave() {
		return view.getCroppedBitmap();
	}

	/** Writes bm as a JPEG into the app's files and returns its path, null on failure. */
	public String saveToLocal(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		File file = new File(activity.getFilesDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getPath();
		} catch (IOException e) {
			return null;
		}
	}
}

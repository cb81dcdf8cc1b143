/*
 * doPopup shows the menu. A click on the camera or album item starts that activity for a result,
 * and any other click reports a cancel. onActivityResult ignores other request codes and reports a
 * cancel on any non-OK result. Otherwise it sends a camera shot, or a copy of an album picture, to
 * CropImageActivity, and hands the crop result's path extra to the listener. The photo field
 * carries the picture file from one step to the next.
 */
package General.CropPic;

import General.CropPic.Listener.CropListener;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.account.CropImageActivity;
import com.pribevan.bxfind.view.CustomPopupMenu;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera or picks one from the album, lets the user crop it in
 * CropImageActivity and reports the cropped file to the listener. The activity must pass its
 * onActivityResult calls on to onActivityResult here.
 */
public class PhotoGraph implements View.OnClickListener {
	/**
	 * These are the request codes for the three steps; onActivityResult tells its own results from
	 * others only by these values.
	 */
	private static final int REQUEST_CAMERA = 0x3a01;
	private static final int REQUEST_ALBUM = 0x3a02;
	private static final int REQUEST_CROP = 0x3a03;
	private final Activity activity;
	private final CropListener listener;
	private CustomPopupMenu menu;
	private File photo;

	public PhotoGraph(Activity activity, CropListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/** Shows the menu at the bottom of the view with the given id. */
	public void doPopup(int parentId) {
		View parent = activity.findViewById(parentId);
		menu = new CustomPopupMenu(activity, this);
		menu.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/** Closes the menu if it is showing. */
	public void dismiss() {
		if (menu != null) {
			menu.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks come from the popup built in doPopup, which is what sets menu.
		menu.dismiss();
		if (v.getId() == R.id.popup_menu_shotroom) {
			// The camera writes its full-size picture to this file through EXTRA_OUTPUT, and the
			// REQUEST_CAMERA branch reads the field back, so it must stay unchanged until that
			// result arrives.
			photo = newFile();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
			activity.startActivityForResult(intent, REQUEST_CAMERA);
		} else if (v.getId() == R.id.popup_menu_albumroom) {
			activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
		} else {
			listener.onCancel();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM && requestCode != REQUEST_CROP) {
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			listener.onCancel();
			return;
		}
		switch (requestCode) {
		case REQUEST_CAMERA:
			CropImageActivity.start(activity, photo, REQUEST_CROP);
			break;
		case REQUEST_ALBUM:
			// An album pick comes back as a content Uri. It is copied into a fresh cache file so
			// that the crop screen gets a plain File, as in the camera path.
			photo = newFile();
			if (data != null && data.getData() != null && copy(data.getData(), photo)) {
				CropImageActivity.start(activity, photo, REQUEST_CROP);
			} else {
				listener.onError("无法读取所选图片");
			}
			break;
		default:
			// The crop screen returns the saved file's path in the path extra; a missing extra or
			// missing data is reported as a save failure.
			String path = data == null ? null : data.getStringExtra("path");
			if (path != null) {
				listener.onSucess(path);
			} else {
				listener.onError("图片保存失败");
			}
		}
	}

	private File newFile() {
		// The external cache is used when available and the internal cache otherwise; the
		// timestamp keeps the files of successive picks apart.
		File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
		return new File(dir, "photograph_" + System.currentTimeMillis() + ".jpg");
	}

	private boolean copy(Uri uri, File file) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = activity.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// Closing here makes a failed final write return false; the finally block closes both
			// streams again, quietly, for the error paths.
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}
}

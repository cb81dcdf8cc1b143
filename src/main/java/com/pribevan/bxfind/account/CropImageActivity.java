/*
 * Crop screen for a picture file. It loads the image at the path passed by one of the start
 * helpers, scaled down to about screen size and turned upright by its stored rotation, then hands
 * it to CropImage. Save crops the image, stores the result with CropImage.saveToLocal and returns
 * the saved path under the path extra with RESULT_OK, while cancel finishes without a result.
 * CropImage receives mHandler so it can show or hide the centered progress bar, and the layout,
 * orientation and crop style come from the style id in the Intent.
 */
package com.pribevan.bxfind.account;

import General.CropPic.CropImage;
import General.CropPic.ImageDispose;
import General.CropPic.View.CropImageView;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.pribevan.bxfind.R;

import java.io.File;

/**
 * 用途 ：拍照选择界面
 */
public class CropImageActivity extends Activity implements OnClickListener {
	private String mPath = "CropImageActivity";
	public int screenWidth = 0;
	public int screenHeight = 0;
	
	private Bitmap mBitmap;
	private CropImageView mImageView;
	private View mSave;
	private View mCancel;
	private View rotateLeft;
	private View rotateRight;
	private CropImage mCrop;
	public int mLayoutId = R.layout.photograph;
	public int mStyleId = R.style.DivPhotoGraph;
	public int mOrienValue = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	private static final String KEY_PATH = "key_path";
	private static final String KEY_STYLEID = "key_style_id";

	/**
	 * Every start overload ends in the four-argument form. File inputs are turned into absolute
	 * paths, and the default style is DivPhotoGraph. The caller receives the saved path in
	 * onActivityResult under requestCode.
	 */
	public static void start(Activity act,File file, int requestCode){
		start(act, file.getAbsolutePath(), requestCode, R.style.DivPhotoGraph);
	}

	public static void start(Activity act,String path, int requestCode){
		CropImageActivity.start(act,path, requestCode, R.style.DivPhotoGraph);
	}
	public static void start(Activity act,File file, int requestCode,int styleId){
		start(act, file.getAbsolutePath(), requestCode, styleId);
	}
	public static void start(Activity act,String path, int requestCode,int styleId){
		Intent intent = new Intent(act,CropImageActivity.class);
		intent.putExtra(KEY_PATH, path);
		intent.putExtra(KEY_STYLEID, styleId);
		act.startActivityForResult(intent, requestCode);
	}

	public final static int SHOW_PROGRESS = 2000;
	public final static int REMOVE_PROGRESS = 2001;
	ProgressBar mProgressBar;
	/**
	 * Receives SHOW_PROGRESS and REMOVE_PROGRESS from CropImage, which is given this handler.
	 * Removing pending SHOW_PROGRESS messages on hide keeps a queued show from making the bar
	 * reappear afterwards.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS:
				mProgressBar.setVisibility(View.VISIBLE);
				break;
			case REMOVE_PROGRESS:
				mHandler.removeMessages(SHOW_PROGRESS);
				mProgressBar.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		mStyleId = getIntent().getIntExtra(KEY_STYLEID, R.style.DivPhotoGraph);
		// Attributes are read from the PhotoGraph styleable for the requested style, with
		// DivPhotoGraph as the default. The layout and orientation come from fixed indexes,
		// falling back to the photograph layout and portrait.
		TypedArray a = obtainStyledAttributes(null, R.styleable.PhotoGraph, R.style.DivPhotoGraph, mStyleId);
		mLayoutId = a.getResourceId(6, R.layout.photograph);
		mOrienValue = a.getInteger(0, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		a.recycle();
		
		// The layout must be set before init because init looks up every control in it; the save,
		// cancel and rotate views are wired only when present.
		setContentView(mLayoutId);
		
		setRequestedOrientation(mOrienValue);

		init();
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(mBitmap != null){
			mBitmap = null;
		}
	}
	private void init(){
		getWindowWH();
		
		mPath = getIntent().getStringExtra(KEY_PATH);
		
		mImageView = (CropImageView)findViewById(R.id.pg_image);
		mSave = findViewById(R.id.pg_save);
		mCancel = findViewById(R.id.pg_cancel);
		rotateLeft = findViewById(R.id.pg_rotate_left);
		rotateRight = findViewById(R.id.pg_rotate_right);
		if(mSave != null) mSave.setOnClickListener(this);
		if(mCancel != null) mCancel.setOnClickListener(this);
		if(rotateLeft != null) rotateLeft.setOnClickListener(this);
		if(rotateRight != null) rotateRight.setOnClickListener(this);
		
		try {
			// The image is first decoded scaled to the screen, then rotated by the angle
			// ImageDispose reads from the file; a null bitmap or any exception finishes the screen
			// with no result.
			mBitmap = createBitmap(mPath, screenWidth, screenHeight);
			int angle = ImageDispose.readPictureDegree(mPath);
			mBitmap = ImageDispose.rotaingImageView(angle, mBitmap);
			if(mBitmap != null){
				resetImageView(mBitmap);
			}else{
				finish();
			}
		} catch (Exception e) {
			finish();
		}
		// The progress bar is laid over the content after loading and stays invisible until
		// SHOW_PROGRESS arrives.
		addProgressbar();
	}
	/**
	 * 方法：获取手机的 宽高
	 */
	private void getWindowWH(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
	/**
	 * 方法：加载图 到 CropImageView
	 * @param bitmap
	 */
	private void resetImageView(Bitmap bitmap) {
		mImageView.clear();
		mImageView.setImageBitmap(bitmap);
		// A new CropImage is created for the bitmap, and every save and rotate action in onClick
		// goes through it.
		mImageView.setImageBitmapResetBase(bitmap, true);
		mCrop = new CropImage(this, mImageView, mHandler, mStyleId);
		mCrop.crop(bitmap);
	
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.pg_cancel){//cancel
			finish();
		}else if(v.getId() == R.id.pg_save){
			Bitmap croppedBitmap = mCrop.cropAndSave();
			String path = mCrop.saveToLocal(croppedBitmap);
			Intent intent = new Intent();
			intent.putExtra("path", path);
			setResult(RESULT_OK, intent);
			finish();
		}else if(v.getId() == R.id.pg_rotate_left){//rotate left
			// 270 degrees turns the image a quarter turn left; the 90 below turns it a quarter
			// turn right.
			mCrop.startRotate(270.0f);
		}else if(v.getId() == R.id.pg_rotate_right){// rotate right
			mCrop.startRotate(90.0f);
		}
	}
	protected void addProgressbar(){
		mProgressBar = new ProgressBar(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER | Gravity.CENTER_HORIZONTAL;
		addContentView(mProgressBar, params);
		mProgressBar.setVisibility(View.INVISIBLE);
	}
	
	public Bitmap createBitmap(String picPath,int width,int height) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(picPath, opts);
			int newWidth = opts.outWidth;
			int newHeight = opts.outHeight;

			double scaleH = 0;
			// Scaling happens only when the image is at least as large as the screen in both
			// directions, and the longer side is fitted. Example on a 1080x1920 screen: a
			// 3000x4000 image is taller, so scaleH is 4000/1920, about 2.08, giving 1440x1920 and
			// inSampleSize 3. A 2000x1000 image is shorter than the screen, so scaleH stays 0 and
			// the image loads at full size.
			if (opts.outWidth >= width && opts.outHeight >= height) {
				if (newWidth>newHeight) {
					scaleH = (double) newWidth / width;
					newHeight = (int) (newHeight / scaleH);
					newWidth = width;
				}else{
					scaleH = (double) newHeight / height;
					newWidth = (int) (newWidth / scaleH);
					newHeight = height;
				}
			}

			opts = new BitmapFactory.Options();
			// The fraction is dropped and 1 is added, so the sample size is never below 1.
			// outWidth and outHeight set below are fields the decoder fills in, so the reduction
			// comes from inSampleSize.
			opts.inSampleSize = (int) scaleH + 1;

			opts.inJustDecodeBounds = false;
			opts.outHeight = newHeight;
			opts.outWidth = newWidth;
			// Errors are swallowed here, so a failed decode yields null rather than an exception.
			bitmap = BitmapFactory.decodeFile(picPath, opts);

		} catch (Exception e) {
		}
		return bitmap;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the bitmap's pixel memory if the field still holds it and it is not already
		// recycled.
		if(mBitmap != null && !mBitmap.isRecycled()){
			mBitmap.recycle();
		}
		System.gc();
	}

}

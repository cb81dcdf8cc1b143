/*
 * Wraps the shared Universal Image Loader singleton so a caller can fetch a bitmap, or show one in
 * an ImageView, with one fixed set of display options. Every request passes this object as the
 * library's listener. Each callback then forwards to whichever listener is stored at that moment,
 * and does nothing when none is stored. The load overloads that take a listener overwrite the
 * stored one, so requests still in flight report to the latest listener, not the one given with
 * their own call.
 */
package General.View.AD;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class AsyncImageLoader implements ImageLoadingListener,ImageLoadingProgressListener {
	/**
	 * Set by setImageLoadingListener or by any load overload that takes a listener. It may stay
	 * null, in which case load callbacks are dropped.
	 */
	private ImageLoadingListener mListener;
	private ImageLoadingProgressListener mProgressListener;
	private ImageLoader mImageLoader; 
	private DisplayImageOptions options;
	public AsyncImageLoader(Context context) {
		this(context,0);
	}
	/**
	 * def is used for all three drawable settings below. The one-argument constructor passes 0.
	 */
	public AsyncImageLoader(Context context , int def) {
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(def)
		.showImageForEmptyUri(def)
		.showImageOnFail(def)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
		.build();
		mImageLoader = ImageLoader.getInstance();
	}
	/**
	 * Builds the same options as the two-argument constructor plus a RoundedBitmapDisplayer, so
	 * images shown in an ImageView get corners rounded by r pixels.
	 */
	public AsyncImageLoader(Context context , int def,int r) {
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(def)
		.showImageForEmptyUri(def)
		.showImageOnFail(def)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(r)).imageScaleType(ImageScaleType.EXACTLY)
		.build();
		mImageLoader = ImageLoader.getInstance();
	}

	private BitmapFactory.Options getDefaultOptions() {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return options;
	}

	public void setImageLoadingListener(ImageLoadingListener listener) {
		mListener = listener;
	}

	public void ImageLoadingProgressListener(ImageLoadingProgressListener listener) {
		mProgressListener = listener;
	}

	public void load(String url) {
		// Uses the library's default display options, not the ones built in the constructor. No
		// progress listener is registered, so onProgressUpdate is not reached from this call.
		mImageLoader.loadImage(url, this);
	}

	public void load(String url, ImageLoadingListener l) {
		mListener = l;
		// Loads without a target view or size limit, using the constructor's options. Progress is
		// not reported because null is passed for the progress listener.
		mImageLoader.loadImage(url,(ImageSize)null,options,(ImageLoadingListener) this,(ImageLoadingProgressListener)null);
	}

	public void load(String url, ImageView imageView) {
		mImageLoader.displayImage(url,imageView, options, this,this);
	}

	public void load(String url, ImageView imageView, ImageLoadingListener l) {
		mListener = l;
		mImageLoader.displayImage(url,imageView, options, this,this);
	}

	public void load(String url, ImageView imageView, ImageLoadingListener l,
			ImageLoadingProgressListener pl) {
		mListener = l;
		mProgressListener = pl;
		mImageLoader.displayImage(url,imageView,options, this,this);
	}

	public void clear(){
		// Empties the disk and memory caches of the shared singleton, so cached images are dropped
		// for every other user of ImageLoader as well.
		mImageLoader.clearDiskCache();
		mImageLoader.clearMemoryCache();
	}
	@Override
	public void onProgressUpdate(String imageUri, View view, int current,
			int total) {
		if(mProgressListener!=null)
			mProgressListener.onProgressUpdate(imageUri, view, current, total);
	}
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		if(mListener!=null)
			mListener.onLoadingStarted(imageUri, view);
	}
	@Override
	public void onLoadingFailed(String imageUri, View view,
			com.nostra13.universalimageloader.core.assist.FailReason failReason) {
		if(mListener!=null)
			mListener.onLoadingFailed(imageUri, view, failReason);
	}
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if(mListener!=null)
			mListener.onLoadingComplete(imageUri, view, loadedImage);
	}
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		if(mListener!=null)
			mListener.onLoadingCancelled(imageUri, view);
	}
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
}

package General.View.AD;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.a.d;
import com.nostra13.universalimageloader.core.a.e;
import com.nostra13.universalimageloader.core.c.c;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;
import com.nostra13.universalimageloader.core.e.a_2;
import com.nostra13.universalimageloader.core.e.b_2;

/**
 * Registers itself as the callback for every load and forwards each callback to whatever mListener
 * or mProgressListener is set at that moment. If the matching field is null, the callback is
 * dropped.
 */
public class AsyncImageLoader implements a_2,b_2 {
	private a_2 mListener;
	private b_2 mProgressListener;
	private d_2 mImageLoader; 
	private c_2 options;
	public AsyncImageLoader(Context context) {
		this(context,-1);
	}
	/**
	 * def is used for all three drawable settings below. The one-argument constructor passes -1.
	 */
	public AsyncImageLoader(Context context , int def) {
		options = new c_2.a_2()
		.b(def)
		.c(def)
		.d(def)
		.b(true).d(true).e(true).a(d.EXACTLY)
		.d();
		mImageLoader = d_2.a();
	}
	/**
	 * Same options as the two-argument constructor, plus a c built from r.
	 */
	public AsyncImageLoader(Context context , int def,int r) {
		options = new c_2.a_2()
		.b(def)
		.c(def)
		.d(def)
		.b(true).d(true).e(true).a(new c(r)).a(d.EXACTLY)
		.d();
		mImageLoader = d_2.a();
	}

	private BitmapFactory.Options getDefaultOptions() {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return options;
	}

	public void setImageLoadingListener(a_2 listener) {
		mListener = listener;
	}

	public void ImageLoadingProgressListener(b_2 listener) {
		mProgressListener = listener;
	}

	/**
	 * This overload does not pass options, unlike the others.
	 */
	public void load(String url) {
		mImageLoader.a(url, this);
	}

	/**
	 * mListener is shared by all loads. Setting it here also redirects callbacks that are still
	 * pending from earlier loads.
	 */
	public void load(String url, a_2 l) {
		mListener = l;
		mImageLoader.a(url,(e)null,options,(a_2) this,(b_2)null);
	}

	public void load(String url, ImageView imageView) {
		mImageLoader.a(url,imageView, options, this,this);
	}

	public void load(String url, ImageView imageView, a_2 l) {
		mListener = l;
		mImageLoader.a(url,imageView, options, this,this);
	}

	public void load(String url, ImageView imageView, a_2 l,
			b_2 pl) {
		mListener = l;
		mProgressListener = pl;
		mImageLoader.a(url,imageView,options, this,this);
	}

	public void clear(){
		mImageLoader.h();
		mImageLoader.d();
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
			com.nostra13.universalimageloader.core.a.b_2 failReason) {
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
	public d_2 getImageLoader() {
		return mImageLoader;
	}
}

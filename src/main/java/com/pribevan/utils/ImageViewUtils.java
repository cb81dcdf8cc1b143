/*
 * Static image helpers that share one process-wide LruCache. display hands an ImageView to
 * universal-image-loader, which does its own memory and disk caching; display2 builds a Volley
 * ImageLoader once, backed by the LruCache through the add and get methods, and binds a
 * NetworkImageView to it. The other methods decode, compress, save, resolve a picked uri to a path
 * or download a bitmap, and keep no state.
 */
package com.pribevan.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pribevan.AppContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image helpers: network display (universal-image-loader for ImageView, Volley for
 * NetworkImageView), one in-memory bitmap cache, compression and files.
 */
public class ImageViewUtils {

    /**
     * The limit is an eighth of the VM's maximum heap in KB, and sizeOf counts each bitmap in KB,
     * so both use the same unit. Example: a 256 MB heap gives 32768 KB, and a 500 by 500 ARGB_8888
     * bitmap of 1,000,000 bytes counts as 976.
     */
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };
    /**
     * Created by the first display2 call and reused after that; AppContext's request queue must
     * exist by then.
     */
    private static com.android.volley.toolbox.ImageLoader volleyLoader;

    public static void display(String url, ImageView imageView, int loadingRes, int failedRes, Context context) {
        // An empty or null url shows failedRes like a failed load; loadingRes shows while the
        // image loads.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes)
                .showImageForEmptyUri(failedRes)
                .showImageOnFail(failedRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Uses the universal-image-loader singleton, which must be initialised before this is
        // called.
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void display2(String url, NetworkImageView imageView, int loadingRes, int failedRes, Context context) {
        if (volleyLoader == null) {
            volleyLoader = new com.android.volley.toolbox.ImageLoader(AppContext.getInstance().getRequestQueue(),
                    new com.android.volley.toolbox.ImageLoader.ImageCache() {
                        @Override
                        public Bitmap getBitmap(String key) {
                            return getBitmapFromMemCache(key);
                        }

                        @Override
                        public void putBitmap(String key, Bitmap bitmap) {
                            addBitmapToMemoryCache(key, bitmap);
                        }
                    });
        }
        // The default image shows until the request completes, and failedRes replaces it on error.
        imageView.setDefaultImageResId(loadingRes);
        imageView.setErrorImageResId(failedRes);
        imageView.setImageUrl(url, volleyLoader);
    }

    public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry is kept rather than replaced by a second put under the same key; the
        // get also marks that entry recently used.
        if (getBitmapFromMemCache(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }

    public static Bitmap getBitmapFromMemCache(String key) {
        return memoryCache.get(key);
    }

    public static void removeBitmapFromMemoryCache(String key) {
        memoryCache.remove(key);
    }

    /**
     * Decodes a drawable without alpha (RGB_565), half the memory of the default.
     */
    public static Bitmap getBitmapNoAlpha(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes per pixel instead of the 4 of ARGB_8888 and drops transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * Lowers the JPEG quality step by step until the image takes at most 100 KB.
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Stops at 100 KB or quality 10, whichever comes first, so the result can still be larger
        // than 100 KB. Sizes are whole KB, so up to 103,423 bytes count as 100 and pass. Example:
        // 300 KB at quality 100, 180 at 90, 95 at 80 stops at 80.
        while (out.size() / 1024 > 100 && quality > 10) {
            // Drops the previous attempt so that size measures only the new encoding.
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The returned bitmap is decoded from the compressed bytes, so it carries the JPEG loss;
        // the input bitmap is left as it is.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
    }

    /**
     * Writes the bitmap as JPEG to fileName in external storage, where the screens read it back.
     */
    public static void saveFile(Bitmap bitmap, String fileName) throws IOException {
        // Creates or overwrites the file at the root of external storage; the caller gets the
        // IOException if it cannot be opened.
        FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), fileName));
        // close runs in finally so the stream is released even when compress or flush throws.
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Path of a picked image: a file uri's path, or a media uri's DATA column; null if unknown.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A uri with no scheme is treated as a plain file path.
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        // Other schemes go through the content resolver, asking only for the DATA column; no
        // cursor or no row leaves the path null.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Downloads an image (call off the main thread); null when it cannot be fetched.
     */
    public static Bitmap urlToBitMap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = null;
            try {
                in = conn.getInputStream();
                // decodeStream gives null for data that is not an image, so null stands for both a
                // failed fetch and an unreadable image.
                return BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) {
                    in.close();
                }
                conn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

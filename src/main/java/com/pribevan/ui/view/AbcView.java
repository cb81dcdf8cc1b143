/*
 * Pans a bitmap wider than the screen slowly back and forth on a SurfaceView using a background
 * thread. The constructor decodes and caches the bitmap and derives maxLeft, the horizontal
 * travel. surfaceCreated starts a MyLoop thread; surfaceDestroyed clears the volatile isDrawing
 * flag and joins that thread so no frame is drawn on a released surface.
 */
package com.pribevan.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.pribevan.R;
import com.pribevan.utils.ImageViewUtils;

/**
 * 类名称： 动画view
 */
public class AbcView extends SurfaceView implements SurfaceHolder.Callback {

    private Paint mPaint;
    private SurfaceHolder mHolder;
    private boolean mLocked = false;
    private Bitmap mBitmap;
    private final Context mContext;
    private int maxLeft;
    /**
     * Volatile because surfaceDestroyed writes it on the UI thread while MyLoop reads it on the
     * draw thread.
     */
    volatile boolean isDrawing = true;
    private Thread mDrawThread;

    public AbcView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mHolder = getHolder();
        mHolder.addCallback(this);
        if (null == mBitmap) {
            mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.super_man_enjoy);
            ImageViewUtils.addBitmapToMemoryCache("super_man_enjoy", mBitmap);
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidght = wm.getDefaultDisplay().getWidth();
        // Travel in pixels, e.g. a 1500 px bitmap on a 1080 px screen gives 420.
        maxLeft = mBitmap.getWidth() - screenWidght;

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isDrawing = true;
        Canvas canvas = mHolder.lockCanvas();
        if (null != mBitmap) {
            mDrawThread = new Thread(new MyLoop());
            mDrawThread.start();

        }
        mHolder.unlockCanvasAndPost(canvas);
        Log.e("TAG", "isDrawing=true;");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The loop exits after the frame it is currently drawing; wait for it before the surface goes away.
        isDrawing = false;
        if (mDrawThread != null) {
            try {
                mDrawThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status that join cleared when it threw.
                Thread.currentThread().interrupt();
            }
            mDrawThread = null;
        }
    }

    // 横向来回平移绘制图片
    class MyLoop implements Runnable {

        public void run() {
            int left = 0;
            boolean isReduce = true;
            while (isDrawing) {
                try {
                    if (null == mBitmap) {
                        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.super_man_enjoy);
                        ImageViewUtils.addBitmapToMemoryCache("super_man_enjoy", mBitmap);
                    }
                    // lockCanvas may return null, e.g. while the surface is going away, so that
                    // frame is skipped but the position still advances.
                    Canvas canvas = mHolder.lockCanvas();
                    if (canvas != null) {
                        canvas.drawColor(Color.WHITE);
                        canvas.drawBitmap(mBitmap, left, 0, null);
                        mHolder.unlockCanvasAndPost(canvas);
                    }
                    Thread.sleep(50);
                    // Moves one pixel per frame of about 50 ms: with maxLeft 420, left falls from
                    // 0 to -421, flips, climbs back to 0, then flips again.
                    if (left < -maxLeft) {
                        isReduce = false;
                    } else if (left >= 0) {
                        isReduce = true;
                    }
                    if (isReduce) {
                        left--;
                    } else {
                        left++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}

/*
 * Auto-advancing banner: a FrameLayout stacking a ViewPager under a row of dots at the bottom
 * centre. setImageResources builds one ImageView page and one dot per ADInfo, hands image loading
 * and taps to the caller's listener, sets an adapter over the shared mPages list, and restarts the
 * cycle. mCycle reposts itself every 3 seconds. Attaching starts the cycle and detaching stops it,
 * and each start first removes any pending post, so only one chain runs. A page listener moves the
 * focused dot to the current page.
 */
package com.pribevan.ui.view.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pribevan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: a pager of images with a row of page dots, turning to the next page every 3 seconds
 * while attached. The listener loads each image and hears taps.
 */
public class ImageCycleView extends FrameLayout {

    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(ADInfo info, int position, View imageView);
    }

    private static final long CYCLE_DELAY = 3000;
    private final ViewPager mPager;
    private final LinearLayout mDots;
    private final List<ImageView> mPages = new ArrayList<>();

    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            // With one page or none there is nothing to turn to, but the timer keeps rescheduling
            // itself.
            if (mPages.size() > 1) {
                // Wraps from the last page to the first: with 4 pages, page 3 goes to (3 + 1) % 4
                // = 0.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mPages.size());
            }
            postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDots = new LinearLayout(context);
        addView(mDots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    public void setImageResources(final ArrayList<ADInfo> infos, final ImageCycleViewListener listener) {
        mPages.clear();
        mDots.removeAllViews();
        for (int i = 0; i < infos.size(); i++) {
            // A final index captured by this page's tap listener.
            final int position = i;
            final ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the ADInfo at this index, the index itself and the tapped view.
                    listener.onImageClick(infos.get(position), position, v);
                }
            });
            // Image loading is left to the listener; this view only supplies the target ImageView.
            listener.displayImage(infos.get(i).getUrl(), page);
            mPages.add(page);
            ImageView dot = new ImageView(getContext());
            // Padding is in raw pixels, not scaled for screen density.
            dot.setPadding(6, 6, 6, 6);
            mDots.addView(dot);
        }
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page view is its own key, so a view matches only the object instantiateItem
                // returned for it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Adds the prebuilt view for this position; destroyItem removes it again when the
                // pager drops that position.
                container.addView(mPages.get(position));
                return mPages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // A pager laid out before populates at once in setAdapter, which it skips off the window (a
        // rebound list header); a layout pass makes the pages.
        mPager.requestLayout();
        // The dots start on the first page.
        showDot(0);
        // Removing any pending post first keeps a single cycle chain when images are set again.
        removeCallbacks(mCycle);
        postDelayed(mCycle, CYCLE_DELAY);
    }

    private void showDot(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            ((ImageView) mDots.getChildAt(i)).setImageResource(
                    i == position ? R.drawable.ic_page_indicator_focused : R.drawable.ic_page_indicator);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cycle runs only while the view is attached; removing first prevents a second chain
        // if one is already queued.
        removeCallbacks(mCycle);
        postDelayed(mCycle, CYCLE_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before detaching, so no pending post remains once the view leaves the window.
        removeCallbacks(mCycle);
        super.onDetachedFromWindow();
    }
}

/*
 * Full-screen image viewer that takes a list of image URLs and a start index from the intent. It
 * builds one zoomable TouchImageView per non-null URL and pages through them with a ViewPager,
 * while a label shows the position as "n/total". Tapping an image, the back button or the system
 * back key finishes the activity with the same transition.
 */
package com.pribevan.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevan.AppContext;
import com.pribevan.R;
import com.pribevan.ui.view.TouchImageView;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends Activity {
    private ArrayList<String> mList;
    private ViewPager mImageViewpager;
    private TextView mPageText;
    private ImageButton mBackImage;
    /**
     * Built once in initView; the adapter only attaches and detaches these same views.
     */
    private List<View> mSplashViews = new ArrayList<>();
    private int mIndex;
    /**
     * Number of pages: the non-null URLs in the extra, or 1 when the extra is absent, so one page
     * is still shown.
     */
    private int mTotalImage = 0;
    private ArrayList<String> mRealList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        AppContext.getInstance().addActivity(getClass(), this);
        // Pager positions start at 0, so the default of 0 selects the first page.
        mIndex = getIntent().getIntExtra("index", 0);
        mList = getIntent().getStringArrayListExtra("list");
        // Null entries are dropped: ["a", null, "b"] gives mRealList ["a", "b"] and mTotalImage 2.
        if (mList != null) {
            for (String url : mList) {
                if (url != null) {
                    mTotalImage++;
                    mRealList.add(url);
                }
            }
        } else {
            mTotalImage = 1;
        }

        initView();
    }

    public void initView() {
        mPageText = (TextView) findViewById(R.id.page_text);
        mImageViewpager = (ViewPager) findViewById(R.id.image_viewpager);
        mBackImage = (ImageButton) findViewById(R.id.back_image);
        /*设置返回按钮的监听*/
        mBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_normal_enter, R.anim.anim_normal_exit);
            }
        });
        for (int i = 0; i < mTotalImage; i++) {
            /*动态生成Viewpage*/
            TouchImageView imageView = new TouchImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // An index past mRealList, which happens only when the extra was absent, passes null
            // to NullUtils.handleString, so that single page still goes through display with its
            // load and failure drawables.
            ImageViewUtils.display(NullUtils.handleString(i < mRealList.size() ? mRealList.get(i) : null), imageView, R.drawable.ic_default_load, R.drawable.ic_default_failed, this);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.anim_normal_enter, R.anim.anim_normal_exit);
                }
            });
            mSplashViews.add(imageView);
        }
        // Views are added on instantiate and removed on destroy; isViewFromObject compares by
        // identity because instantiateItem returns the view itself as its key.
        mImageViewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mSplashViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mSplashViews.get(position));
                return mSplashViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mSplashViews.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Set by hand because the listener is added after setCurrentItem, so the first selection
        // never reaches onPageSelected. Example: index 0 with 3 images shows "1/3".
        mPageText.setText(mIndex + 1 + "/" + mTotalImage);
        // Must follow setAdapter, because with no adapter the pager ignores the call.
        mImageViewpager.setCurrentItem(mIndex);
        mImageViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mPageText.setText((position + 1) + "/" + mTotalImage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Uses the same exit path as the back button and image taps, so every way out plays the same
     * animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_normal_enter, R.anim.anim_normal_exit);
    }
}

/*
 * Horizontal tab strip bound to a ViewPager by setViewPager, which builds one equally weighted
 * TextView per page and attaches a page-change listener. mPosition and mOffset hold the indicator
 * state: the pager's scroll callbacks update them, and select resets them. onDraw paints a 3dp bar
 * under the tab at mPosition, shifted by mOffset tab widths. select also colours the current tab
 * in the primary colour and every other tab grey.
 */
package com.pribevan.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribevan.R;

/**
 * Tab row for a ViewPager: one tab per page title, sharing the width; tapping a tab selects its
 * page, and a line under the tabs follows the pager while it scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout mTabs;
    private final Paint mPaint = new Paint();
    private ViewPager mPager;
    private int mPosition;
    private float mOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        // A HorizontalScrollView skips onDraw by default; without this the indicator bar would
        // never be painted.
        setWillNotDraw(false);
        mTabs = new LinearLayout(context);
        // All tabs live in this one child; setFillViewport(true) stretches it to the strip's
        // width, so the tab weights divide that width.
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPaint.setColor(getResources().getColor(R.color.colorPrimary));
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        mTabs.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // A final copy, so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            mTabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mPosition = position;
                // positionOffset runs from 0 to 1 on the way to page position + 1; 0.5 puts the
                // bar halfway between those two tabs.
                mOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Marks the pager's current page at once, before any scroll callback arrives.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        mPosition = position;
        mOffset = 0;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(i == position ? mPaint.getColor() : 0xff666666);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabs.getChildAt(mPosition);
        if (tab == null) {
            return;
        }
        // Relies on equal tab widths: with 120 px tabs, mPosition 1 and mOffset 0.25, the bar
        // starts at 120 + 0.25 * 120 = 150.
        float left = tab.getLeft() + mOffset * tab.getWidth();
        float lineHeight = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - lineHeight, left + tab.getWidth(), getHeight(), mPaint);
    }
}

/*
 * Scrolling picker: a ScrollView holding one vertical LinearLayout of centred TextView rows, each
 * counted as tall as the first row once measured. setItems pads the list, sizes the view to 2 *
 * offset + 1 rows and selects the first real item, so setOffset must be called before it. After a
 * finger lifts, mScrollCheck checks the scroll position every 50 ms until it stops changing, then
 * snaps to the nearest row and selects it. select colours the chosen row and reports it to the
 * listener.
 */
package com.pribevan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: shows offset * 2 + 1 rows, the middle one being the selection. The list is
 * padded with offset empty rows at each end, so selected indexes run from offset to
 * offset + items - 1. When scrolling stops the wheel snaps to a row and reports it.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private final LinearLayout mContainer;
    private final List<String> mItems = new ArrayList<>();
    private int mOffset = 1;
    private int mItemHeight;
    private int mSelectedIndex;
    private int mLastScrollY;
    private OnWheelViewListener mListener;

    private final Runnable mScrollCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() != mLastScrollY) {
                mLastScrollY = getScrollY();
                // Still moving: wait another 50 ms and compare again.
                postDelayed(this, 50);
                return;
            }
            // Nearest row to the top edge; that row sits offset rows above the middle slot. With
            // row height 40 and scroll 95, 2.375 rounds to row 2, the wheel snaps to 80 and
            // selects index 2 + offset.
            int row = Math.round(getScrollY() / (float) mItemHeight);
            smoothScrollTo(0, row * mItemHeight);
            select(row + mOffset);
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mContainer);
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    public void setItems(List<String> items) {
        mItems.clear();
        for (int i = 0; i < mOffset; i++) {
            mItems.add("");
        }
        mItems.addAll(items);
        for (int i = 0; i < mOffset; i++) {
            mItems.add("");
        }
        mContainer.removeAllViews();
        for (String item : mItems) {
            TextView row = new TextView(getContext());
            row.setText(item);
            row.setGravity(Gravity.CENTER);
            // 12dp of padding on every side, converted to pixels.
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            mContainer.addView(row);
        }
        View first = mContainer.getChildAt(0);
        // Measured without constraints so its height is known before any layout pass; this first,
        // empty row's height is used as every row's height.
        first.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        mItemHeight = first.getMeasuredHeight();
        // With offset 1 the view shows 3 rows, the middle one being the selection; the view must
        // already have layout params, since they are changed in place.
        getLayoutParams().height = mItemHeight * (mOffset * 2 + 1);
        setLayoutParams(getLayoutParams());
        select(mOffset);
    }

    /** Selects item {@code position} of the list given to setItems. */
    public void setSeletion(final int position) {
        select(position + mOffset);
        post(new Runnable() {
            @Override
            public void run() {
                // Posted to run after pending work on the view; scrolling by position rows puts
                // that item in the middle slot.
                smoothScrollTo(0, position * mItemHeight);
            }
        });
    }

    private void select(int index) {
        // Keeps the index on the real items: with offset 1 and 3 items (5 rows), any index ends up
        // between 1 and 3.
        mSelectedIndex = Math.max(mOffset, Math.min(index, mItems.size() - mOffset - 1));
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            ((TextView) mContainer.getChildAt(i)).setTextColor(i == mSelectedIndex ? 0xff0288ce : 0xffbbbbbb);
        }
        if (mListener != null && mSelectedIndex < mItems.size() - mOffset) {
            // The index passed on counts the padding rows; subtracting the offset gives the
            // position in the caller's list.
            mListener.onSelected(mSelectedIndex, mItems.get(mSelectedIndex));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Checking starts only when the finger lifts, which covers both a plain drag and a
            // fling.
            mLastScrollY = getScrollY();
            postDelayed(mScrollCheck, 50);
        }
        return super.onTouchEvent(ev);
    }
}

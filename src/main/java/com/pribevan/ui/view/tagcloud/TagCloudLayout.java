/*
 * Builds one child view per tag from a TagBaseAdapter and flows the views into wrapped rows.
 * setAdapter registers a data-set observer, so every notifyDataSetChanged from the adapter,
 * including toggle and updateData, rebuilds all children through fill. onMeasure measures the
 * children against the inner width and uses place to get the height. onLayout runs the same place
 * walk to position them, so both passes break rows at the same tags. Clicks go to the listener
 * when one is set, otherwise to the adapter's toggle, which triggers the rebuild.
 */
package com.pribevan.ui.view.tagcloud;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the adapter's tags out left to right, wrapping to a new line when a row is full. A tap on
 * a tag goes to the TagItemClickListener if one is set, else toggles the tag's selection.
 */
public class TagCloudLayout extends ViewGroup {

    public interface TagItemClickListener {
        void itemClick(int position);
    }

    private TagBaseAdapter mAdapter;
    private TagItemClickListener mListener;
    /**
     * Gap between tags in a row and between rows: 8 dp in pixels, e.g. 16 px at density 2.0.
     */
    private final int mSpacing;

    /**
     * Rebuilds every child on each adapter change, so the selection the tags show always comes
     * from the adapter.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    /**
     * The old adapter is unregistered first so its changes no longer rebuild this layout; the new
     * adapter must be non-null, since it is registered right away.
     */
    public void setAdapter(TagBaseAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        fill();
    }

    public void setItemClickListener(TagItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Discards all current tag views and asks the adapter for a fresh one per position;
     * convertView is null, so no view is reused.
     */
    private void fill() {
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Copied into a final local so each click listener keeps its own position.
            final int position = i;
            View tag = mAdapter.getView(i, null, this);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.itemClick(position);
                    } else {
                        mAdapter.toggle(position);
                    }
                }
            });
            addView(tag);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Children may be at most the width inside the padding and any height, so no tag should be
        // wider than one row.
        measureChildren(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The measured width is the spec size in every mode; the height is the bottom of the last
        // row plus the bottom padding, clamped by resolveSize to the height spec.
        setMeasuredDimension(width, resolveSize(place(width, false) + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the layout's own width (r - l), the same width place got in onMeasure, so the rows
        // break at the same tags.
        place(r - l, true);
    }

    /** Walks the rows (laying the tags out if asked) and returns the bottom of the last row. */
    private int place(int width, boolean layout) {
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // A tag moves to a new row only if it is not first in its row and would end past the
            // right padding edge. Example: padding 0, width 300, spacing 16, tags 120 wide: the
            // first sits at x=0, the second at 136 (ends at 256), the third at 272 would end at
            // 392 > 300, so it wraps to x=0, y = rowHeight + 16.
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            // Spacing is added after every tag, but the break test uses only the next tag's own
            // width, so trailing spacing never forces a wrap.
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
        // Excludes the bottom padding, which onMeasure adds; with no children this is just the top
        // padding.
        return y + rowHeight;
    }
}

/*
 * Swipe-menu RecyclerView variant that never allows pulling down. It allows pulling up only when
 * the list is empty or its last item is fully in view, and mCount must track the adapter size via
 * updateCount.
 */
package com.pribevan.ui.view.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class MyRecyclerView2 extends SwipeMenuRecyclerView implements Pullable {


	private Context mContext;
	public LinearLayoutManager mLayoutManager;
	private int mCount = 0;

	public MyRecyclerView2(Context context) {
		super(context);
		mContext = context;
		mLayoutManager = new LinearLayoutManager(mContext);
		setLayoutManager(mLayoutManager);
	}

	public MyRecyclerView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mLayoutManager = new LinearLayoutManager(mContext);
		setLayoutManager(mLayoutManager);
	}

	public MyRecyclerView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mLayoutManager = new LinearLayoutManager(mContext);
		setLayoutManager(mLayoutManager);
	}

	/**
	 * Always false, so pull-down is never reported as possible for this list.
	 */
	@Override
	public boolean canPullDown() {
		return false;
	}

	@Override
	public boolean canPullUp() {
		// Same bottom check as MyRecyclerView. With 20 items and positions 14 to 19 visible, child
		// 5's bottom must be at or above the measured height.
		if (mCount == 0) 
		{
			return true;
		} 
		else if (mLayoutManager.findLastVisibleItemPosition() == (mCount -1)
				&& getChildAt(mLayoutManager.findLastVisibleItemPosition()- mLayoutManager.findFirstVisibleItemPosition())!= null 
				&& getChildAt(mLayoutManager.findLastVisibleItemPosition()- mLayoutManager.findFirstVisibleItemPosition()).getBottom() <= getMeasuredHeight()) 
		{
			return true;
		}
		else 
		{
			return false;
		}
	}
	
	public void updateCount(int count)
	{
		mCount = count;
	}
	
}

/*
 * RecyclerView with a vertical LinearLayoutManager that reports whether its list sits at the top
 * or bottom edge, so it can be pulled. Both checks read mCount, which callers must keep equal to
 * the adapter's item count through updateCount.
 */
package com.pribevan.ui.view.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyRecyclerView extends RecyclerView implements Pullable {

	private Context mContext;
	public LinearLayoutManager mLayoutManager;
	/**
	 * Item count used by the edge checks. Zero means empty, and an empty list allows pulling both
	 * ways.
	 */
	private int mCount = 0;

	public MyRecyclerView(Context context) {
		super(context);
		mContext = context;
		mLayoutManager = new LinearLayoutManager(mContext);
		setLayoutManager(mLayoutManager);
	}

	public MyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mLayoutManager = new LinearLayoutManager(mContext);
		setLayoutManager(mLayoutManager);
	}

	public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mLayoutManager = new LinearLayoutManager(mContext);
		setLayoutManager(mLayoutManager);
	}

	@Override
	public boolean canPullDown() {
		// When not empty, pull down needs position 0 to be the first visible item with its top not
		// scrolled above the view.
		if (mCount == 0) 
		{
			return true;
		} 
		else if (mLayoutManager.findFirstVisibleItemPosition() == 0
				&&  getChildAt(0).getTop() >= 0) 
		{
			return true;
		}
		else
		{	
			return false;
		}
	}

	@Override
	public boolean canPullUp() {
		// getChildAt takes an index among attached children, so last minus first visible position
		// picks the last child. With first 5 and last 12 that is child 7, whose bottom must fit
		// within the measured height.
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

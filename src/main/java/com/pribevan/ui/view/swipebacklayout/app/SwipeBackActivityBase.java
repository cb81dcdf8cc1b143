/*
 * Operations an activity exposes for swipe-back: its layout, an enable switch, and
 * scroll-to-finish.
 */
package com.pribevan.ui.view.swipebacklayout.app;

import com.pribevan.ui.view.swipebacklayout.SwipeBackLayout;

public interface SwipeBackActivityBase {

	public SwipeBackLayout getSwipeBackLayout();

	public void setSwipeBackEnable(boolean enable);
	
	public void scrollToFinishActivity();
}

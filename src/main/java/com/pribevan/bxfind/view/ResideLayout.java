/*
 * Adds a reside effect to SlidingPaneLayout. The constructor installs the layout's own slide
 * listener, while the overridden setter only stores an outside listener, so each slide, open or
 * close first rescales the views and then forwards the call.
 */
package com.pribevan.bxfind.view;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Side menu container: the first child is the menu, the second the content. Opening slides the
 * content to the side and shrinks it while the menu grows into view.
 */
public class ResideLayout extends SlidingPaneLayout {
	private static final float CONTENT_SHRINK = 0.2f;
	private static final float MENU_GROW = 0.3f;
	private PanelSlideListener listener;

	public ResideLayout(Context context) {
		this(context, null);
	}

	public ResideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A fade colour of 0 turns off the dimming drawn over the content while it slides.
		setSliderFadeColor(0);
		// super is called here because this class's own setter only stores the listener.
		super.setPanelSlideListener(new PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				reside(panel, slideOffset);
				if (listener != null) {
					listener.onPanelSlide(panel, slideOffset);
				}
			}

			@Override
			public void onPanelOpened(View panel) {
				reside(panel, 1);
				if (listener != null) {
					listener.onPanelOpened(panel);
				}
			}

			@Override
			public void onPanelClosed(View panel) {
				reside(panel, 0);
				if (listener != null) {
					listener.onPanelClosed(panel);
				}
			}
		});
	}

	@Override
	public void setPanelSlideListener(PanelSlideListener listener) {
		this.listener = listener;
	}

	private void reside(View panel, float offset) {
		// The offset runs from 0 (closed) to 1 (open): content scale goes 1 to 0.8, menu scale 0.7
		// to 1 and menu alpha 0 to 1. At 0.5 the content is at 0.9 and the menu at 0.85 with half
		// opacity.
		float contentScale = 1 - CONTENT_SHRINK * offset;
		// With the pivot at the left edge and vertical centre, the content's left side stays in
		// place as it shrinks.
		panel.setPivotX(0);
		panel.setPivotY(panel.getHeight() / 2f);
		panel.setScaleX(contentScale);
		panel.setScaleY(contentScale);
		View menu = getChildAt(0);
		// Skips the menu scaling when there are no children or the sliding panel is itself the
		// first child.
		if (menu != null && menu != panel) {
			float menuScale = 1 - MENU_GROW * (1 - offset);
			menu.setScaleX(menuScale);
			menu.setScaleY(menuScale);
			menu.setAlpha(offset);
		}
	}
}

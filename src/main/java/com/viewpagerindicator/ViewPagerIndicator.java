/*
 * Lays out one TextView tab per title in a horizontal row and draws an underline over them. Method
 * a registers a listener on the ViewPager whose page events drive two methods before being
 * forwarded to the optional a_2 listener. scroll moves both the underline and the row's scroll
 * position, and highlight recolours the tabs. Tab widths come from tabWidth, which falls back to
 * the screen width until the view has a size; onSizeChanged then resizes every tab and re-aligns.
 * Titles set after a are all grey until the next page selection.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Tab titles over a ViewPager with a line under the current tab. At most VISIBLE_TABS titles
 * fit the width; the row scrolls along when the pager moves further.
 */
public class ViewPagerIndicator extends LinearLayout {
	private static final int VISIBLE_TABS = 4;
	private static final int COLOR_NORMAL = 0xFF666666;
	private static final int COLOR_SELECTED = 0xFFFF8B00;

	/** The pager's page events, passed on by the indicator. */
	public interface a_2 {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int lineHeight;
	private ViewPager viewPager;
	private a_2 listener;
	private float lineOffset;

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// 3 dp in pixels; a density of 2.0 gives a 6 px line.
		lineHeight = (int) (3 * getResources().getDisplayMetrics().density);
		linePaint.setColor(COLOR_SELECTED);
		setWillNotDraw(false);
	}

	public void setTabItemTitles(List<String> titles) {
		removeAllViews();
		for (int i = 0; i < titles.size(); i++) {
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setText(titles.get(i));
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setTextColor(COLOR_NORMAL);
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewPager != null) {
						viewPager.setCurrentItem(index);
					}
				}
			});
			addView(tab, new LayoutParams(tabWidth(), LayoutParams.MATCH_PARENT));
		}
	}

	public void setOnPageChangeListener(a_2 listener) {
		this.listener = listener;
	}

	/** Follows pager and shows page pos. */
	public void a(ViewPager pager, int pos) {
		viewPager = pager;
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				scroll(position, positionOffset);
				if (listener != null) {
					listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				highlight(position);
				if (listener != null) {
					listener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (listener != null) {
					listener.onPageScrollStateChanged(state);
				}
			}
		});
		// highlight and scroll run directly so the tabs match pos even if the pager sends no page
		// event for it.
		pager.setCurrentItem(pos);
		highlight(pos);
		scroll(pos, 0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).getLayoutParams().width = tabWidth();
		}
		requestLayout();
		if (viewPager != null) {
			scroll(viewPager.getCurrentItem(), 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children so it lies over the tabs. The x is in content coordinates, so
		// the line moves with the scrolled row.
		canvas.drawRect(lineOffset, getHeight() - lineHeight, lineOffset + tabWidth(), getHeight(), linePaint);
	}

	private int tabWidth() {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		// Integer division: 1080 px gives 270 px tabs, and any remainder stays empty at the row's
		// end.
		return width / VISIBLE_TABS;
	}

	private void scroll(int position, float offset) {
		int tabWidth = tabWidth();
		lineOffset = tabWidth * (position + offset);
		int maxScroll = Math.max(0, getChildCount() - VISIBLE_TABS) * tabWidth;
		// Keeps the current tab in the third slot. With 6 tabs of 270 px, maxScroll is 540.
		// Position 3 gives x = 270, position 1 gives -270 clamped to 0, and position 5 gives 810
		// clamped to 540.
		int x = (int) ((position + offset - (VISIBLE_TABS - 2)) * tabWidth);
		scrollTo(Math.max(0, Math.min(maxScroll, x)), 0);
		invalidate();
	}

	private void highlight(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}
}

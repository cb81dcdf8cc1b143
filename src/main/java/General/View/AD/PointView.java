/*
 * setTotalPage rebuilds one fixed-size child view per page with equal margins and recomputes
 * layoutWidth, then calls setCurrentPage to repaint. setCurrentPage gives every dot a new oval
 * drawable, in the brighter colour only at the current index. currentPage keeps the selection
 * across a change in the page count.
 */
package General.View.AD;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Page dots under an AutoGallery: one dot per page, the current one highlighted.
 */
public class PointView extends LinearLayout {
	private static final int COLOR_NORMAL = 0x80FFFFFF;
	private static final int COLOR_CURRENT = 0xFFFFFFFF;
	private final int dotSize;
	private final int dotMargin;
	/** Width the dots take, margins included. */
	public int layoutWidth;
	private int currentPage;

	public PointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		float density = getResources().getDisplayMetrics().density;
		// Size and margin are 6 dp and 3 dp turned into pixels and truncated; at density 2 that
		// gives 12 px and 6 px.
		dotSize = (int) (6 * density);
		dotMargin = (int) (3 * density);
	}

	public void setTotalPage(int total) {
		removeAllViews();
		for (int i = 0; i < total; i++) {
			View dot = new View(getContext());
			LayoutParams lp = new LayoutParams(dotSize, dotSize);
			lp.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);
			addView(dot, lp);
		}
		// Each dot takes its size plus a margin on each side, so 5 pages at density 2 give 5 * (12
		// + 12) = 120 px.
		layoutWidth = total * (dotSize + 2 * dotMargin);
		// Clamps the old selection to the new range: currentPage 4 with 3 pages becomes 2, and any
		// selection with 0 pages becomes 0.
		setCurrentPage(Math.min(currentPage, Math.max(0, total - 1)));
	}

	public void setCurrentPage(int page) {
		currentPage = page;
		for (int i = 0; i < getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == page ? COLOR_CURRENT : COLOR_NORMAL);
			getChildAt(i).setBackground(dot);
		}
	}
}

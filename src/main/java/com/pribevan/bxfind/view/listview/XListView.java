/*
 * Adds a pull-to-refresh header and a pull-to-load footer to a ListView. Touch moves change the
 * header's height or the footer content's bottom margin, the release decides whether to call the
 * listener, and a Scroller animates the header back through computeScroll. refreshing and loading
 * are set here when work starts and stay set until the caller answers with stopRefresh or
 * stopLoadMore. The list also listens to its own scroll state so it can load automatically at the
 * end.
 */
package com.pribevan.bxfind.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.pribevan.bxfind.R;

/**
 * ListView with pull-down-to-refresh and pull-up-to-load-more. The refresh header is the first
 * row, so item positions in click listeners are shifted by one.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Drag resistance: a finger move of 18 px changes the header height or the footer margin by 10
	 * px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Footer bottom margin, in px, beyond which a release starts a load.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	private static final int SCROLL_DURATION = 400;
	private final Scroller scroller;
	private final View header;
	private final View headerContent;
	private final View headerArrow;
	private final View headerProgress;
	private final TextView headerHint;
	private final TextView headerTime;
	private final int headerContentHeight;
	private final View footer;
	private final View footerContent;
	private final ProgressBar footerProgress;
	private final TextView footerHint;
	private IXViewListener listener;
	/**
	 * -1 means there is no reference point; it is set on down and cleared when a gesture ends.
	 */
	private float lastY = -1;
	private boolean pullRefresh = true;
	private boolean refreshing;
	private boolean pullLoad;
	private boolean autoLoad;
	private boolean loading;
	/**
	 * Set by setfootinvisible; the footer content then appears only during a pull-up or a load.
	 */
	private boolean footInvisible;
	/**
	 * Limits the footer to a single add across repeated setAdapter calls.
	 */
	private boolean footerAdded;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		// The list registers itself as its own scroll listener; because setOnScrollListener isn't
		// overridden, a later call to it replaces this one and auto-loading stops.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Read from the layout's fixed height, so the header content must have an explicit height;
		// wrap_content would read as a negative constant and break the ready and reset checks.
		headerContentHeight = headerContent.getLayoutParams().height;
		// The header starts collapsed to 0 and grows only through pulling, autoRefresh or the
		// scroller.
		setHeaderHeight(0);
		addHeaderView(header);
		footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
		// The footer content starts hidden and unclickable until setPullLoadEnable(true) is
		// called.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in just before the first adapter is set, so it is the list's last row.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		headerContent.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footerContent.setVisibility(enable && !footInvisible ? VISIBLE : GONE);
		if (enable) {
			// The footer returns to its idle hint each time loading is enabled.
			setFooterState(false, false);
			footer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			footer.setOnClickListener(null);
		}
	}

	public void setAutoLoadEnable(boolean enable) {
		autoLoad = enable;
	}

	/** Hides the footer; it then shows only while more is loading. */
	public void setfootinvisible() {
		footInvisible = true;
		footerContent.setVisibility(GONE);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	/** Shows the header as if pulled and asks the listener to refresh. */
	public void autoRefresh() {
		if (pullRefresh && !refreshing) {
			// Jumps straight to full height without animation, and marks refreshing before calling
			// the listener so a second call is ignored.
			setHeaderHeight(headerContentHeight);
			refreshing = true;
			setHeaderState(true, false);
			if (listener != null) {
				listener.onRefresh();
			}
		}
	}

	public void stopRefresh() {
		if (refreshing) {
			// refreshing is cleared before resetHeaderHeight, so the header animates to 0 rather
			// than staying at full height.
			refreshing = false;
			setHeaderState(false, false);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			setFooterState(false, false);
			// With setfootinvisible active, the footer that was shown for the load is hidden
			// again.
			if (footInvisible) {
				footerContent.setVisibility(GONE);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If the down event was missed, the first event seen seeds lastY so its delta is 0 rather
		// than a jump.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0
					&& (headerHeight() > 0 || deltaY > 0)) {
				// The header grows by the drag divided by 1.8: from 0, a 36 px downward move gives
				// 20 px. Pushing up while it is open shrinks it, clamped at 0.
				setHeaderHeight((int) (headerHeight() + deltaY / OFFSET_RADIO));
				// The header is ready once pulled past its full content height, which flips the
				// arrow and the hint.
				setHeaderState(false, headerHeight() > headerContentHeight);
				// Keeps the header row pinned at the top while it grows.
				setSelection(0);
			} else if (pullLoad && !loading && isLastVisible() && (footerMargin() > 0 || deltaY < 0)) {
				footerContent.setVisibility(VISIBLE);
				setFooterMargin((int) (footerMargin() - deltaY / OFFSET_RADIO));
			}
			break;
		// Up, cancel and any other action end the gesture and decide what the pull triggers.
		default:
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (pullRefresh && !refreshing && headerHeight() > headerContentHeight) {
					refreshing = true;
					setHeaderState(true, false);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				// Runs on every release at the top: it animates to full height while refreshing,
				// or back to 0 otherwise.
				resetHeaderHeight();
			}
			if (isLastVisible()) {
				// A margin over 50 px starts a load; a shorter pull leaves the footer idle and,
				// with setfootinvisible active, hides it again.
				if (pullLoad && !loading && footerMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				} else if (!loading && footInvisible) {
					footerContent.setVisibility(GONE);
				}
				// The margin snaps back to 0 at once; only the header is animated.
				setFooterMargin(0);
			}
		}
		// The event always reaches ListView too, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Each frame sets the header to the scroller's current height and asks for another
			// frame until the animation ends.
			setHeaderHeight(scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && autoLoad && pullLoad && isLastVisible()
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void startLoadMore() {
		// Stops a second load from starting while one runs, or after loading was disabled.
		if (loading || !pullLoad) {
			return;
		}
		loading = true;
		footerContent.setVisibility(VISIBLE);
		setFooterState(true, false);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private boolean isLastVisible() {
		// getCount includes the header and footer, so once the adapter is set this is true when
		// the footer row is visible.
		return getLastVisiblePosition() == getCount() - 1;
	}

	private int headerHeight() {
		return header.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		// Heights below 0 are clamped, so pushing too far never inverts the header.
		lp.height = Math.max(0, height);
		header.setLayoutParams(lp);
	}

	/** Back to hidden, or to the full header while refreshing. */
	private void resetHeaderHeight() {
		int height = headerHeight();
		int target = refreshing ? headerContentHeight : 0;
		if (height != target) {
			// Animates from the current height by the difference: for example 130 to 0 scrolls
			// -130 over 400 ms, applied in computeScroll.
			scroller.startScroll(0, height, 0, target - height, SCROLL_DURATION);
			invalidate();
		}
	}

	private void setHeaderState(boolean refreshing, boolean ready) {
		headerArrow.setVisibility(refreshing ? INVISIBLE : VISIBLE);
		headerProgress.setVisibility(refreshing ? VISIBLE : INVISIBLE);
		// The arrow turns 180 degrees once a release would refresh.
		headerArrow.setRotation(ready ? 180 : 0);
		headerHint.setText(refreshing ? R.string.xlistview_header_hint_loading
				: ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	private void setFooterState(boolean loading, boolean ready) {
		footerProgress.setVisibility(loading ? VISIBLE : GONE);
		footerHint.setVisibility(loading ? GONE : VISIBLE);
		footerHint.setText(ready ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	private int footerMargin() {
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		footerContent.setLayoutParams(lp);
		// While loading, pulling doesn't change the footer's loading display.
		if (!loading) {
			setFooterState(false, lp.bottomMargin > PULL_LOAD_MORE_DELTA);
		}
	}
}

/*
 * Pull-to-refresh container that moves its children by translation, not by relayout. A single
 * offset, mOffset, is positive when pulled down and negative when pulled up, and applyOffset
 * applies it to the content, head and foot. While the state is IDLE and the content is at the
 * matching edge, dispatchTouchEvent grows the offset by half the finger's movement. release
 * compares the offset with the head or foot height, then either animates back or enters REFRESHING
 * or LOADING and calls the listener. Only refreshFinish or loadmoreFinish sets the state back to
 * IDLE, so the listener must call the matching one.
 */
package com.pribevan.ui.view.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Pull down at the top of the content to refresh, pull up at its end to load more. The content is
 * the first {@link Pullable} child (else the last child); a child just before it serves as head and
 * one just after it as foot, otherwise a status line is added for each. Released past the head
 * (foot) height the listener's onRefresh (onLoadMore) runs, and the layout holds open until
 * refreshFinish (loadmoreFinish) reports 0 success, 1 failure or 2 nothing more.
 */
public class PullToRefreshLayout extends RelativeLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * IDLE accepts pulls; REFRESHING and LOADING ignore them until the matching finish call.
     */
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    /**
     * Indexes used by the code: 0 while the pull is short, 1 once past the threshold, 2 while
     * running, 3 for success, 4 for failure; FOOT_TEXT adds 5 for result 2.
     */
    private static final String[] HEAD_TEXT = {"下拉刷新", "释放立即刷新", "正在刷新...", "刷新成功", "刷新失败"};
    private static final String[] FOOT_TEXT = {"上拉加载更多", "释放立即加载", "正在加载...", "加载成功", "加载失败", "没有更多数据"};

    private View mHead, mContent, mFoot;
    private TextView mHeadText, mFootText;
    private OnRefreshListener mListener;
    private int mState = IDLE;
    private float mOffset, mLastY;
    private ValueAnimator mAnimator;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int c = 0;
        // Stops at the first Pullable child; without one, c ends on the last child, which becomes
        // the content.
        while (c < getChildCount() - 1 && !(getChildAt(c) instanceof Pullable)) {
            c++;
        }
        int n = getChildCount();
        mContent = getChildAt(c);
        // A provided head is the child just before the content; only an added line sets mHeadText,
        // so status text changes only on lines this layout added. An added line goes to the end of
        // the child list.
        mHead = c > 0 ? getChildAt(c - 1) : (mHeadText = addStatusLine(HEAD_TEXT[0]));
        // n was read before any head line was added, so an added head is never taken as the foot.
        // With two children and no Pullable, c is 1: child 0 becomes the head and a foot line is
        // added.
        mFoot = c + 1 < n ? getChildAt(c + 1) : (mFootText = addStatusLine(FOOT_TEXT[0]));
    }

    private TextView addStatusLine(String text) {
        TextView line = new TextView(getContext());
        line.setGravity(Gravity.CENTER);
        line.setText(text);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (60 * getResources().getDisplayMetrics().density)));
        return line;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Reapplied after each layout, because the head and foot positions feed into the
        // translations.
        applyOffset(mOffset);
    }

    private void applyOffset(float offset) {
        mOffset = offset;
        mContent.setTranslationY(offset);
        // Puts the head's bottom at y = offset, so it slides in just above the content; at offset
        // 0 it is fully hidden above the top.
        mHead.setTranslationY(offset - mHead.getBottom());
        // Puts the foot's top at the layout's height plus the offset, so pulling up by the foot's
        // height shows it fully.
        mFoot.setTranslationY(offset + getHeight() - mFoot.getTop());
    }

    private static void status(TextView line, String text) {
        if (line != null) {
            line.setText(text);
        }
    }

    private float headDist() {
        // At least 1, so an unmeasured head of height 0 does not make the smallest pull count as
        // past the threshold.
        return Math.max(mHead.getHeight(), 1);
    }

    private float footDist() {
        return Math.max(mFoot.getHeight(), 1);
    }

    private boolean canPullDown() {
        // Content that is not Pullable counts as at the top when it can no longer scroll up.
        return mContent instanceof Pullable ? ((Pullable) mContent).canPullDown() : !mContent.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return mContent instanceof Pullable ? ((Pullable) mContent).canPullUp() : !mContent.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Halved so the layout moves at half the finger's speed: a 100 px drag pulls 50
                // px.
                float dy = (ev.getY() - mLastY) / 2;
                mLastY = ev.getY();
                // mLastY is still updated while busy, so a later pull starts from the finger's
                // current position.
                if (mState != IDLE) {
                    break;
                }
                // Once pulled, moving back shrinks the offset, but the clamp stops it at 0 instead
                // of crossing into a pull the other way.
                if (mOffset > 0 || mOffset == 0 && dy > 0 && canPullDown()) {
                    applyOffset(Math.max(0, mOffset + dy));
                } else if (mOffset < 0 || mOffset == 0 && dy < 0 && canPullUp()) {
                    applyOffset(Math.min(0, mOffset + dy));
                }
                // Text index 1 once the pull reaches the head or foot height, 0 below it.
                status(mHeadText, HEAD_TEXT[mOffset >= headDist() ? 1 : 0]);
                status(mFootText, FOOT_TEXT[-mOffset >= footDist() ? 1 : 0]);
                if (mOffset != 0) {
                    // the content must not scroll or click while the layout is being pulled
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        // The event, possibly changed to a cancel, still goes to the children; returning true
        // keeps the gesture coming here even when no child takes it.
        super.dispatchTouchEvent(ev);
        return true;
    }

    private void release() {
        // Nothing to do while an operation runs or when nothing was pulled.
        if (mState != IDLE || mOffset == 0) {
            return;
        }
        if (mOffset >= headDist()) {
            mState = REFRESHING;
            status(mHeadText, HEAD_TEXT[2]);
            // Holds the head fully shown during the refresh.
            animateTo(headDist());
            // Requires a listener to have been set before a pull passes the threshold.
            mListener.onRefresh(this);
        } else if (-mOffset >= footDist()) {
            autoLoad();
        } else {
            animateTo(0);
        }
    }

    /** Starts loading more as if the content had been pulled up past the foot. */
    public void autoLoad() {
        // Ignored while another operation runs, so a load cannot overlap a refresh.
        if (mState != IDLE) {
            return;
        }
        mState = LOADING;
        status(mFootText, FOOT_TEXT[2]);
        // Pulls the layout up by the foot height so the loading line is shown.
        animateTo(-footDist());
        mListener.onLoadMore(this);
    }

    public void refreshFinish(int result) {
        if (mState == REFRESHING) {
            // Any result other than 1 shows success on the head, including 2.
            status(mHeadText, HEAD_TEXT[result == 1 ? 4 : 3]);
            finish();
        }
    }

    public void loadmoreFinish(int result) {
        if (mState == LOADING) {
            // Result 1 shows failure and 2 shows nothing more; 0 and any other value show success.
            status(mFootText, FOOT_TEXT[result == 1 ? 4 : result == 2 ? 5 : 3]);
            finish();
        }
    }

    private void finish() {
        mState = IDLE;
        // The text set by the finish call stays visible while the layout slides back.
        animateTo(0);
    }

    private void animateTo(float target) {
        if (mAnimator != null) {
            // Cancelling the running animation first keeps two animators from writing the offset
            // at once.
            mAnimator.cancel();
        }
        // Starts from the current offset, so it continues smoothly from wherever a drag or an
        // earlier animation left it.
        mAnimator = ValueAnimator.ofFloat(mOffset, target).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }
}

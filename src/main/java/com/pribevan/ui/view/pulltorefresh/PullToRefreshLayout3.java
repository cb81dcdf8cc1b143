/*
 * Adapts the base pull-to-refresh layout to a listener interface whose callbacks receive this
 * subclass, so screens need no cast. setOnRefreshListener wraps the given listener in a base-class
 * listener, and each base callback is forwarded with PullToRefreshLayout3.this in place of the
 * base-typed argument it received.
 */
package com.pribevan.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same pull-to-refresh layout, for screens whose listener is typed to this class.
 */
public class PullToRefreshLayout3 extends PullToRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout3 pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout3 pullToRefreshLayout);
    }

    public PullToRefreshLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                listener.onRefresh(PullToRefreshLayout3.this);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                listener.onLoadMore(PullToRefreshLayout3.this);
            }
        });
    }
}

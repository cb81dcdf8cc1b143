package com.pribevan.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

/**
 * LinearLayoutManager that reports how far the list is scrolled, counting the rows above the
 * first visible one at that row's height; 0 at the very top.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    public int getScrollY() {
        int position = findFirstVisibleItemPosition();
        View first = findViewByPosition(position);
        if (first == null) {
            return 0;
        }
        return position * first.getHeight() - getDecoratedTop(first);
    }
}

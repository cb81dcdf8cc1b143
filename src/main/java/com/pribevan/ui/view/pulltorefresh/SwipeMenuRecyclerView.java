/*
 * A RecyclerView that stores two interpolators, one for opening and one for closing an item's
 * menu, each set through its own setter. Nothing in this class reads them; the fields are
 * protected, so subclasses and classes in this package can.
 */
package com.pribevan.ui.view.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

/**
 * RecyclerView base of the swipe-menu list; keeps the interpolators for opening and closing an
 * item's menu.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    /**
     * Null until setOpenInterpolator is called; none of the constructors sets either field.
     */
    protected Interpolator mOpenInterpolator;
    protected Interpolator mCloseInterpolator;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        mOpenInterpolator = interpolator;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        mCloseInterpolator = interpolator;
    }
}

package com.pribevan.bxfind;

import android.view.MotionEvent;
import android.view.View;

/** A finger's tap on a view whose screen listens to touches rather than clicks. */
public final class Touch {
    private Touch() {
    }

    public static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}

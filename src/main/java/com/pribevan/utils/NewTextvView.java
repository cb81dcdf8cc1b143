package com.pribevan.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of a question's content in the ask list; the list uses it as a plain TextView.
 */
public class NewTextvView extends TextView {

    public NewTextvView(Context context) {
        super(context);
    }

    public NewTextvView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewTextvView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

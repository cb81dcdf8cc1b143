package com.pribevan.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 类名称：带有清除按钮的EditText
 */
public class ClearEditText extends EditText {

    private final String TAG = "ClearEditText";
    private Rect mBounds;
    /**
     * The last non-null right drawable that was set. It is kept while the icon is hidden so it can
     * be shown again.
     */
    private Drawable mRight;
    private boolean visible = true;

    /**
     * Constructor of ClearEditText
     *
     * @param context A User Interface
     */
    public ClearEditText(Context context) {
        super(context);
        initEditText();
    }

    /**
     * Constructor of ClearEditText
     *
     * @param context A User Interface
     * @param attrs   AttributeSet
     */
    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEditText();
    }

    /**
     * Constructor of ClearEditText
     *
     * @param context  A User Interface
     * @param attrs    AttributeSet
     * @param defStyle Style
     */
    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initEditText();
    }

    private void initEditText() {
        // Initialize the right icon
        setEditTextDrawable();
        /** When editing the text */
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                setEditTextDrawable();
            }

            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Set if the icon is visible.
     *
     * @param visible Whether icon is visible.
     */
    public void setClearIconVisible(boolean visible) {
        // Only stores the flag; the icon changes at the next setEditTextDrawable call, such as on
        // the next text change.
        this.visible = visible;
    }

    /**
     * Show the right icon, if the text is empty, don't show.
     */
    public void setEditTextDrawable() {
        // The icon is shown only when there is text and the visible flag is set.
        if (this.getText().toString().length() != 0 && visible) {
            this.setCompoundDrawables(null, null, mRight, null);
        } else {
            this.setCompoundDrawables(null, null, null, null);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this, the icon cannot reappear until a new right drawable is set.
        mRight = null;
        mBounds = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.visible) {
            if (mRight != null && getCompoundDrawables()[2] != null
                    && event.getAction() == MotionEvent.ACTION_UP) {

                mBounds = mRight.getBounds();

                int x = (int) event.getX();

                // The tap counts if it lands within three icon widths of the right edge. For
                // example, with a 40 px icon and getWidth 1000, an x above 880 clears the text.
                int bounds_x = getWidth() - mBounds.width() * 3;
                if (x > bounds_x) {
                    setText("");
                    // Turns the release into a cancel, so the view does not handle the tap as a
                    // normal release.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }

        return super.onTouchEvent(event);
    }


    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // these methods get called in super's constructor
        if (right != null) {
            // Null is not stored, so hiding the icon keeps the drawable for later.
            mRight = right;
        }

        super.setCompoundDrawables(left, top, right, bottom);
    }

}

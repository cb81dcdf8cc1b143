/*
 * Full-screen frame holding three buttons stacked on one spot: a middle image button and two
 * labels that start invisible. toggle flips mExpanded, moves the labels 80dp up-left and up-right
 * while fading them in, and rotates the middle button 45°. Reversing it runs the onCollapsed
 * callback once the middle button's animation ends. place must be called before showing, so the
 * stack sits over the anchor. The listener must be set before any button is tapped. A tap on the
 * frame outside the buttons toggles the menu.
 */
package com.pribevan.ui.expandablebuttonmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * The opened floating menu: a middle button (the overlay's image) with a left and a right button
 * that fly out above it on expand and back into it on collapse. Every button reports to the
 * OnMenuButtonClick; the caller decides when to toggle.
 */
public class ExpandableButtonMenu extends FrameLayout {

    public enum MenuButton {MID, LEFT, RIGHT}

    public interface OnMenuButtonClick {
        void onClick(MenuButton action);
    }

    /**
     * Indexed by MenuButton ordinal.
     */
    private final View[] mButtons = new View[3];
    private final Runnable mOnCollapsed;
    private OnMenuButtonClick mListener;
    private boolean mExpanded;

    ExpandableButtonMenu(Context context, Drawable midImage, Runnable onCollapsed) {
        super(context);
        mOnCollapsed = onCollapsed;
        ImageButton mid = new ImageButton(context);
        mid.setImageDrawable(midImage);
        mid.setBackgroundColor(0);
        mButtons[MenuButton.MID.ordinal()] = mid;
        mButtons[MenuButton.LEFT.ordinal()] = label(context, "按人群");
        mButtons[MenuButton.RIGHT.ordinal()] = label(context, "按险种");
        for (MenuButton button : MenuButton.values()) {
            final MenuButton action = button;
            mButtons[button.ordinal()].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(action);
                }
            });
            // Each button is inserted at index 0, below the ones added before. MID goes in first
            // and so ends up drawn on top of both labels.
            addView(mButtons[button.ordinal()], 0);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    private static TextView label(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(0xffffffff);
        label.setGravity(Gravity.CENTER);
        // Transparent at the start, which matches the collapsed state that toggle returns to.
        label.setAlpha(0);
        return label;
    }

    void setOnMenuButtonClickListener(OnMenuButtonClick listener) {
        mListener = listener;
    }

    /** Puts all three buttons over the given window rectangle (the overlay button), collapsed. */
    void place(int x, int y, int width, int height) {
        for (View button : mButtons) {
            // Every button gets the same size and margins, so all three start exactly over the
            // anchor rectangle.
            LayoutParams lp = new LayoutParams(width, height);
            lp.leftMargin = x;
            lp.topMargin = y;
            button.setLayoutParams(lp);
        }
    }

    boolean isExpanded() {
        return mExpanded;
    }

    public void toggle() {
        mExpanded = !mExpanded;
        // The offset used for both axes; at density 3 that is 240px. Collapsing uses 0 to return
        // to the anchor.
        float distance = mExpanded ? getResources().getDisplayMetrics().density * 80 : 0;
        mButtons[MenuButton.LEFT.ordinal()].animate().translationX(-distance).translationY(-distance)
                .alpha(mExpanded ? 1 : 0);
        mButtons[MenuButton.RIGHT.ordinal()].animate().translationX(distance).translationY(-distance)
                .alpha(mExpanded ? 1 : 0);
        // Only the collapse animation carries the callback, so expanding never closes the host
        // window.
        mButtons[MenuButton.MID.ordinal()].animate().rotation(mExpanded ? 45 : 0)
                .withEndAction(mExpanded ? null : mOnCollapsed);
    }
}

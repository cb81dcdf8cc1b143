/*
 * An ImageButton that, when tapped, reads its own window position and places the menu's buttons
 * over itself. It then shows the menu in a focusable full-screen popup with a translucent dark
 * background and expands it. The collapse callback dismisses the popup. A dismissal that comes
 * first, such as the back key, collapses the menu so that the next open starts collapsed.
 */
package com.pribevan.ui.expandablebuttonmenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

/**
 * The floating menu button. A tap dims the window and opens its ExpandableButtonMenu over it; the
 * menu's window closes once the menu has collapsed again (or on the back key).
 */
public class ExpandableMenuOverlay extends ImageButton {

    private final ExpandableButtonMenu mMenu;
    private final PopupWindow mPopup;

    public ExpandableMenuOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The middle button reuses this button's image as it is at construction.
        mMenu = new ExpandableButtonMenu(context, getDrawable(), new Runnable() {
            @Override
            public void run() {
                // Runs only after a collapse animation, by which time the popup field is assigned.
                mPopup.dismiss();
            }
        });
        // Focusable, so the back key and outside touches can dismiss it.
        mPopup = new PopupWindow(mMenu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopup.setBackgroundDrawable(new ColorDrawable(0x99000000));
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // After a normal collapse the menu is already closed, so toggle is skipped and the
                // collapse does not run twice.
                if (mMenu.isExpanded()) {
                    mMenu.toggle();
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] location = new int[2];
                getLocationInWindow(location);
                mMenu.place(location[0], location[1], getWidth(), getHeight());
                mPopup.showAtLocation(ExpandableMenuOverlay.this, Gravity.NO_GRAVITY, 0, 0);
                mMenu.toggle();
            }
        });
    }

    public ExpandableButtonMenu getButtonMenu() {
        return mMenu;
    }

    public void setOnMenuButtonClickListener(ExpandableButtonMenu.OnMenuButtonClick listener) {
        mMenu.setOnMenuButtonClickListener(listener);
    }
}

/*
 * Popup offering four share entries, wx_text, wx_friend_text, qq_text and qq_zone_text. All four
 * use the caller's listener, so the caller picks the share target by view id. It uses the same
 * full-width, focusable, translucent-backdrop setup as the report popup. Releasing a touch above
 * the pop_share_linear container dismisses it.
 */
package com.pribevan.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribevan.R;

public class SharePopupWindow extends PopupWindow {

	private View		mMenuView;

	private TextView	mWxText, mWxFriendText, mQQtext, mQQZoneText;

	public SharePopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_share, null);

		mWxText = (TextView) mMenuView.findViewById(R.id.wx_text);
		mWxFriendText = (TextView) mMenuView.findViewById(R.id.wx_friend_text);
		mQQtext = (TextView) mMenuView.findViewById(R.id.qq_text);
		mQQZoneText = (TextView) mMenuView.findViewById(R.id.qq_zone_text);
		
		// A single listener serves all four entries; none of them dismisses the popup here, so the
		// listener must call dismiss if needed.
		mWxText.setOnClickListener(itemsOnClick);
		mWxFriendText.setOnClickListener(itemsOnClick);
		mQQtext.setOnClickListener(itemsOnClick);
		mQQZoneText.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take input focus, so the Back key closes it.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		ColorDrawable dw = new ColorDrawable(0x80000000);
		this.setBackgroundDrawable(dw);

		// Dismiss when the touch is released above the popup content
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Both values are in mMenuView's coordinates; a release above the container's top
				// edge, for example y 200 when the top is 500, dismisses the popup.
				int height = mMenuView.findViewById(R.id.pop_share_linear).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch on the root is consumed, including ones that land on the content
				// area without hitting an entry.
				return true;
			}
		});

	}
}

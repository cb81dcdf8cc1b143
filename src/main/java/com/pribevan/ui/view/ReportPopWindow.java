/*
 * Popup with a report button and a cancel button. Both buttons use the caller's listener, so the
 * caller tells them apart by view id and decides when to dismiss. The popup is full width and
 * wraps its height, takes focus, and sits over a translucent black backdrop. Releasing a touch
 * above the content area closes it.
 */
package com.pribevan.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.pribevan.R;

public class ReportPopWindow extends PopupWindow {

	private Button	mReportBtn, mCancellBtn;
	private View	mMenuView;

	public ReportPopWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_report, null);

		mReportBtn = (Button) mMenuView.findViewById(R.id.report_Btn);
		mCancellBtn = (Button) mMenuView.findViewById(R.id.cancel_Btn);
		mReportBtn.setOnClickListener(itemsOnClick);
		mCancellBtn.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		// ARGB 0x80000000 is black at alpha 128 of 255, which dims whatever is behind the popup.
		ColorDrawable dw = new ColorDrawable(0x80000000);
		this.setBackgroundDrawable(dw);

		// Dismiss when the touch is released above the popup content
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

				// getTop is measured inside mMenuView and event.getY is relative to that same
				// view, so both values share coordinates; with a content top of 600, a release at
				// y 300 dismisses and one at 700 does not.
				int height = mMenuView.findViewById(R.id.expert_pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, not only the ones that
				// dismiss.
				return true;
			}
		});

	}
}

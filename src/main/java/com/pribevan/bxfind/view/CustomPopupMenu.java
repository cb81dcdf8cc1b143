/*
 * Builds a full-width, content-high popup from custom_popup_menu and routes all three item clicks
 * to one listener. That listener must tell the items apart by view id and call dismiss itself,
 * since nothing here closes the window on a click.
 */
package com.pribevan.bxfind.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pribevan.bxfind.R;

/**
 * Bottom menu "take photo / choose from album / cancel"; every item goes to the given listener.
 */
public class CustomPopupMenu extends PopupWindow {

	public CustomPopupMenu(Activity context, View.OnClickListener listener) {
		super(context.getLayoutInflater().inflate(R.layout.custom_popup_menu, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View content = getContentView();
		content.findViewById(R.id.popup_menu_shotroom).setOnClickListener(listener);
		content.findViewById(R.id.popup_menu_albumroom).setOnClickListener(listener);
		content.findViewById(R.id.popup_menu_cancelroom).setOnClickListener(listener);
		// A transparent background together with outside-touchable lets a touch outside the window
		// close it.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}
}

/*
 * Builds a horizontal menu row in code: a 4 dp bar, a 24 dp icon and a 16 sp label, starting
 * unfocused. The caller picks one entry index i and sets focus by hand, calling the icon, bar and
 * name-colour setters together; nothing here switches state by itself. Every setter reads position
 * i of parallel resource arrays, so those arrays need the same order.
 */
package com.pribevan.bxfind.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribevan.bxfind.R;

/**
 * One side menu entry: a focus bar, an icon and the entry's name. Index i selects the entry's
 * name, icons and focus colour from the custom_menu_* resources.
 */
public class CustomMenuButton extends LinearLayout {
	private final View sideBar;
	private final ImageView icon;
	private final TextView name;

	public CustomMenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		float dp = getResources().getDisplayMetrics().density;
		sideBar = new View(context);
		// INVISIBLE rather than GONE keeps the bar's 4 dp of width, so the icon doesn't shift when
		// focus changes.
		sideBar.setVisibility(INVISIBLE);
		addView(sideBar, new LayoutParams(Math.round(4 * dp), LayoutParams.MATCH_PARENT));
		icon = new ImageView(context);
		LayoutParams iconParams = new LayoutParams(Math.round(24 * dp), Math.round(24 * dp));
		iconParams.setMargins(Math.round(16 * dp), Math.round(12 * dp), Math.round(12 * dp), Math.round(12 * dp));
		addView(icon, iconParams);
		name = new TextView(context);
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		addView(name);
		// Every row starts in the unfocused name colour until a caller focuses it.
		setUnFocusedMenuNameColor();
	}

	public void setmenutextRes(int i) {
		name.setText(getResources().getStringArray(R.array.custom_menu_names)[i]);
	}

	public void setfocusIconRes(int i) {
		icon.setImageResource(resourceAt(R.array.custom_menu_focus_icons, i));
	}

	public void setunfocusIconRes(int i) {
		icon.setImageResource(resourceAt(R.array.custom_menu_icons, i));
	}

	public void setSideBarFocus(int i) {
		// The bar takes the same focus colour as the name, so both match for entry i.
		sideBar.setBackgroundColor(focusColor(i));
		sideBar.setVisibility(VISIBLE);
	}

	public void setSideBarUNFocus() {
		sideBar.setVisibility(INVISIBLE);
	}

	public void setFocusedMenuNameColor(int i) {
		name.setTextColor(focusColor(i));
	}

	public void setUnFocusedMenuNameColor() {
		name.setTextColor(getResources().getColor(R.color.custom_menu_name));
	}

	private int resourceAt(int arrayId, int i) {
		TypedArray a = getResources().obtainTypedArray(arrayId);
		// An undefined entry gives resource id 0.
		int id = a.getResourceId(i, 0);
		// The typed array is recycled right after the read, so each call obtains a fresh one.
		a.recycle();
		return id;
	}

	private int focusColor(int i) {
		TypedArray a = getResources().obtainTypedArray(R.array.custom_menu_focus_colors);
		// The default 0 is a fully transparent colour, used when the entry is undefined.
		int color = a.getColor(i, 0);
		a.recycle();
		return color;
	}
}

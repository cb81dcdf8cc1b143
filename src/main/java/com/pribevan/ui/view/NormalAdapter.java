/*
 * Shows a settings-style list in a RecyclerView where each NormalItem is either a gap (a blank
 * section spacer) or a content row. getItemViewType turns the item's isGap flag into a view type,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills the
 * holder from the item at that position. The caller assigns the public mNormalItems list directly,
 * and must call setOnClickListener before holders are created, because each item holder keeps the
 * listener it was built with.
 */
package com.pribevan.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribevan.R;

import java.util.List;

public class NormalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final Context mContext;
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_GAP = 2;
	private OnClickListener mOnClickListener;
	
	public List<NormalItem> mNormalItems;

	public NormalAdapter(Context context) {
		mContext = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		RecyclerView.ViewHolder holder;
		switch (position) {
		case TYPE_GAP:
			View SectiomLayout = LayoutInflater.from(mContext).inflate(R.layout.adapter_setting_section, null);
			holder = new NormalSectionHolder(SectiomLayout);
			break;
		case TYPE_ITEM:
		default:
			View ItemLayout = LayoutInflater.from(mContext).inflate(R.layout.adapter_setting, null);
			holder = new NormalItemHolder(ItemLayout, mOnClickListener, mContext);
			break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		NormalItem normalItem = mNormalItems.get(position);
		if (viewHolder instanceof NormalItemHolder) {
			NormalItemHolder normalItemHolder = (NormalItemHolder) viewHolder;
			// The holder keeps the bound position so its click handler can report the row that is
			// currently shown.
			normalItemHolder.position = position;
			if (position == 0) {
				normalItemHolder.beginLine.setVisibility(View.VISIBLE);
			} else {
				normalItemHolder.beginLine.setVisibility(View.GONE);
			}
			// The bottom divider is hidden on the last row and on a row followed by a gap; for
			// items [A, gap, B], A shows beginLine and no bottomLine, and B shows endLine and no
			// bottomLine.
			if ((position == getItemCount() - 1) || (position < getItemCount() - 1 && mNormalItems.get(position + 1).isGap == true)) {
				normalItemHolder.bottomLine.setVisibility(View.GONE);
			} else {
				normalItemHolder.bottomLine.setVisibility(View.VISIBLE);
			}
			if (position == getItemCount() - 1) {
				normalItemHolder.endLine.setVisibility(View.VISIBLE);
			} else {
				normalItemHolder.endLine.setVisibility(View.GONE);
			}
			// A resource id of 0 means no icon, so the view is removed from the layout.
			if (normalItem.leftIconRec == 0) {
				normalItemHolder.leftIcon.setVisibility(View.GONE);
			} else {
				normalItemHolder.leftIcon.setVisibility(View.VISIBLE);
				normalItemHolder.leftIcon.setImageResource(normalItem.leftIconRec);
			}
			if (normalItem.label == null) {
				normalItemHolder.label.setVisibility(View.GONE);
			} else {
				normalItemHolder.label.setVisibility(View.VISIBLE);
				normalItemHolder.label.setText(normalItem.label);
			}
			if (normalItem.subLabel == null) {
				normalItemHolder.subLabel.setVisibility(View.GONE);
			} else {
				normalItemHolder.subLabel.setVisibility(View.VISIBLE);
				normalItemHolder.subLabel.setText(normalItem.subLabel);
			}
			if (normalItem.detail == null) {
				// INVISIBLE keeps the detail's space so rows stay aligned; the text is parsed as
				// HTML, so markup in detail is rendered.
				normalItemHolder.detail.setVisibility(View.INVISIBLE);
			} else {
				normalItemHolder.detail.setVisibility(View.VISIBLE);
				normalItemHolder.detail.setText(Html.fromHtml(normalItem.detail));
			}
			if (normalItem.rightIconRec == 0) {
				normalItemHolder.rightIcon.setVisibility(View.GONE);
			} else {
				normalItemHolder.rightIcon.setVisibility(View.VISIBLE);
				normalItemHolder.rightIcon.setImageResource(normalItem.rightIconRec);
			}
			if (normalItem.hasBadge) {
				normalItemHolder.badge.setVisibility(View.VISIBLE);
			} else {
				normalItemHolder.badge.setVisibility(View.INVISIBLE);
			}
		} else {
			NormalSectionHolder normalSectionHolder = (NormalSectionHolder) viewHolder;
			// Gap rows always show a blank title; the item's label is not used for them.
			normalSectionHolder.title.setText(" ");
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so RecyclerView never asks for a view type or a bind before
		// the list is set.
		return mNormalItems == null ? 0 : mNormalItems.size();
	}

	public int getItemViewType(int position) {
		return mNormalItems.get(position).isGap ? TYPE_GAP : TYPE_ITEM;
	}
	
	public static class NormalItem {
		public static final int ICON_DETAILDISCLOSURE = R.drawable.ic_enter;
		public int id;
		public int leftIconRec;
		public String label;
		public String subLabel;
		public String detail;
		public int rightIconRec;
		/**
		 * When true, the item is drawn with the section layout and its other fields are ignored.
		 */
		public boolean isGap = false;
		public boolean hasBadge = false;
	}

	public interface OnClickListener {
		public void onClick(View view, int position);
	}

	public void setOnClickListener(OnClickListener l) {
		mOnClickListener = l;
	}
}

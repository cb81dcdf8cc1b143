/*
 * Holds the views of one content row and forwards its clicks to the adapter's listener together
 * with the row position. The adapter writes position and changes the public view fields on each
 * bind. The click handler reads position when the click happens, so it reports the most recent
 * bind.
 */
package com.pribevan.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevan.R;

class NormalItemHolder extends RecyclerView.ViewHolder {
    /**
     * Written by NormalAdapter.onBindViewHolder; the value is only meaningful after the first
     * bind.
     */
    public int position;
    /**
     * Captured once at construction, so a listener set on the adapter later does not reach holders
     * that already exist.
     */
    private NormalAdapter.OnClickListener mOnClickListener;
    public ImageView leftIcon;
    public ImageView badge;
    public TextView   label;
    public TextView   subLabel;
    public TextView   detail;

    public ImageView rightIcon;
    public View beginLine;
    public View endLine;
    public View bottomLine;

    public NormalItemHolder(View itemView, NormalAdapter.OnClickListener listener, final Context mContext) {
        super(itemView);
        mOnClickListener = listener;
        leftIcon         = (ImageView) itemView.findViewById(R.id.settting_leftIcon);
        badge            = (ImageView) itemView.findViewById(R.id.setting_badge);
        label            = (TextView) itemView.findViewById(R.id.setting_label);
        subLabel         = (TextView) itemView.findViewById(R.id.setting_subLabel);
        detail           = (TextView) itemView.findViewById(R.id.setting_detail);
        rightIcon        = (ImageView) itemView.findViewById(R.id.setting_rightIcon);
        beginLine        = itemView.findViewById(R.id.setting_begin_line);
        endLine          = itemView.findViewById(R.id.setting_end_line);
        bottomLine       = itemView.findViewById(R.id.setting_bottom_line);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // With no listener, a tap on the row does nothing.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v, position);
                    Intent intent = new Intent();
                    if (label.getText().toString().equals("快速理赔")) {
                    }
                }
            }
        });
    }
}

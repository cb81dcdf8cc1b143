package com.pribevan.ui.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Section row of the Me list; its content comes from the layout alone.
 */
class SectionHolder extends RecyclerView.ViewHolder {

    public SectionHolder(View itemView, Context context) {
        super(itemView);
    }
}

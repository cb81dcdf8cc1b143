/*
 * Holds the spacer row used for gap items: its root view is tagged with the string "section", and
 * it exposes the title view that the adapter blanks on bind.
 */
package com.pribevan.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pribevan.R;

class NormalSectionHolder extends RecyclerView.ViewHolder {
    TextView title;

    public NormalSectionHolder(View itemView) {
        super(itemView);
        final String SECTION = "section";
        itemView.setTag(SECTION);
        title = (TextView) itemView.findViewById(R.id.setting_section_title);
    }
}

package com.pribevan.ui.view.tagcloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.TextView;

import com.pribevan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags of a TagCloudLayout, each shown with the given layout (a TextView, or a view holding one
 * with id tag_btn). The first selectedCount tags start selected; toggling selects at most
 * maxSelected. The list is shared with the caller: updateData shows its changes.
 */
public class TagBaseAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mList;
    private final int mLayoutId;
    private final int mMaxSelected;
    private final List<String> mSelected = new ArrayList<>();

    public TagBaseAdapter(Context context, List<String> list, int layoutId, int maxSelected, int selectedCount) {
        mContext = context;
        mList = list;
        mLayoutId = layoutId;
        mMaxSelected = maxSelected;
        mSelected.addAll(list.subList(0, selectedCount));
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        TextView tag = (TextView) (view instanceof TextView ? view : view.findViewById(R.id.tag_btn));
        tag.setText(getItem(position));
        boolean selected = mSelected.contains(getItem(position));
        if (tag instanceof Checkable) {
            ((Checkable) tag).setChecked(selected);
        }
        tag.setSelected(selected);
        return view;
    }

    void toggle(int position) {
        String tag = getItem(position);
        if (!mSelected.remove(tag) && mSelected.size() < mMaxSelected) {
            mSelected.add(tag);
        }
        notifyDataSetChanged();
    }

    /** The selected tags in list order. */
    public List<String> getSelectedTag() {
        List<String> selected = new ArrayList<>();
        for (String tag : mList) {
            if (mSelected.contains(tag)) {
                selected.add(tag);
            }
        }
        return selected;
    }

    public void updateData() {
        notifyDataSetChanged();
    }
}

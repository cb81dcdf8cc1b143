/*
 * Turns three parallel arrays, owned and refilled by the caller, into grid cells built in code.
 * Each cell is a vertical LinearLayout with a 40dp image loaded through Universal Image Loader
 * above a text label. The item count is the run of non-null names from index 0, and getItem
 * returns the URL at the same index.
 */
package com.pribevan.ui.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The home grid of nav entries: icon over name, one cell per filled slot of the shared arrays
 * (the caller overwrites them and calls notifyDataSetChanged).
 */
public class IndexGridViewAdapter extends BaseAdapter {

    private final String[] mNames;
    private final String[] mImages;
    private final String[] mUrls;
    private final Activity mContext;

    public IndexGridViewAdapter(String[] names, String[] images, String[] urls, Activity context) {
        mNames = names;
        mImages = images;
        mUrls = urls;
        mContext = context;
    }

    @Override
    public int getCount() {
        int count = 0;
        // The first null name ends the grid. Example: names {"A","B",null,"D"} give a count of 2,
        // so "D" is never shown.
        while (count < mNames.length && mNames[count] != null) {
            count++;
        }
        return count;
    }

    @Override
    public String getItem(int position) {
        return mUrls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are cast back to this adapter's cell layout, whose child 0 is the image
        // and child 1 the label.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            // Converts 40dp to pixels; at density 2.0 that is 80px.
            int size = (int) (40 * mContext.getResources().getDisplayMetrics().density);
            cell = new LinearLayout(mContext);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.addView(new ImageView(mContext), new LinearLayout.LayoutParams(size, size));
            cell.addView(new TextView(mContext));
        }
        ImageLoader.getInstance().displayImage(mImages[position], (ImageView) cell.getChildAt(0));
        ((TextView) cell.getChildAt(1)).setText(mNames[position]);
        return cell;
    }
}

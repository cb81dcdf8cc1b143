/*
 * Shows activity entries as rows with a banner image, a title and a time label, and opens each
 * entry's URL in WebActivity when it is tapped. update either appends a loaded page or replaces
 * the list, then redraws all rows. onBindViewHolder reads the NewActivity at the row's position
 * and binds a fresh click listener, so a recycled row opens the entry it currently shows.
 */
package com.pribevan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pribevan.R;
import com.pribevan.bean.NewActivity;
import com.pribevan.ui.activity.WebActivity;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;

import java.util.ArrayList;
import java.util.List;

public class NewActivityAdapter extends RecyclerView.Adapter<NewActivityAdapter.MyViewHolder> {
    private List<NewActivity> mActivityList = new ArrayList<>(0);
    private Context mContext;

    public NewActivityAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_new_event, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (mActivityList.size() == 0) {
            return;
        }
        final NewActivity newActivity = mActivityList.get(position);
        // The banner loads through display2 into the NetworkImageView, using the shared loading
        // and failure drawables.
        ImageViewUtils.display2(NullUtils.handleString(newActivity.getIcon()), holder.mActivityBanner, R.drawable.ic_default_load, R.drawable.ic_default_failed, mContext);
        // The start-time view shows the value of getPriority.
        holder.mStartTime.setText(NullUtils.handleString(newActivity.getPriority()));
        holder.mTitle.setText(NullUtils.handleString(newActivity.getTitle()));
        holder.mMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent eventIntent = new Intent();
                eventIntent.setClass(mContext, WebActivity.class);
                // The entry's URL is taken straight from getUrl and passed to WebActivity as the
                // "url" extra.
                eventIntent.putExtra("url", newActivity.getUrl());
                mContext.startActivity(eventIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mActivityList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView mActivityBanner;
        TextView mTitle;
        TextView mStartTime;
        TextView mEndTime;
        LinearLayout mMainLayout;

        public MyViewHolder(View itemview) {
            super(itemview);
            mMainLayout = (LinearLayout) itemview.findViewById(R.id.new_activity_main);
            mStartTime = (TextView) itemview.findViewById(R.id.new_activity_start_time);
            mEndTime = (TextView) itemview.findViewById(R.id.new_activity_end_time);
            mTitle = (TextView) itemview.findViewById(R.id.new_activity_title);
            mActivityBanner = (NetworkImageView) itemview.findViewById(R.id.new_activity_banner);
        }
    }

    /**
     * isLoading true appends the page; false clears the list first, so an empty list passed with
     * false empties the view. Both paths end in a single notifyDataSetChanged.
     */
    public void update(List<NewActivity> activitylist, boolean isLoading) {
        if (isLoading) {
            mActivityList.addAll(activitylist);
        } else {
            mActivityList.clear();
            mActivityList.addAll(activitylist);
        }
        notifyDataSetChanged();
    }
}

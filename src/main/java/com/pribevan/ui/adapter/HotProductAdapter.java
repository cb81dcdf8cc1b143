/*
 * Shows Banner images as RecyclerView rows. Tapping a row opens WebActivity with that banner's URL
 * when the device is connected, or shows a warning toast when it is not. updateData replaces the
 * whole list and redraws.
 */
package com.pribevan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.bean.Banner;
import com.pribevan.ui.activity.WebActivity;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NetUtils;
import com.pribevan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class HotProductAdapter extends RecyclerView.Adapter<HotProductAdapter.MyViewHolder> {
    private Context mContext;
    private List<Banner> mBannerList = new ArrayList<Banner>(0);

    public HotProductAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_hot_product, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // getItemCount is the list size, so this guard only restates that the list has entries.
        if (mBannerList.size() != 0) {
            final Banner mBanner = mBannerList.get(position);
            ImageViewUtils.display(mBanner.getIcon(), holder.mContentImage, R.drawable.ic_default_load
                    , R.drawable.ic_default_failed, mContext);
            // A new listener is set on each bind and captures that bind's banner, so a recycled
            // row opens the URL of the banner it shows now.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleUrl(mBanner.getUrl());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mBannerList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mContentImage;
        TextView mSellCountText;// 298人购买

        public MyViewHolder(View itemView) {
            super(itemView);
            mContentImage = (ImageView) itemView.findViewById(R.id.content_image);
            mSellCountText = (TextView) itemView.findViewById(R.id.sell_text);
        }
    }

    /**
     * Always replaces and never appends. The list must be non-null because its size is logged
     * before the copy.
     */
    public void updateData(List<Banner> list) {
        Log.e("TAG", "updateData,size=" + list.size());
        mBannerList.clear();
        mBannerList.addAll(list);
        notifyDataSetChanged();
    }

    // 处理跳转
    private void handleUrl(String url) {
        // Connectivity is checked first. When connected, a null URL does nothing and shows no
        // message.
        if (!NetUtils.isConnected(mContext)) {
            ToastUtils.warn();
        } else {
            if (url != null) {
                Log.e("TAG", "url!=null");
                mContext.startActivity(new Intent(mContext, WebActivity.class)
                        .putExtra("url", url));
            }
        }
    }
}

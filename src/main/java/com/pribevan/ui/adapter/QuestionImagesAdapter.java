/*
 * Shows a question's images from a list of URL strings and opens ImageActivity when one is tapped.
 * The constructor keeps the given list itself, not a copy, plus a count that only sets each
 * image's height. A tap passes the whole list and the tapped position to the viewer.
 */
package com.pribevan.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.pribevan.R;
import com.pribevan.ui.activity.ImageActivity;
import com.pribevan.utils.DensityUtils;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NetUtils;

import java.util.ArrayList;

public class QuestionImagesAdapter extends RecyclerView.Adapter<QuestionImagesAdapter.MyViewHolder> {

    private ArrayList<String> mList = new ArrayList<>(0);
    private Context mContext;
    /**
     * Chooses the image height at bind time: 1 gives 350dp, 2 gives 175dp, 3 gives 120dp, any
     * other value leaves the layout's own height.
     */
    private int mCount;

    public QuestionImagesAdapter(Context context, ArrayList<String> imgList, int count) {
        mContext = context;
        mList = imgList;
        mCount = count;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_image, null);
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView mContentImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            mContentImage = (NetworkImageView) itemView.findViewById(R.id.content_image);

            mContentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps while offline do nothing. The context is cast to Activity for the
                    // transition, so this adapter must be built with an Activity context.
                    if (NetUtils.isConnected(mContext)) {
                        Intent intent = new Intent(mContext, ImageActivity.class);
                        intent.putStringArrayListExtra("list", mList);
                        // The viewer gets the whole list and the tapped index, e.g. tapping the
                        // second image sends index 1.
                        intent.putExtra("index", getAdapterPosition());
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.anim_normal_enter, R.anim
                                .anim_normal_exit);
                    }
                }
            });
        }
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (mList.size() == 0) {
            return;
        } else {
            // The existing LayoutParams are changed in place and set back so the view lays out
            // again with the new height.
            ViewGroup.LayoutParams lp = holder.mContentImage.getLayoutParams();
            switch (mCount) {
                case 1:
                    lp.height = DensityUtils.dip2px(mContext, 350);
                    break;
                case 2:
                    lp.height = DensityUtils.dip2px(mContext, 175);
                    break;
                case 3:
                    lp.height = DensityUtils.dip2px(mContext, 120);
                    break;
                default:
                    break;
            }
            holder.mContentImage.setLayoutParams(lp);
            // Loads the URL at this position, with a placeholder while loading and another on
            // failure.
            ImageViewUtils.display2(mList.get(position), holder.mContentImage, R.drawable.ic_default_load, R.drawable.ic_default_failed, mContext);
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}

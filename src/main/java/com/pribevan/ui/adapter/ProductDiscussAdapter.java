/*
 * Shows a product's user comments in a RecyclerView, one row per ProductComment, with the first
 * row also revealing a summary block that holds the product's overall rating. Callers feed it
 * through updateData, which replaces the whole comment list, and updateTotalScore, which sets the
 * overall score string. Each of these triggers a full rebind. onBindViewHolder reads both pieces
 * of state, so the overall rating appears once row 0 is bound after a score has been set.
 */
package com.pribevan.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.bean.ProductComment;
import com.pribevan.ui.view.RoundedImageView;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 产品评论的适配器
 */

public class ProductDiscussAdapter extends RecyclerView.Adapter<ProductDiscussAdapter.MyViewHolder> {

    /**
     * Adapter-owned list that updateData clears and refills rather than replacing with the
     * caller's list; its size is the row count.
     */
    private List<ProductComment> mProductCommentList = new ArrayList<>();
    private Context mContext;
    private boolean isFirstItem = true;
    /**
     * Overall score as text, parsed to a float for the header RatingBar; while it is null the
     * header's rating is left as the view already had it.
     */
    private String mTotalScore;

    public ProductDiscussAdapter(Context context) {
        mContext = context;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mTotalDiscussRelative;
        RatingBar mTotalDiscussRatingbar;
        RoundedImageView mAvatarImage;
        TextView mUserNameText;
        TextView mTimeText;
        RatingBar mScoreRating;
        TextView mContentText;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTotalDiscussRelative = (RelativeLayout) itemView.findViewById(R.id.total_discuss_relative);
            mTotalDiscussRatingbar = (RatingBar) itemView.findViewById(R.id.total_rating);
            mAvatarImage = (RoundedImageView) itemView.findViewById(R.id.user_avatar_image);
            mUserNameText = (TextView) itemView.findViewById(R.id.user_name_text);
            mTimeText = (TextView) itemView.findViewById(R.id.time_text);
            mScoreRating = (RatingBar) itemView.findViewById(R.id.score_rating);
            mContentText = (TextView) itemView.findViewById(R.id.content_text);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_product_discuss, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Row 0 doubles as the list header; every other row hides the block explicitly because a
        // recycled holder may have had it shown.
        if (position == 0) {
            holder.mTotalDiscussRelative.setVisibility(View.VISIBLE);
            isFirstItem = false;
            if (mTotalScore != null) {
                holder.mTotalDiscussRatingbar.setRating(Float.parseFloat(mTotalScore));
            }
        } else {
            holder.mTotalDiscussRelative.setVisibility(View.GONE);
        }

        if (mProductCommentList.size() != 0) {
            // getItemCount equals this list's size, so position is a valid index here.
            ProductComment mProductComment = mProductCommentList.get(position);
            ImageViewUtils.display(mProductComment.getAvatar(), holder.mAvatarImage, R.drawable.ic_default_load, R.drawable.ic_default_failed, mContext);
            holder.mUserNameText.setText(NullUtils.handleString(mProductComment.getUname()));
            //时间
            Date date = new Date();
            // Only the years are compared: a comment created in the current year shows month-day
            // hour:minute, an older one adds the year in front.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            String sYear = sdf.format(date);
            String createYear = TimeUtils.longToData(NullUtils.handleString(mProductComment.getCreateTime()), "yyyy");
            if (sYear.equals(createYear)) {
                holder.mTimeText.setText(TimeUtils.longToData(NullUtils.handleString(mProductComment.getCreateTime()), "MM-dd HH:mm"));
            } else {
                holder.mTimeText.setText(TimeUtils.longToData(NullUtils.handleString(mProductComment.getCreateTime()), "yyyy-MM-dd HH:mm"));
            }
            //评分
            if (mProductComment.getProductScore() == null) {
                // Without a score the stars are reset to zero so a recycled row does not keep
                // another comment's rating; otherwise the score string is parsed as a float star
                // value.
                holder.mScoreRating.setRating(0);
            } else {
                holder.mScoreRating.setRating(Float.parseFloat(mProductComment.getProductScore()));
            }
            //评论内容
            holder.mContentText.setText(NullUtils.handleString(mProductComment.getContent()));
        }
    }

    @Override
    public int getItemCount() {
        return mProductCommentList.size();
    }

    /**
     * The incoming elements are copied into the adapter's own list, so later additions or removals
     * on the caller's list do not change the rows.
     */
    public void updateData(List<ProductComment> productComments) {
        mProductCommentList.clear();
        mProductCommentList.addAll(productComments);
        notifyDataSetChanged();
    }

    /**
     * Stores the overall score and redraws every row so row 0 picks it up.
     */
    public void updateTotalScore(String totalStr) {
        mTotalScore = totalStr;
        notifyDataSetChanged();
    }
}

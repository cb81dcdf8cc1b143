/*
 * Shows a list of experts from a search in a RecyclerView. updateData copies a new list into the
 * adapter and refreshes it. onBindViewHolder fills each row with the avatar, name and signature,
 * plus gender, city and age when the item has them, and a level icon picked from the user weight.
 * Each holder keeps the uid of the expert it last showed, and tapping the row opens
 * NewExpertDetailsActivity with that uid. The one Context passed in is used to inflate rows, load
 * avatars and start that activity.
 */
package com.pribevan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.bean.ExpertList;
import com.pribevan.ui.activity.NewExpertDetailsActivity;
import com.pribevan.utils.CustomRoundView;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchExpertAdapter extends RecyclerView.Adapter<SearchExpertAdapter.MyViewHolder> {

    /**
     * The same context inflates each row, is handed to the image loader and launches the details
     * screen from the click listener.
     */
    private Context mContext;
    /**
     * Starts empty and is only replaced as a whole by updateData, and its size is the item count.
     */
    private List<ExpertList> mList = new ArrayList<>(0);

    public SearchExpertAdapter(Context context) {
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_expert, null);
        return new MyViewHolder(view);
    }

    // Every position has its own view type, so holders are not reused between items
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (mList.size() != 0) {
            ExpertList mExpertList = mList.get(position);
            holder.uid = mExpertList.getUid();
            // A fixed suffix is added to the avatar URL before loading, with the default-load and
            // failure drawables as placeholders.
            ImageViewUtils.display(mExpertList.getAvatar() + "!avatar90", holder.mAvatarImage,
                    R.drawable.ic_default_load, R.drawable.ic_default_failed, mContext);
            holder.mNameText.setText(mExpertList.getUname());
            holder.mSign.setText(NullUtils.handleString(mExpertList.getSign()));
            // The three checks below run in order, and the age check reads the result of the
            // gender check, so their order matters.
            holder.mGenderText.setVisibility(View.VISIBLE);
            holder.mCityText.setVisibility(View.VISIBLE);
            holder.mAgeText.setVisibility(View.VISIBLE);
            holder.sexLine.setVisibility(View.VISIBLE);
            holder.ageLine.setVisibility(View.VISIBLE);
            if (!NullUtils.handleString(mExpertList.getGender()).equals("")) {
                holder.mGenderText.setText(NullUtils.handleString(mExpertList.getGender()));
            } else {
                // Views hidden here are set back to VISIBLE at the start of each bind, so no
                // hidden state carries over to another item.
                holder.mGenderText.setVisibility(View.GONE);
                holder.sexLine.setVisibility(View.GONE);
            }
            if (!NullUtils.handleString(mExpertList.getCity()).equals("")) {
                holder.mCityText.setText(NullUtils.handleString(mExpertList.getCity()));
            } else {
                holder.mCityText.setVisibility(View.GONE);
                holder.ageLine.setVisibility(View.GONE);
            }
            if (!NullUtils.handleString(mExpertList.getAge()).equals("")) {
                holder.mAgeText.setText(NullUtils.handleString(mExpertList.getAge() + "岁"));
            } else {
                // Example: no gender, a city and no age. The gender check hides gender and
                // sexLine, and the city check keeps city and ageLine. This branch then hides age,
                // sexLine and ageLine, so only the city shows, with no separators. When a gender
                // is present, only age and sexLine are hidden here, and ageLine stays as the city
                // check left it.
                if (holder.mGenderText.getVisibility() == View.GONE) {
                    holder.mAgeText.setVisibility(View.GONE);
                    holder.sexLine.setVisibility(View.GONE);
                    holder.ageLine.setVisibility(View.GONE);
                } else {
                    holder.mAgeText.setVisibility(View.GONE);
                    holder.sexLine.setVisibility(View.GONE);
                }
            }
            // Starts at 0, so a null or negative weight falls in the lowest tier.
            int userweight = 0;
            if (mExpertList.getUserWeight() != null && Integer.parseInt(mExpertList.getUserWeight()) >= 0) {
                userweight = Integer.parseInt(NullUtils.handleString(mExpertList.getUserWeight()));
            }
            // The three ranges cover every int, so exactly one icon is set on each bind and a
            // reused holder never keeps an old one. For example, "3500" gives the second icon and
            // "6000" the third.
            if (userweight <= 1999) {
                holder.mSerachVip.setImageResource(R.drawable.ic_vip1_1);
            } else if (2000 <= userweight && userweight <= 5999) {
                holder.mSerachVip.setImageResource(R.drawable.ic_vip1_2);
            } else if (6000 <= userweight) {
                holder.mSerachVip.setImageResource(R.drawable.ic_vip1_3);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Copies the elements into the adapter's own list before notifying. The argument must not be
     * null, and later edits to it are not seen until the next call.
     */
    public void updateData(List<ExpertList> expertLists) {
        mList.clear();
        mList.addAll(expertLists);
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Written on each bind and read only when the row is tapped, so the click opens the expert
         * this holder shows at that moment.
         */
        String uid;
        CustomRoundView mAvatarImage;
        TextView mNameText;
        TextView mGenderText,mAgeText;
        ImageView mSerachVip;
        TextView mSign;
        TextView mCityText;
        View sexLine,ageLine;


        public MyViewHolder(View itemView) {
            super(itemView);
            mAvatarImage = (CustomRoundView) itemView.findViewById(R.id.avatar_image);
            mNameText = (TextView) itemView.findViewById(R.id.item_select_popularity_name);
            mGenderText = (TextView) itemView.findViewById(R.id.item_select_popularity_sex);
            mAgeText = (TextView) itemView.findViewById(R.id.item_select_popularity_age);
            mSerachVip = (ImageView) itemView.findViewById(R.id.expert_vip_1);
            mSign = (TextView) itemView.findViewById(R.id.item_select_popularity_edil_txt);
            mCityText = (TextView) itemView.findViewById(R.id.item_select_popularity_area);
            sexLine=itemView.findViewById(R.id.sex__line);
            ageLine=itemView.findViewById(R.id.age_line);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, NewExpertDetailsActivity.class);
                    intent.putExtra("uid", uid);
                    mContext.startActivity(intent);
                }
            });
        }

    }
}

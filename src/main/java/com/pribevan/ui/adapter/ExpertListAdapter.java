/*
 * Shows a list of experts, each with a name, signature, avatar, optional gender, city and age, and
 * a VIP badge chosen from the expert's user weight. updateData either appends a page of results or
 * replaces the whole list, then refreshes all rows. While binding, the separator views between
 * gender, city and age are shown or hidden according to which of those fields are present. Tapping
 * a row opens NewExpertDetailsActivity with the uid stored in the holder at bind time.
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

/**
 * 专家列表RecyclerView的适配器
 */
public class ExpertListAdapter extends RecyclerView.Adapter<ExpertListAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<ExpertList> mExpertList;


    public ExpertListAdapter(Context context) {
        this.mContext = context;
        mExpertList = new ArrayList<>();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_popularity, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (mExpertList.size() != 0) {
            ExpertList mContact = mExpertList.get(position);
            // The uid is stored on the holder so that the click listener, set once per holder,
            // opens whichever expert the holder currently shows.
            holder.uid = mContact.getUid();
            // A field whose handled value is an empty string is hidden together with the separator
            // that follows it, so no separator is left hanging next to a missing value.
            if (!NullUtils.handleString(mContact.getGender()).equals("")) {
                holder.mSexText.setVisibility(View.VISIBLE);
                holder.sexLine.setVisibility(View.VISIBLE);
                holder.mSexText.setText(NullUtils.handleString(mContact.getGender()));
            } else {
                holder.mSexText.setVisibility(View.GONE);
                holder.sexLine.setVisibility(View.GONE);
            }
            if (!NullUtils.handleString(mContact.getCity()).equals("")) {
                holder.mCityText.setVisibility(View.VISIBLE);
                holder.ageLine.setVisibility(View.VISIBLE);
                holder.mCityText.setText(NullUtils.handleString(mContact.getCity()));
            } else {
                holder.mCityText.setVisibility(View.GONE);
                holder.ageLine.setVisibility(View.GONE);
            }
            // When age is missing, this branch overrides the earlier choices. sexLine is hidden,
            // and ageLine follows the gender text instead of the city. For example, gender "男"
            // with no city and no age leaves ageLine visible.
            if (!NullUtils.handleString(mContact.getAge()).equals("")) {
                holder.mAgeText.setVisibility(View.VISIBLE);
                holder.mAgeText.setText(NullUtils.handleString(mContact.getAge() + "岁"));
            } else {
                holder.mAgeText.setVisibility(View.GONE);
                holder.sexLine.setVisibility(View.GONE);
                if (holder.mSexText.getVisibility() == View.GONE) {
                    holder.ageLine.setVisibility(View.GONE);
                } else {
                    holder.ageLine.setVisibility(View.VISIBLE);
                }
            }
            holder.mNameText.setText(NullUtils.handleString(mContact.getUname()));
            holder.edil_txt.setText(NullUtils.handleString(mContact.getSign()));
            ImageViewUtils.display(NullUtils.handleString(mContact.getAvatar()) + "!avatar", holder.custom_img, R.drawable.ic_default_load, R.drawable.ic_default_failed, mContext);

                //等级
                int grade;
                // A null or negative weight counts as 0. A non-numeric weight makes
                // Integer.parseInt throw NumberFormatException and stops the bind.
                if(mExpertList.get(position).getUserWeight()==null||
                        Integer.parseInt(mExpertList.get(position).getUserWeight())<0){
                    grade=0;
                }else {
                  grade=  Integer.parseInt(mExpertList.get(position).getUserWeight());
                }

            // Because grade is never negative, every value falls into exactly one band. For
            // example, 0–1999 gives ic_vip1_1, 4500 gives ic_vip1_2, and 6000 or more gives
            // ic_vip1_3.
            if (grade<=1999){
                holder.mExpertVip1.setImageResource(R.drawable.ic_vip1_1);
            }else if(2000<=grade&&grade<=5999){
                holder.mExpertVip1.setImageResource(R.drawable.ic_vip1_2);
            }else if(6000<=grade){
                holder.mExpertVip1.setImageResource(R.drawable.ic_vip1_3);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list size, so binding only runs while the list has items.
        return mExpertList.size();
    }

    /**
     * 当列表数据更新时调用
     */
    public void updateData(List<ExpertList> contactList, boolean isLoading) {
        // When isLoading is true, the new page is appended after the current rows, as in
        // load-more. When it is false, the list is replaced, as in a refresh. Either way, every
        // row is re-bound.
        if (isLoading) {
            mExpertList.addAll(contactList);
        } else {
            mExpertList.clear();
            mExpertList.addAll(contactList);
        }
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        int distance = 0;
        int meter = 0;
        /**
         * Written in onBindViewHolder and read by the click listener. It is null until the holder
         * is bound for the first time.
         */
        String uid;
        TextView mNameText;
        TextView mSexText;
        TextView mAgeText;
        TextView mCityText;
        View customroom;
        CustomRoundView custom_img;
        TextView edil_txt;
        View sexLine;
        View ageLine;
        TextView popularity_distance;
        ImageView mExpertVip1;
        //房间
        View popularitylly;

        public MyViewHolder(View itemView) {
            super(itemView);

            mNameText = (TextView) itemView.findViewById(R.id.item_select_popularity_name);
            mSexText = (TextView) itemView.findViewById(R.id.item_select_popularity_sex);
            mAgeText = (TextView) itemView.findViewById(R.id.item_select_popularity_age);
            mCityText = (TextView) itemView.findViewById(R.id.item_select_popularity_area);
            customroom = itemView.findViewById(R.id.item_select_popularity_edil_custom);
            custom_img = (CustomRoundView) itemView.findViewById(R.id.item_select_popularity_edil_custom_img);
            edil_txt = (TextView) itemView.findViewById(R.id.item_select_popularity_edil_txt);
            sexLine = itemView.findViewById(R.id.sex__line);
            ageLine = itemView.findViewById(R.id.age_line);
            popularity_distance = (TextView) itemView.findViewById(R.id.item_select_popularity_distance);
            mExpertVip1=(ImageView)itemView.findViewById(R.id.expert_vip_1);
            popularitylly = itemView.findViewById(R.id.item_select_popularity_room);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, NewExpertDetailsActivity.class);
                    // The expert is passed under the "uid" key. A click before any bind would send
                    // a null uid.
                    intent.putExtra("uid", uid);
                    mContext.startActivity(intent);
                }
            });
        }

    }
}

/*
 * Lists experts as rows with a name, gender, age, city, signature, avatar and a VIP badge chosen
 * from the expert's user weight. update appends a loaded page or replaces the list, then redraws
 * every row. Tapping a row's main layout opens NewExpertDetailsActivity with that expert's uid.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.bean.ExpertList;
import com.pribevan.ui.activity.NewExpertDetailsActivity;
import com.pribevan.utils.CustomRoundView;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;

import java.util.ArrayList;
import java.util.List;

public class MyExpertAdapter extends RecyclerView.Adapter<MyExpertAdapter.MyViewHolder> {
    private List<ExpertList> mMyExpertList = new ArrayList<>(0);
    Context mContext;
    private int age;

    public MyExpertAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_popularity, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (mMyExpertList.size() == 0) {
            return;
        }
        final ExpertList mExpert = mMyExpertList.get(position);
        holder.mUserName.setText(NullUtils.handleString(mExpert.getUname()));
        Log.e("TAG", mExpert.getUname() + " ****");
        // A missing gender shows "未知" (unknown) and a missing city shows empty text, so a recycled
        // row never keeps the previous expert's values.
        if (mExpert.getGender() != null) {
            holder.mSex.setText(NullUtils.handleString(mExpert.getGender()));
        } else {
            holder.mSex.setText("未知");
        }
        if (mExpert.getCity() != null) {
            holder.mAddress.setText(NullUtils.handleString(mExpert.getCity()));
        } else {
            holder.mAddress.setText("");
        }
        holder.mSing.setText(NullUtils.handleString(mExpert.getSign()));
        // Every row sets the avatar (a null one shows the failed image), age, click handler and
        // VIP badge, so a recycled row keeps nothing of the expert bound before.
        ImageViewUtils.display(mExpert.getAvatar(), holder.mHeadImg, R.drawable.ic_default_load, R.drawable.ic_default_failed, mContext);
        if (mExpert.getAge() != null) {
            Log.e("TAG", mExpert.getAge() + " Age");
            // Age gets a years suffix, e.g. "30" shows as "30岁". A null age clears the text.
            holder.mAge.setText(mExpert.getAge() + "岁");
        } else {
            holder.mAge.setText("");
        }
        // The listener is replaced on every bind, so a recycled row opens the expert it now shows.
        holder.mLinearMian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewExpertDetailsActivity.class);
                intent.putExtra("uid", mExpert.getUid());
                mContext.startActivity(intent);
            }
        });
        // grade stays 0 when the weight is null or negative. A non-numeric weight makes
        // Integer.parseInt throw NumberFormatException.
        int grade = 0;
        if (mExpert.getUserWeight() != null && Integer.parseInt(mExpert.getUserWeight()) >= 0) {
            grade = Integer.parseInt(mExpert.getUserWeight());
        }
        // The three ranges cover every int, so one badge is always set: weight "3500" gives grade
        // 3500 and ic_vip1_2, "6000" gives ic_vip1_3, and a null weight gives ic_vip1_1.
        if (grade <= 1999) {
            holder.mVip1Img.setImageResource(R.drawable.ic_vip1_1);
        } else if ((2000 <= grade) && (grade <= 5999)) {
            holder.mVip1Img.setImageResource(R.drawable.ic_vip1_2);
        } else if (6000 <= grade) {
            holder.mVip1Img.setImageResource(R.drawable.ic_vip1_3);
        }
    }

    @Override
    public int getItemCount() {
        return mMyExpertList.size();
    }

    /**
     * isLoading true appends the page to the current experts; false replaces them, so an empty
     * list passed with false empties the view.
     */
    public void update(List<ExpertList> mList, boolean isLoading) {
        if (isLoading) {
            mMyExpertList.addAll(mList);
            notifyDataSetChanged();
        } else {
            mMyExpertList.clear();
            mMyExpertList.addAll(mList);
            notifyDataSetChanged();
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mUserName;
        TextView mSex;
        TextView mAddress;
        TextView mSing;
        CustomRoundView mHeadImg;
        ImageView mVip1Img;
        ImageView mVip2Img;
        ImageView mVip3Img;
        TextView mAge;
        LinearLayout mLinearMian;

        public MyViewHolder(View itemview) {
            super(itemview);
            mUserName = (TextView) itemview.findViewById(R.id.item_select_popularity_name);
            mSex = (TextView) itemview.findViewById(R.id.item_select_popularity_sex);
            mAge = (TextView) itemview.findViewById(R.id.item_select_popularity_age);
            mAddress = (TextView) itemview.findViewById(R.id.item_select_popularity_area);
            mSing = (TextView) itemview.findViewById(R.id.item_select_popularity_edil_txt);
            mHeadImg = (CustomRoundView) itemview.findViewById(R.id.item_select_popularity_edil_custom_img);
            mVip1Img = (ImageView) itemview.findViewById(R.id.expert_vip_1);
            mLinearMian = (LinearLayout) itemview.findViewById(R.id.item_select_popularity_room);
        }
    }
}

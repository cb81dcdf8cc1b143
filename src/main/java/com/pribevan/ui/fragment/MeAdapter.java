/*
 * Shows a profile screen as a RecyclerView list built from string maps, where each map's "type"
 * entry picks one of four row layouts. getItemViewType reads that entry, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder sends the holder to a fill method
 * that reads the same map at that position. Item rows also look at the "type" of their neighbours
 * to decide which separator lines to show, so the order of the list affects how each row is drawn.
 * updateData replaces the whole list and redraws it.
 */
package com.pribevan.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribevan.R;
import com.pribevan.utils.ImageViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values must match the numbers stored as text under "type" in each map, because
     * getItemViewType parses that text and returns it unchanged.
     */
    static final int TYPE_INFO = 1;
    static final int TYPE_ORDER = 2;
    static final int TYPE_ITEM = 3;
    static final int TYPE_SECTION = 5;

    private final Context mContext;

    /**
     * The adapter reads the list but does not own it: updateData clears and refills this same list
     * instance, so the caller's list is copied in and is not kept.
     */
    public List<Map<String, String>> data = new ArrayList<>(0);

    public MeAdapter(Context context) {
        mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;

        // A holder is created only for the four type constants, so every row is expected to carry
        // one of them under "type".
        switch (viewType) {
            case TYPE_INFO:
                view=LayoutInflater.from(mContext).inflate(R.layout.me_item_info,null);
                holder = new InfoHolder(view,mContext);
                break;
            case TYPE_ORDER:
                view=LayoutInflater.from(mContext).inflate(R.layout.me_item_order,null);
                holder = new OrderHolder(view,mContext);
                break;
            case TYPE_ITEM:
                view=LayoutInflater.from(mContext).inflate(R.layout.me_item_menu,null);
                holder = new ItemHolder(view,mContext);
                break;
            case TYPE_SECTION:
                view=LayoutInflater.from(mContext).inflate(R.layout.me_item_section,null);
                holder = new SectionHolder(view,mContext);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Section rows get no fill step here, so they show whatever their layout inflates with.
        if (holder instanceof InfoHolder) {
            fillInfo((InfoHolder) holder, position);
        } else if (holder instanceof OrderHolder) {
            fillOrder((OrderHolder) holder, position);
        } else if (holder instanceof ItemHolder) {
            fillItem((ItemHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Map<String, String> map = data.get(position);
        // A row without "type" falls back to RecyclerView's default view type of 0.
        if (map != null&&map.get("type")!=null) {
            return Integer.valueOf(map.get("type"));
        }
        return super.getItemViewType(position);
    }



    private void fillInfo(InfoHolder holder, int position) {
        // uType decides the layout of the row: null shows a login prompt, "11" shows the level,
        // rating and grade, and any other value shows only the avatar.
        Map<String, String> map = data.get(position);
        holder.uType=map.get("uType");
        if (map.get("uType")==null){
            holder.mInfoText.setVisibility(View.VISIBLE);
            holder.mRatingBar.setVisibility(View.GONE);
            holder.mGradeImg.setVisibility(View.GONE);
            holder.mInfoText.setText("登录一下吧，拥有全方位贴心守护");
            holder.mAvatarImage.setImageResource(R.drawable.ic_avatar_login);
            holder.mLevelText.setVisibility(View.GONE);
        }else if (map.get("uType").equals("11")){
            holder.mInfoText.setVisibility(View.GONE);
            holder.mRatingBar.setVisibility(View.VISIBLE);
            holder.mGradeImg.setVisibility(View.VISIBLE);
            holder.mLevelText.setVisibility(View.VISIBLE);
            if (map.get("avatar")==null){
                holder.mAvatarImage.setImageResource(R.drawable.ic_default_load);
            }else {
                ImageViewUtils.display(map.get("avatar"),holder.mAvatarImage,R.drawable.ic_default_load,R.drawable.ic_default_failed,mContext);
            }
            // With uType "11", userWeight and score must be present and numeric, or parseInt and
            // parseFloat throw. For example, 3500 falls in 2000 to 5999 and selects the second
            // tier, and 6000 or more selects the third.
            int  mExpertLevel=Integer.parseInt(map.get("userWeight"));
            if (mExpertLevel<=1999){
                holder.mLevelText.setText("达人一级");
                holder.mGradeImg.setImageResource(R.drawable.ic_gold_expert);
                Drawable mDrawable1=mContext.getResources().getDrawable(R.drawable.ic_vip1_1);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds
                // are set to its natural size first.
                mDrawable1.setBounds(0, 0, mDrawable1.getMinimumWidth(), mDrawable1.getMinimumHeight());
                holder.mLevelText.setCompoundDrawables(mDrawable1, null, null, null);
            }else if (2000<=mExpertLevel&&mExpertLevel<=5999){
                holder.mLevelText.setText("达人二级");
                holder.mGradeImg.setImageResource(R.drawable.ic_pt_expert);
                Drawable drawable=mContext.getResources().getDrawable(R.drawable.ic_vip1_2);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                holder.mLevelText.setCompoundDrawables(drawable,null,null,null);
            }else if (6000<=mExpertLevel){
                holder.mLevelText.setText("达人三级");
                holder.mGradeImg.setImageResource(R.drawable.ic_diamond_expert);
                Drawable drawable=mContext.getResources().getDrawable(R.drawable.ic_vip1_3);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                holder.mLevelText.setCompoundDrawables(drawable,null,null,null);
            }
            holder.mRatingBar.setRating(Float.parseFloat(map.get("score")));
        }else{
            // INVISIBLE keeps the text's space in the layout, while the other views are removed
            // with GONE.
            holder.mInfoText.setVisibility(View.INVISIBLE);
            holder.mRatingBar.setVisibility(View.GONE);
            holder.mGradeImg.setVisibility(View.GONE);
            holder.mLevelText.setVisibility(View.GONE);
            if (map.get("avatar")==null){
                holder.mAvatarImage.setImageResource(R.drawable.ic_default_load);
            }else {
                ImageViewUtils.display(map.get("avatar"),holder.mAvatarImage,R.drawable.ic_default_load,R.drawable.ic_default_failed,mContext);
            }
        }
    }

    private void fillOrder(OrderHolder holder, int position) {
        Map<String, String> map = data.get(position);
        if (map != null) {
            holder.paying.setText(map.get("ordering"));
            holder.force.setText(map.get("ordered"));
        }
    }

    private void fillItem(ItemHolder holder, int position) {
        Map<String, String> map = data.get(position);
        holder.label.setText(map.get("label"));
        // leftIcon and rightIcon hold drawable resource ids written as decimal text, so they are
        // parsed back to ints.
        holder.leftIcon.setImageResource(Integer.valueOf(map.get("leftIcon")));
        holder.money = map.get("money");
        if (map.get("rightIcon") != null) {
            holder.rightIcon.setImageResource(Integer.valueOf(map.get("rightIcon")));
        }

        if (map.get("detail") != null) {
            holder.detail.setText(Html.fromHtml(map.get("detail")));
        } else {
            // Clearing the text stops a recycled holder from keeping the detail of an earlier row.
            holder.detail.setText("");
        }

        // Separators depend on neighbouring rows. For types [5,3,3,5], the row at position 1 shows
        // beginLine and bottomLine, and the row at position 2 shows endLine only.
        if (position > 0 && Integer.valueOf(data.get(position - 1).get("type")) == TYPE_SECTION) {
            holder.beginLine.setVisibility(View.VISIBLE);
        } else {
            holder.beginLine.setVisibility(View.GONE);
        }
        if (position < getItemCount() - 1 && Integer.valueOf(data.get(position + 1).get("type")) == TYPE_SECTION) {
            holder.endLine.setVisibility(View.VISIBLE);
        } else {
            holder.endLine.setVisibility(View.GONE);
        }
        //控制底部分割线的显示
        if (position < getItemCount() - 1 && Integer.valueOf(data.get(position + 1).get("type")) == TYPE_ITEM) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.GONE);
        }
        //“服务津贴显示”一项用复选框代替右侧图标
        if (data.get(position).get("label").equals("服务津贴显示")) {
            holder.mCheckboxComm.setVisibility(View.VISIBLE);
            holder.rightIcon.setVisibility(View.GONE);
        } else {
            holder.mCheckboxComm.setVisibility(View.GONE);
            holder.rightIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, which keeps the neighbour-based separators correct
     * after the list changes.
     */
    public void updateData(List data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }
}

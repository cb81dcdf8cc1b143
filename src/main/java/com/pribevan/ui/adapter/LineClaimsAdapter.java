/*
 * Lists LineCliams entries as rows showing status, product name, time range, amount, insured user
 * name, premium and order number, each value after a fixed label. Tapping a row starts
 * ApplyClaimsActivity with that entry's fields as intent extras. Data arrives through update,
 * which either appends or replaces the list before a full rebind. Binding also stores the row's
 * product icon in PreferenceUtil under a single shared key.
 */
package com.pribevan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.bean.LineCliams;
import com.pribevan.ui.activity.ApplyClaimsActivity;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class LineClaimsAdapter extends RecyclerView.Adapter<LineClaimsAdapter.MyViewHolder> {

    Context mContext;
    private List<LineCliams> mLineClaims=new ArrayList<>(0);
    public LineClaimsAdapter(Context context){
        mContext =context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =LayoutInflater.from(mContext).inflate(R.layout.item_line_claims, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Rows exist only when the list is non-empty, since getItemCount is the list size.
        if(mLineClaims.size()!=0){
            final LineCliams lineClaim=mLineClaims.get(position);
            // The entry's fields are copied onto the holder, so the holder reflects the row it was
            // last bound to.
            holder.orderNo=lineClaim.getOrderNo();
            holder.rrbxProductId=lineClaim.getRrbxProductId();
            holder. rrbxProductName=lineClaim.getRrbxProductName();
            holder. insAmount =lineClaim.getInsAmount();
            holder.insuredUserName=lineClaim.getInsuredUserName();
            holder.policyStartTime=lineClaim.getPolicyBeginDate();
            holder.policyEndTime=lineClaim.getPolicyEndDate();
            holder.periodPremium=lineClaim.getPeriodPremium();
            holder.icon=lineClaim.getProductIcon();
            // Each bind overwrites the same key, so the key holds the icon of the most recently
            // bound row, not necessarily the tapped one; the click passes its own icon as an
            // extra.
            PreferenceUtil.getInstance().putString("producticon",holder.icon);

            holder.mStatus.setText(NullUtils.handleString(lineClaim.getShowStatDesc()));
            holder.mPolicyName.setText(NullUtils.handleString(lineClaim.getRrbxProductName()));
            holder.mYear.setText("保障期限 : " + NullUtils.handleString(lineClaim.getTimeRange()));
            holder.mEnsure.setText("保障金额: " + NullUtils.handleString(lineClaim.getInsAmount()));
            holder.mPeopleName.setText("被保人: " + NullUtils.handleString(lineClaim.getInsuredUserName()));
            holder.mPolicyPrice.setText("订单金额："+NullUtils.handleString(lineClaim.getPeriodPremium()+"元"));
            holder.mOrderNum.setText("订单号："+NullUtils.handleString(lineClaim.getOrderNo()));
            // A new listener is set on each bind and captures this bind's entry, so a recycled
            // holder opens the entry it currently shows.
            holder.mRealtive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent=new Intent();
                    // The extras are read from the entry at click time, not from the holder's
                    // copied fields.
                    intent.putExtra("orderNo",lineClaim.getOrderNo());
                    intent.putExtra("rrbxProductId",lineClaim.getRrbxProductId());
                    intent.putExtra("productIcon",lineClaim.getProductIcon());
                    intent.putExtra("rrbxProductName",lineClaim. getRrbxProductName());
                    intent.putExtra("insuredUserName",lineClaim.getInsuredUserName());
                    intent.putExtra("policyBeginDate",lineClaim.getPolicyBeginDate());
                    intent.putExtra("policyEndDate",lineClaim.getPolicyEndDate());
                    intent.putExtra("periodPremium",lineClaim.getPeriodPremium());
                    intent.putExtra("insAmount",lineClaim.getInsAmount());
                    intent.putExtra("compensationTip",lineClaim.getCompensationTip());
                    intent.setClass(mContext,ApplyClaimsActivity.class);
                    mContext.startActivity(intent);

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mLineClaims.size();
    }

    /**
     * The incoming list must be non-null in both branches. Loading a second page of 10 onto 10
     * rows gives 20 rows; a non-loading call with 10 entries leaves exactly those 10.
     */
    public void update(List<LineCliams> lineClaims,boolean isLoading){
        // When loading more, append; otherwise replace the list
        if(isLoading){
            mLineClaims.addAll(lineClaims);
        }else {
            mLineClaims.clear();
            mLineClaims.addAll(lineClaims);
        }
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView  mPolicyName;
        TextView  mStatus;
        TextView  mEnsure;
        TextView  mPeopleName;
        TextView  mYear;
        TextView  mPolicyPrice;
        TextView mOrderNum;
        RelativeLayout mRealtive;

        /**
         * Filled on each bind from the current entry.
         */
        private String  orderNo, rrbxProductId, rrbxProductName,
                insuredUserName,policyStartTime,policyEndTime,periodPremium,icon,insAmount;

        public MyViewHolder(View itemview){
            super(itemview);
            mPolicyName =(TextView)itemview.findViewById(R.id.pplicy_title_text);
            mEnsure =(TextView)itemview.findViewById(R.id.ensure_text);
            mPeopleName =(TextView)itemview.findViewById(R.id.peple_text);
            mYear =(TextView)itemview.findViewById(R.id.year_text);
            mStatus =(TextView)itemview.findViewById(R.id.status_total_text);
            mPolicyPrice =(TextView)itemview.findViewById(R.id.policy_price_text);
            mRealtive =(RelativeLayout)itemview.findViewById(R.id.lineclaims_main);
            mOrderNum =(TextView)itemview.findViewById(R.id.order_number);
        }
    }
}

/*
 * Binds ClaimsHistory records to rows that show the product name, the maximum coverage, the
 * validity period and the claim status, and decides what a tap on each row does. Records arrive
 * through update, which either appends a page or replaces the whole list and then rebinds every
 * row. onBindViewHolder reads the row's status and compares its end time with the device clock. A
 * failed claim whose cover is still running opens ApplyClaimsActivity with the record's fields as
 * extras; other failed or unknown cases only show a warning toast.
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
import com.pribevan.bean.ClaimsHistory;
import com.pribevan.ui.activity.ApplyClaimsActivity;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.TimeUtils;
import com.pribevan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClaimsHistoryAdapter extends RecyclerView.Adapter<ClaimsHistoryAdapter.MyViewHolder> {
    /**
     * Backing list for every row. It starts empty, so getItemCount returns 0 before the first
     * update, and only update changes it.
     */
    private List<ClaimsHistory> mClaimsHistoryList = new ArrayList<>(0);
    Context mContext;
    private String insuredUserName; //被保险人姓名
    private String orderNo; //理赔订单的订单号
    private String rrbxProductId; //理赔订单的产品ID
    public ClaimsHistoryAdapter(Context context) {
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_claims_history, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {
        // The start and end time strings go through TimeUtils with the pattern yyyy-MM-dd, and the
        // two dates are joined with 至.
        myViewHolder.mStartTime.setText("有效期:" + TimeUtils.longToData(NullUtils.handleString(mClaimsHistoryList.get(i).getStartTime()), "yyyy-MM-dd") + "至" + TimeUtils.longToData(NullUtils.handleString(mClaimsHistoryList.get(i).getEndTime()), "yyyy-MM-dd"));
        myViewHolder.mPolicyName.setText(NullUtils.handleString(mClaimsHistoryList.get(i).getRrbxProductName()));
        myViewHolder.mPolicyPrice.setText("最高保障:" + NullUtils.handleString(mClaimsHistoryList.get(i).getInsAmount()));
        // These three fields are overwritten only when the bound row has all three values, so they
        // keep the values of the most recently bound row that had them.
        if (mClaimsHistoryList.get(i).getInsuredUserName() != null && mClaimsHistoryList.get(i).getOrderNo() != null && mClaimsHistoryList.get(i).getRrbxProductId() != null) {
            insuredUserName = mClaimsHistoryList.get(i).getInsuredUserName();
            orderNo = mClaimsHistoryList.get(i).getOrderNo();
            rrbxProductId = mClaimsHistoryList.get(i).getRrbxProductId();
        }
        long sysTime = new Date().getTime();
        String endTime = NullUtils.handleString(mClaimsHistoryList.get(i).getEndTime());
        // The end time is read as seconds and scaled to milliseconds for comparison with the
        // clock, e.g. "120" becomes 120000. An empty value gives 0, which keeps the row out of the
        // reapply branch. The value must be empty or decimal digits, or Long.parseLong throws.
        long dueTime = endTime.isEmpty() ? 0 : Long.parseLong(endTime) * 1000;
        /**
         * 审核状态 1：待理赔 2：理赔成功 3：理赔失败
         */
        if (mClaimsHistoryList.get(i).getStatus().equals("1")) { //待处理
            myViewHolder.itemView.setClickable(false);
            myViewHolder.mStstus.setText("状态:" + NullUtils.handleString("待处理"));
            myViewHolder.mStstus.setTextColor(mContext.getResources().getColor(R.color.product_summary_toubao_but_color));
        } else if (mClaimsHistoryList.get(i).getStatus().equals("2")) { //成功
            myViewHolder.itemView.setClickable(false);
            myViewHolder.mStstus.setText("状态:" + NullUtils.handleString("成功"));
            myViewHolder.mStstus.setTextColor(mContext.getResources().getColor(R.color.green1));
        } else if (mClaimsHistoryList.get(i).getStatus().equals("3") && sysTime < dueTime) {//点击可以申请理赔 设置点击事件
            myViewHolder.mStstus.setTextColor(mContext.getResources().getColor(R.color.red6));
            myViewHolder.mStstus.setText("审核失败:" + NullUtils.handleString(mClaimsHistoryList.get(i).getReason()));
            // The listener keeps the bind-time position i and reads that list entry when tapped,
            // so the entry must still sit at that position. It forwards the order, product,
            // insured person, policy dates, premium, amount and tip to ApplyClaimsActivity.
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ApplyClaimsActivity.class);
                    intent.putExtra("orderNo", mClaimsHistoryList.get(i).getOrderNo());
                    intent.putExtra("rrbxProductId", mClaimsHistoryList.get(i).getRrbxProductId());
                    intent.putExtra("productIcon", mClaimsHistoryList.get(i).getProductIcon());
                    intent.putExtra("rrbxProductName", mClaimsHistoryList.get(i).getRrbxProductName());
                    intent.putExtra("insuredUserName", mClaimsHistoryList.get(i).getInsuredUserName());
                    intent.putExtra("policyBeginDate", mClaimsHistoryList.get(i).getPolicyBeginDate());
                    intent.putExtra("policyEndDate", mClaimsHistoryList.get(i).getPolicyEndDate());
                    intent.putExtra("periodPremium", mClaimsHistoryList.get(i).getPeriodPremium());
                    intent.putExtra("insAmount", mClaimsHistoryList.get(i).getInsAmount());
                    intent.putExtra("compensationTip", mClaimsHistoryList.get(i).getCompensationTip());
                    mContext.startActivity(intent);
                }
            });
        }  else{ //重新购买 设置点击事件
            myViewHolder.mStstus.setTextColor(mContext.getResources().getColor(R.color.red6));
            myViewHolder.mStstus.setText("审核失败:"+NullUtils.handleString(mClaimsHistoryList.get(i).getReason()));
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtils.warn("保障时间已过"+","+"暂不能理赔"+","+"请重新购买。");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mClaimsHistoryList.size();
    }

    /**
     * isLoading true appends the page after the current rows. False drops all rows first, so
     * passing an empty list with false empties the adapter.
     */
    public void update(List<ClaimsHistory> list, boolean isLoading) {
        if (isLoading) {
            //加载更多
            mClaimsHistoryList.addAll(list);

        } else {
            //下拉刷新
            mClaimsHistoryList.clear();
            mClaimsHistoryList.addAll(list);

        }
        notifyDataSetChanged();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mPolicyName;
        TextView mPolicyPrice;
        ImageView mBannerImg;
        TextView mStartTime;
        TextView mStstus;
        TextView mInsureName;
        int mEndTime;


        public MyViewHolder(View itemview) {

            super(itemview);
            mPolicyName = (TextView) itemview.findViewById(R.id.claims_history_policyname);
            mPolicyPrice = (TextView) itemview.findViewById(R.id.policy_price);
            mStartTime = (TextView) itemview.findViewById(R.id.cliams_history_starttime);
            mStstus = (TextView) itemview.findViewById(R.id.policy_status);

        }
    }
}

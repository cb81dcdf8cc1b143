/*
 * Lists Coupon entries with their value, name and expiry date, and reacts to a tap in one of two
 * modes. updateData sets the mode flag and appends to or replaces the list before rebinding every
 * row. In browse mode a tap opens CouponsDetailsActivity with the coupon. In selection mode a tap
 * rejects coupons with status 3 or -1; otherwise it posts a SelectCouponsEvent on the default
 * EventBus and finishes the hosting Activity.
 */
package com.pribevan.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.bean.Coupon;
import com.pribevan.event.SelectCouponsEvent;
import com.pribevan.ui.activity.CouponsDetailsActivity;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.TimeUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CouponsAdapter extends RecyclerView.Adapter<CouponsAdapter.MyViewHolder> {
    private List<Coupon> mCouponList = new ArrayList<>(0);
    private Activity mContext;
    /**
     * Read at click time, not at bind time, so the latest updateData call decides the mode for
     * every visible row.
     */
    private boolean isFromSurePay = false;

    public CouponsAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_coupons_new, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {
        if (mCouponList.size() != 0) {
            Coupon mCoupon = mCouponList.get(i);
            // The status and coupon are copied onto the holder because its click listener is
            // created once in the constructor and must act on whichever coupon is currently bound.
            myViewHolder.mStatus = mCoupon.getStatus();
            myViewHolder.mCoupon = mCoupon;
            myViewHolder.mValueText.setText(NullUtils.handleString(mCoupon.getValue()));
            myViewHolder.mNameText.setText(NullUtils.handleString(mCoupon.getName()));
            myViewHolder.mOverTime.setText("有效期至:" + TimeUtils.longToData(NullUtils.handleString(mCoupon.getEndTime()),"yyyy-MM-dd"));
        }
    }

    @Override
    public int getItemCount() {
        return mCouponList.size();
    }

    /**
     * from sets the click mode on each call. isLoading true appends the page, and false replaces
     * all coupons.
     */
    public void updateData(List<Coupon> couponList, boolean from, boolean isLoading) {
        isFromSurePay = from;
        if (isLoading) {
            //加载更多
            mCouponList.addAll(couponList);

        } else {
            //下拉刷新
            mCouponList.clear();
            mCouponList.addAll(couponList);

        }
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mValueText;
        TextView mNameText;
        TextView mOverTime;
        Coupon mCoupon;
        String mStatus;

        public MyViewHolder(View itemView) {
            super(itemView);
            mValueText = (TextView) itemView.findViewById(R.id.money_text);
            mNameText = (TextView) itemView.findViewById(R.id.insurance_name_text);
            mOverTime = (TextView) itemView.findViewById(R.id.over_time_text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isFromSurePay) {
                        Intent intent = new Intent(mContext, CouponsDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("coupon", mCoupon);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else {
                        // Status 3 or -1 stops here with a toast, which leaves the screen open and
                        // posts no event.
                        if (mStatus.equals("3") || mStatus.equals("-1")) {
                            ToastUtils.warn("无效优惠券");
                            return;
                        }
                        // Code, value and name reach any SelectCouponsEvent subscriber before this
                        // Activity finishes.
                        EventBus.getDefault().post(new SelectCouponsEvent(mCoupon.getCode(), mCoupon.getValue(), mCoupon.getName()));
                        mContext.finish();
                    }
                }
            });
        }
    }
}

/*
 * Lists insurance policies from cliamsList, which updatedata replaces or extends. Each bind shows
 * a divider only on the first row, the product name, and the coverage period when both dates are
 * present. Rows with a product id open PolicyDetailsActivity and show a status label colored by
 * its text. Rows without one hide the label and open an activity chosen by their status code, or
 * nothing at all. Each activity opened gets the row's order number as "orderNo".
 */
package com.pribevan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.bean.LineCliams;
import com.pribevan.ui.activity.AddPolicyActivity;
import com.pribevan.ui.activity.NewPolicyDealtisActivity;
import com.pribevan.ui.activity.PolicyDetailsActivity;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class NoPlatfromAdapter extends RecyclerView.Adapter<NoPlatfromAdapter.MyViewHolder> {
    private Context mContext;

    private List<LineCliams> cliamsList = new ArrayList<>(0);

    private boolean isFromChat = false;

    private int mtype;

    public NoPlatfromAdapter(Context context) {
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_policy_insurance, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // getItemCount equals the list size, so binds only happen for real rows and this check
        // never skips one.
        if (cliamsList.size() != 0) {
            // Set in both branches because holders are reused: the divider shows only on position
            // 0 and must be hidden again when that holder is rebound further down.
            if (position == 0) {
                holder.mLineView.setVisibility(View.VISIBLE);
            } else {
                holder.mLineView.setVisibility(View.GONE);
            }
            final LineCliams lineCliams = cliamsList.get(position);

            holder.mPolicyName.setText(NullUtils.handleString(lineCliams.getRrbxProductName()));
            // Both dates are needed; with either missing the text is cleared, so a recycled row
            // doesn't keep the previous policy's period. Dates are formatted yyyy-MM-dd and joined
            // by "至" after the "保障时间:" prefix.
            if (lineCliams.getPolicyBeginDate() != null && lineCliams.getPolicyEndDate() != null) {
                holder.mPolciyTime.setText("保障时间:" +
                        NullUtils.handleString(TimeUtils.longToData(lineCliams.getPolicyBeginDate(), "yyyy-MM-dd")) + "至" + NullUtils.handleString(TimeUtils.longToData(lineCliams.getPolicyEndDate(), "yyyy-MM-dd")));
            } else {
                holder.mPolciyTime.setText("");
            }

            //通过产品id是否为空来做不同界面跳转
            if (lineCliams.getRrbxProductId() != null) {
                // lineCliams is final and captured by the listener, so each tap uses the policy
                // bound to the row at that time.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("orderNo", lineCliams.getOrderNo());
                        intent.setClass(mContext, PolicyDetailsActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                //变更理赔列表中保单状态
                if ("保障中".equals(lineCliams.getShowStatDesc())) {
                    holder.mPolicyStatus.setVisibility(View.VISIBLE);
                    holder.mPolicyStatus.setTextColor(mContext.getResources().getColor(R.color.green2));
                    holder.mPolicyStatus.setText(NullUtils.handleString(lineCliams.getShowStatDesc()));
                } else if ("已过期".equals(lineCliams.getShowStatDesc())) {
                    holder.mPolicyStatus.setVisibility(View.VISIBLE);
                    holder.mPolicyStatus.setTextColor(mContext.getResources().getColor(R.color.findpassword_phone));
                    holder.mPolicyStatus.setText(NullUtils.handleString(lineCliams.getShowStatDesc()));
                } else if ("即将过期".equals(lineCliams.getShowStatDesc())) {
                    holder.mPolicyStatus.setVisibility(View.VISIBLE);
                    holder.mPolicyStatus.setTextColor(mContext.getResources().getColor(R.color.red4));
                    holder.mPolicyStatus.setText(NullUtils.handleString(lineCliams.getShowStatDesc()));
                } else {
                    holder.mPolicyStatus.setVisibility(View.VISIBLE);
                    holder.mPolicyStatus.setText(NullUtils.handleString(lineCliams.getShowStatDesc()));
                    holder.mPolicyStatus.setTextColor(mContext.getResources().getColor(R.color.black6));
                }
            } else {
                // Without a product id, status "2" opens NewPolicyDealtisActivity. Status "1" or
                // "-1" opens AddPolicyActivity with from "doing" or "failed". Other statuses clear
                // the listener, so a reused holder doesn't keep the previous row's click.
                if ("2".equals(lineCliams.getStatus())) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("orderNo", lineCliams.getOrderNo());
                            intent.setClass(mContext, NewPolicyDealtisActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
                } else if ("1".equals(lineCliams.getStatus()) || "-1".equals(lineCliams.getStatus())) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("orderNo", lineCliams.getOrderNo());
                            // Only "1" and "-1" reach this listener, so the else branch here
                            // covers exactly "-1".
                            if (lineCliams.getStatus().equals("1")) {
                                intent.putExtra("from", "doing");
                            } else {
                                intent.putExtra("from", "failed");
                            }
                            intent.setClass(mContext, AddPolicyActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    holder.itemView.setOnClickListener(null);
                }
                // Rows without a product id never show the status label, whatever their status.
                holder.mPolicyStatus.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return cliamsList.size();
    }

    /**
     * isLoading true appends a further page; false replaces the list. Every row is rebound
     * afterwards.
     */
    public void updatedata(List<LineCliams> lineCliamsList, boolean isLoading) {
        if (isLoading) {
            cliamsList.addAll(lineCliamsList);
        } else {
            cliamsList.clear();
            cliamsList.addAll(lineCliamsList);
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views only; click listeners are set per bind in onBindViewHolder because
     * the target activity depends on the row's data.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView mPolicyName;
        TextView mPolciyTime;
        TextView mPolicyStatus;

        View mLineView;

        public MyViewHolder(View itemview) {
            super(itemview);

            mPolicyName = (TextView) itemview.findViewById(R.id.policy_insurance_name);
            mPolciyTime = (TextView) itemview.findViewById(R.id.policy_insurance_time);
            mPolicyStatus = (TextView) itemview.findViewById(R.id.policy_insurance_status);
            // itemView is the field set by super(itemview), so it is the same view as the
            // constructor parameter.
            mLineView = itemView.findViewById(R.id.line_view);
        }
    }
}

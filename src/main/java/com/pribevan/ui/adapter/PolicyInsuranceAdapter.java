/*
 * Shows LineCliams records as rows with a product name, a date range and, for records that have a
 * product id, a colored status label. updata either appends a page of records or replaces them
 * all, then redraws. Tapping a row opens a screen chosen from the record: with a product id it
 * goes to PolicyDetailsActivity; without one, getStatus routes "2" to NewPolicyDealtisActivity,
 * "1" and "-1" to AddPolicyActivity, and any other status gets no click action.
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

public class PolicyInsuranceAdapter extends RecyclerView.Adapter<PolicyInsuranceAdapter.MyViewHolder>{
    private Context mContext;
    private int mtype;
    private List<LineCliams> cliamsList=new ArrayList<>(0);
    public PolicyInsuranceAdapter(Context context){
        mContext = context;
    }
    @Override
    public PolicyInsuranceAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_policy_insurance,null);
        return new MyViewHolder(view);
    }
    private boolean isFromChat=false;
    @Override
    public void onBindViewHolder(PolicyInsuranceAdapter.MyViewHolder holder, int position) {
        if (cliamsList.size()==0){
            return;
        }
        // The divider view shows only above the first row.
        if (position==0){
            holder.mLineView.setVisibility(View.VISIBLE);
        }else {
            holder.mLineView.setVisibility(View.GONE);
        }
        final LineCliams lineCliams=cliamsList.get(position);
        holder.mPolicyName.setText(NullUtils.handleString(lineCliams.getRrbxProductName()));
        // Both dates are required; each is formatted by TimeUtils.longToData as yyyy-MM-dd and
        // joined into one range. Otherwise the text is cleared so a recycled row drops its old
        // range.
        if (lineCliams.getPolicyBeginDate()!=null&&lineCliams.getPolicyEndDate()!=null){
            holder.mPolciyTime.setText("保障时间:"+ NullUtils.handleString(TimeUtils.longToData(lineCliams.getPolicyBeginDate(),"yyyy-MM-dd"))+"至"+NullUtils.handleString(TimeUtils.longToData(lineCliams.getPolicyEndDate(),"yyyy-MM-dd")));
        }else {
            holder.mPolciyTime.setText("");
        }
        if (lineCliams.getRrbxProductId()!=null){
            // The listener is set on every bind, and cleared in the last branch below, so a
            // recycled row never keeps another record's action.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent();
                    intent.putExtra("orderNo",lineCliams.getOrderNo());
                    intent.setClass(mContext, PolicyDetailsActivity.class);
                    mContext.startActivity(intent);
                }
            });
            // Color comes from an exact match on the status description: the three known texts get
            // green2, findpassword_phone or red4, and anything else gets black6. Calling equals on
            // the literal means a null description falls through to the last branch.
            if ("保障中".equals(lineCliams.getShowStatDesc())){
                holder.mPolicyStatus.setVisibility(View.VISIBLE);
                holder.mPolicyStatus.setTextColor(mContext.getResources().getColor(R.color.green2));
                holder.mPolicyStatus.setText(NullUtils.handleString(lineCliams.getShowStatDesc()));
            }else if ("已过期".equals(lineCliams.getShowStatDesc())){
                holder.mPolicyStatus.setVisibility(View.VISIBLE);
                holder.mPolicyStatus.setTextColor(mContext.getResources().getColor(R.color.findpassword_phone));
                holder.mPolicyStatus.setText(NullUtils.handleString(lineCliams.getShowStatDesc()));
            }else if ("即将过期".equals(lineCliams.getShowStatDesc())){
                holder.mPolicyStatus.setVisibility(View.VISIBLE);
                holder.mPolicyStatus.setTextColor(mContext.getResources().getColor(R.color.red4));
                holder.mPolicyStatus.setText(NullUtils.handleString(lineCliams.getShowStatDesc()));
            }else {
                holder.mPolicyStatus.setVisibility(View.VISIBLE);
                holder.mPolicyStatus.setText(NullUtils.handleString(lineCliams.getShowStatDesc()));
                holder.mPolicyStatus.setTextColor(mContext.getResources().getColor(R.color.black6));
            }
        }else {
            if (lineCliams.getStatus().equals("2")){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent();
                        intent.putExtra("orderNo",lineCliams.getOrderNo());

                        intent.setClass(mContext, NewPolicyDealtisActivity.class);
                        mContext.startActivity(intent);
                    }
                });
            }else if(lineCliams.getStatus().equals("1")||lineCliams.getStatus().equals("-1")){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent();
                        intent.putExtra("orderNo",lineCliams.getOrderNo());
                        // "1" sends from=doing and "-1" sends from=failed, so AddPolicyActivity
                        // can tell an in-progress record from a failed one.
                        if (lineCliams.getStatus().equals("1")){
                            intent.putExtra("from","doing");
                        }else {
                            intent.putExtra("from","failed");
                        }
                        intent.setClass(mContext, AddPolicyActivity.class);
                        mContext.startActivity(intent);
                    }
                });
            }else {
                // No click action for other statuses; clearing it removes a listener left from a
                // previously bound record.
                holder.itemView.setOnClickListener(null);
            }
            // Records without a product id never show the status label.
            holder.mPolicyStatus.setVisibility(View.GONE);
        }
    }
    @Override
    public int getItemCount() {
        return cliamsList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView mPolicyName;
        TextView mPolciyTime;
        TextView mPolicyStatus;
        View mLineView;
        public MyViewHolder(View itemview){
            super(itemview);
            mPolicyName=(TextView) itemview.findViewById(R.id.policy_insurance_name);
            mPolciyTime=(TextView) itemview.findViewById(R.id.policy_insurance_time);
            mPolicyStatus=(TextView) itemview.findViewById(R.id.policy_insurance_status);
            mLineView=itemView.findViewById(R.id.line_view);

        }
    }
    /**
     * isLoading true appends, for example 10 rows plus 10 new ones gives 20. false replaces the
     * list, so the same call leaves 10.
     */
    public void updata(List<LineCliams> lineCliamsList,boolean isLoading){
        if (isLoading){
            cliamsList.addAll(lineCliamsList);
        }else {
            cliamsList.clear();
            cliamsList.addAll(lineCliamsList);
        }
        notifyDataSetChanged();
    }
}

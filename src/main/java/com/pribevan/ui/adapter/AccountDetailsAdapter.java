/*
 * Shows a list of account entries in a RecyclerView. updateData replaces the adapter's own list
 * and redraws, getItemCount reports that list's size, and onBindViewHolder fills one inflated row
 * per entry with a signed amount, an income or expense label, a description and a date.
 */
package com.pribevan.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.bean.AccountDetails;
import com.pribevan.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountDetailsAdapter extends RecyclerView.Adapter<AccountDetailsAdapter.MyViewHodler>{

    private Context mContext;
    /**
     * Starts empty, so getItemCount returns 0 until the first updateData call.
     */
    private List<AccountDetails> mList=new ArrayList<>(0);
    public AccountDetailsAdapter(Context context){
        this.mContext=context;
    }
    @Override
    public MyViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(mContext).inflate(R.layout.item_account_details,null);
       return new MyViewHodler(view);

    }

    @Override
    public void onBindViewHolder(MyViewHodler holder, int position) {
        if (mList.size()!=0){
           AccountDetails mAccountDetails= mList.get(position);
            // Direction "1" shows as income with a leading plus, and any other value shows as
            // expense with a minus; for example amount 50 with direction "2" shows "-50".
            if (mAccountDetails.getDirection().equals("1")){
                holder.mMoneyText.setText("+"+mAccountDetails.getChangeMoney());
                holder.mDirectionText.setText("收入");
            }else{
                holder.mMoneyText.setText("-"+mAccountDetails.getChangeMoney());
                holder.mDirectionText.setText("支出");
            }
            holder.mDetailsText.setText(mAccountDetails.getAccountTypeMag());
            // The pattern yyyy-MM-dd is passed with createTime so only the date part is shown.
            holder.mTimeText.setText(TimeUtils.longToData(mAccountDetails.getCreateTime(),"yyyy-MM-dd"));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Clearing first means the new list replaces the old one rather than being appended;
     * notifyDataSetChanged redraws every row because no finer change is reported.
     */
    public void updateData(List<AccountDetails> accountDetailsList){
        mList.clear();
        mList.addAll(accountDetailsList);
        notifyDataSetChanged();
    }
    /**
     * Looks up its four text views once when the holder is created, so binding only has to set
     * text.
     */
    class MyViewHodler extends RecyclerView.ViewHolder{

        TextView mDirectionText;
        TextView mMoneyText;
        TextView mDetailsText;
        TextView mTimeText;

        public MyViewHodler(View itemView) {
            super(itemView);
            mDirectionText=(TextView)itemView.findViewById(R.id.expend_text);
            mMoneyText=(TextView)itemView.findViewById(R.id.money_text);
            mDetailsText=(TextView)itemView.findViewById(R.id.details_text);
            mTimeText=(TextView)itemView.findViewById(R.id.time_text);
        }
    }
}

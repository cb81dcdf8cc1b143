/*
 * Lists saved addresses in a RecyclerView; each row shows the name, the phone, and the city joined
 * to the street address. updata either appends rows or replaces them. The edit icon on a row opens
 * ChangeAddressActivity with that row's AddressList as the serializable "address" extra.
 */
package com.pribevan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.bean.AddressList;
import com.pribevan.ui.activity.ChangeAddressActivity;
import com.pribevan.utils.NullUtils;

import java.util.ArrayList;
import java.util.List;

public class MyAddressAdapter extends RecyclerView.Adapter<MyAddressAdapter.MyViewHolder> {

    private Context mContext;
    private List<AddressList> mAddressList = new ArrayList<>(0);

    public MyAddressAdapter(Context context) {
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_address, null);
        MyViewHolder myviewholder = new MyViewHolder(view);
        return myviewholder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (mAddressList.size() == 0) {
            return;
        }
        AddressList addresslist = mAddressList.get(position);
        // Storing the bound AddressList on the holder lets the edit listener, created once in the
        // constructor, send the row currently shown.
        holder.mAddress = addresslist;
        String cityStr = NullUtils.handleString(addresslist.getCity());
        // The literal text "null" is treated like an empty city. A real city gets one trailing
        // space, so "Paris" plus "1 Main St" shows "Paris 1 Main St", while "null" plus "1 Main
        // St" shows "1 Main St".
        if (cityStr.equals("") || cityStr.equals("null")) {
            cityStr = "";
        } else {
            cityStr += " ";
        }
        holder.mAddressDesc.setText(cityStr + NullUtils.handleString(addresslist.getAddress()));
        holder.mAddressName.setText(NullUtils.handleString(addresslist.getName()));
        holder.mAddressPhone.setText(NullUtils.handleString(addresslist.getPhone()));
    }

    @Override
    public int getItemCount() {
        return mAddressList.size();
    }

    /**
     * Holder whose edit-icon listener reads mAddress at tap time, so it always sends the address
     * from the latest bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mAddressName;
        TextView mAddressPhone, mAddressDesc;
        ImageView mEditAddressImg;
        AddressList mAddress;

        public MyViewHolder(View itemview) {
            super(itemview);
            mEditAddressImg = (ImageView) itemview.findViewById(R.id.edit_address_img);
            mAddressName = (TextView) itemview.findViewById(R.id.my_address_name);
            mAddressPhone = (TextView) itemview.findViewById(R.id.my_address_phone);
            mAddressDesc = (TextView) itemview.findViewById(R.id.my_address_desc);
            mEditAddressImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ChangeAddressActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("address", mAddress);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }


    }

    /**
     * isLoading true appends the new rows after the current ones, and false replaces them. Both
     * paths redraw the whole list.
     */
    public void updata(List<AddressList> AddressLists, boolean isLoading) {
        if (isLoading) {
            mAddressList.addAll(AddressLists);
        } else {
            mAddressList.clear();
            mAddressList.addAll(AddressLists);
        }
        notifyDataSetChanged();
    }
}

/*
 * A RecyclerView adapter that shows one row per contact with its real name and gender. updateData
 * replaces the held list, getItemCount reports its size and onBindViewHolder reads the entry at
 * each row's position. updateData sends no change notification itself, so the caller decides when
 * rows are redrawn.
 */
package com.pribevan.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.bean.Contact;

import java.util.ArrayList;
import java.util.List;

public class ExpertAdapter extends RecyclerView.Adapter<ExpertAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Starts empty, so getItemCount returns 0 until updateData is called.
     */
    private ArrayList<Contact> mContactList = new ArrayList<Contact>(0);

    public ExpertAdapter(Context context) {
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_contact,null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // With an empty list the count is 0, so this only guards against a bind with no data.
        if(mContactList.size()!=0){
            Contact mContact = mContactList.get(position);
            holder.mNameText.setText(mContact.getRealname());
            holder.mGenderText.setText(mContact.getGender());
        }

    }

    @Override
    public int getItemCount() {
        return mContactList.size();
    }

    public void updateData(List<Contact> contactList){
        // Clearing then copying leaves the adapter its own list, so later changes to the passed
        // list do not show.
        mContactList.clear();
        mContactList.addAll(contactList);
        for (Contact contact: contactList){
            Log.e("contact",contact.toString());
        }
    }

    /**
     * Looks up the row's text views once per inflated view, so rebinding a recycled row only sets
     * text.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView mNameText;
        TextView mGenderText;
        TextView mAgeText;
        public MyViewHolder(View itemView) {
            super(itemView);
            mNameText = (TextView) itemView.findViewById(R.id.name_text);
            mGenderText = (TextView) itemView.findViewById(R.id.gender_text);
            mAgeText = (TextView) itemView.findViewById(R.id.age_text);
        }
    }
}

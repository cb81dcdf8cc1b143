/*
 * Shows saved Contact entries as rows with a name, a gender icon, a masked ID number and an age,
 * and handles a tap in one of two modes chosen at construction. Data arrives through updateData,
 * which appends to or replaces the list and rebinds all rows. Each MyViewHolder keeps the Contact
 * it was last bound to, and its single click listener uses that object. Normally the tap opens
 * EditContactActivity with the contact; in certification mode it returns the name and ID to the
 * hosting Activity and closes it.
 */
package com.pribevan.ui.adapter;

import android.app.Activity;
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
import com.pribevan.bean.Contact;
import com.pribevan.ui.activity.EditContactActivity;
import com.pribevan.utils.NullUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.MyViewHolder> {
    private Context mContext;
    private List<Contact> mContactList = new ArrayList<>(0);
    /**
     * Set once in the constructor. True makes a row tap return the contact to the calling screen
     * instead of opening the editor.
     */
    private Boolean fromCertification;

    public ContactAdapter(Context context, Boolean isfromCertification) {
        mContext = context;
        fromCertification = isfromCertification;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_contact, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {
        if (mContactList.size() != 0) {
            Contact mContact = mContactList.get(i);
            myViewHolder.mHolderContact = mContact;
            myViewHolder.mNameText.setText(NullUtils.handleString(mContact.getRealname()));
            // Only the exact value 男 selects the men icon; any other or empty gender shows the
            // women icon.
            myViewHolder.mGenderImage.setImageResource(NullUtils.handleString(mContact.getGender()).equals("男") ? R.drawable.ic_men : R.drawable.ic_women);
            if (mContact.getIdentityCard() != null) {
                // Only the first three and last three characters of the ID stay visible, with
                // twelve asterisks between them, e.g. ABCDEFGHIJ becomes ABC************HIJ. The
                // ID needs at least three characters for both substring calls to succeed.
                myViewHolder.mIdText.setText("身份证号码：" + mContact.getIdentityCard().substring(0, 3) + "************" + mContact.getIdentityCard().substring(mContact.getIdentityCard().length() - 3, mContact.getIdentityCard().length()));
            } else {
                myViewHolder.mIdText.setText("");
            }
            // The age label is filled only when an age is present and cleared otherwise.
            if (!NullUtils.handleString(mContact.getAge()).equals("")) {
                myViewHolder.mAgeText.setText("年龄：" + mContact.getAge() + "周岁");
            } else {
                myViewHolder.mAgeText.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        return mContactList.size();
    }

    public void updateData(List<Contact> contactList, boolean isLoading) {
        if (isLoading) {
            //加载更多
            mContactList.addAll(contactList);

        } else {
            //下拉刷新
            mContactList.clear();
            mContactList.addAll(contactList);

        }
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mNameText;
        TextView mAgeText;
        TextView mIdText;
        ImageView mGenderImage;
        Contact mHolderContact;

        public MyViewHolder(View itemView) {
            super(itemView);
            mNameText = (TextView) itemView.findViewById(R.id.name_text);
            mGenderImage = (ImageView) itemView.findViewById(R.id.gender_image);
            mAgeText = (TextView) itemView.findViewById(R.id.age_text);
            mIdText = (TextView) itemView.findViewById(R.id.id_number_text);

            // The listener is set once per holder rather than on each bind. It therefore reads
            // mHolderContact, which onBindViewHolder replaces each time the holder is reused.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!fromCertification) {
                        Intent mIntent = new Intent(mContext, EditContactActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("contact", mHolderContact);
                        mIntent.putExtras(mBundle);
                        mContext.startActivity(mIntent);
                    } else {
                        // Certification mode needs mContext to be an Activity, because it is cast
                        // to set result code 1 with the name and id extras and then finished.
                        Intent intent = new Intent();
                        intent.putExtra("name", mHolderContact.getRealname());
                        intent.putExtra("id", mHolderContact.getIdentityCard());
                        ((Activity) mContext).setResult(1, intent);
                        ((Activity) mContext).finish();
                    }
                }
            });
        }
    }
}

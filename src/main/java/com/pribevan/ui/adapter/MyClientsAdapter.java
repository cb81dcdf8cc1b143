/*
 * Shows a list of clients as rows with an avatar and a name built from the client's remark and
 * user name, and lets the user open a private RongIM chat or edit the remark. The owning screen
 * fills the list through update, which either appends a loaded page or replaces everything, and
 * each change redraws every row. onBindViewHolder reads the ExpertList at the row's position and
 * installs fresh click listeners each time, so a recycled row always acts on the client it
 * currently shows. Editing goes through showAddTagDialog, which sends the new remark with
 * ApiClient.clientRemarks and the user type stored in preferences.
 */
package com.pribevan.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.ExpertList;
import com.pribevan.utils.CustomRoundView;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.ToastUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class MyClientsAdapter extends RecyclerView.Adapter<MyClientsAdapter.MyViewHolder> {
    /**
     * Holds the rows behind the adapter. It starts empty and only update changes it, so
     * getItemCount and onBindViewHolder always read the same list.
     */
    private List<ExpertList> mMyCLientList = new ArrayList<>(0);
    Context mContext;

    public MyClientsAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_myclient_list, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyClientsAdapter.MyViewHolder holder, int position) {
        if (mMyCLientList.size() == 0) {
            return;
        }
        final ExpertList expertList = mMyCLientList.get(position);
        // With no remark the row shows only the user name; otherwise it shows the remark and the
        // name together, e.g. remark "Li" and name "lee01" give "Li(lee01)".
        if (NullUtils.handleString(expertList.getRemark()).equals("")) {
            holder.mName.setText(NullUtils.handleString(expertList.getUname()));
        } else {
            holder.mName.setText(expertList.getRemark() + "(" + NullUtils.handleString(expertList.getUname()) + ")");
        }
        ImageViewUtils.display(NullUtils.handleString(expertList.getAvatar()), holder.mHeadImg, R.drawable.ic_default_load, R.drawable.ic_default_failed, mContext);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when RongIM has no instance. When the instance exists but its
                // client isn't ready, a toast asks the user to wait for the chat server connection
                // instead of opening the chat.
                if (RongIM.getInstance() != null) {
                    if (RongIM.getInstance().getRongIMClient() != null) {
                        // The chat title falls back to a single space when the user name is empty.
                        RongIM.getInstance().startPrivateChat(mContext, expertList.getUid(), NullUtils.handleString(expertList.getUname()).equals("") ? " " : expertList.getUname());
                    } else {
                        ToastUtils.warn("正在连接聊天服务器，请稍等。");
                    }
                }
            }
        });
        holder.mRemarksText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is seeded with the current remark, so the user edits it rather than
                // retyping it.
                showAddTagDialog(mContext, expertList.getUid(), NullUtils.handleString(expertList.getRemark()));
            }
        });

    }

    @Override
    public int getItemCount() {
        return mMyCLientList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CustomRoundView mHeadImg;
        TextView mName;
        TextView mRemarksText;

        public MyViewHolder(View itemview) {
            super(itemview);
            mHeadImg = (CustomRoundView) itemview.findViewById(R.id.my_client_headimg);
            mName = (TextView) itemview.findViewById(R.id.my_client_name);
            mRemarksText = (TextView) itemview.findViewById(R.id.remarks_text);
        }
    }

    /**
     * Builds the remark editor for one client uid. Cancel just closes it; confirm sends the text
     * only when it holds something other than spaces.
     */
    private void showAddTagDialog(Context mContext, final String uid, String remark) {
        RelativeLayout mDialogView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_add_remarks, null);
        final Dialog dialog = new AlertDialog.Builder(mContext).create();
        // show() comes before setContentView because the AlertDialog installs its own layout while
        // showing, and that layout would otherwise replace the custom view.
        dialog.show();
        dialog.getWindow().setContentView(mDialogView);
        // let the soft keyboard appear for the dialog's edit field
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        final EditText mTagEdit = (EditText) mDialogView.findViewById(R.id.tag_edit);
        Button mCancelButton = (Button) mDialogView.findViewById(R.id.cancel_button);
        Button mSureButton = (Button) mDialogView.findViewById(R.id.sure_button);
        mTagEdit.setText(remark);
        Editable etext = mTagEdit.getText();
        // Puts the cursor after the existing remark and focuses the field, so typing continues at
        // the end of the text.
        mTagEdit.setSelection(etext.length());
        mTagEdit.requestFocus();
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed only for this test. "  " is rejected with a prompt to enter a
                // remark, while " Li " is sent exactly as typed, spaces included.
                if (NullUtils.handleString(mTagEdit.getText().toString()).replace(" ", "").equals("")) {
                    ToastUtils.warn("请输入备注");
                } else {
                    // The dialog closes right after the request is issued. The list here isn't
                    // changed, so the row shows the new remark only once update brings fresh data.
                    ApiClient.clientRemarks(uid, mTagEdit.getText().toString(), PreferenceUtil.getInstance().getString("__key_utype"));
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * isLoading true appends the next page to the rows; false replaces them, so an empty list
     * passed with false clears the screen.
     */
    public void update(List<ExpertList> expertlist, boolean isLoading) {
        if (isLoading) {
            mMyCLientList.addAll(expertlist);
        } else {
            mMyCLientList.clear();
            mMyCLientList.addAll(expertlist);
        }
        notifyDataSetChanged();
    }
}

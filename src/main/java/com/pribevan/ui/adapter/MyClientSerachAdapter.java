/*
 * Shows expert search results as rows of an avatar and a name, and starts a private RongIM chat
 * when a row is tapped. updata swaps in a new list. Each bind attaches a click handler that
 * captures that row's ExpertList. Before opening the chat, the handler refreshes RongIM's
 * user-info cache with the expert's uid, name and avatar.
 */
package com.pribevan.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.bean.ExpertList;
import com.pribevan.utils.CustomRoundView;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.ToastUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MyClientSerachAdapter extends RecyclerView.Adapter<MyClientSerachAdapter.MyViewHolder> {
    private List<ExpertList> mExpertList = new ArrayList<>(0);
    private Context mContext;

    public MyClientSerachAdapter(Context context) {
        mContext = context;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_client_serach, null);
        MyViewHolder myviewholder = new MyViewHolder(view);
        return myviewholder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (mExpertList.size() == 0) {
            return;
        }
        final ExpertList expertList = mExpertList.get(position);
        holder.mName.setText(NullUtils.handleString(expertList.getUname()));
        ImageViewUtils.display(NullUtils.handleString(expertList.getAvatar()), holder.mHeadImg, R.drawable.ic_default_load, R.drawable.ic_default_failed, mContext);
        // A new listener is set on every bind and captures the final expertList, so a recycled row
        // opens the chat for the expert it now shows.
        holder.mMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no RongIM instance the tap does nothing. With an instance but no client, a
                // toast asks the user to wait for the chat server connection.
                if (RongIM.getInstance() != null) {
                    if (RongIM.getInstance().getRongIMClient() != null) {
                        // The cache is refreshed before the chat starts, so RongIM holds this
                        // uid's name and avatar when the conversation opens.
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(expertList.getUid(), expertList.getUname(), Uri.parse(NullUtils.handleString(expertList.getAvatar()))));
                        RongContext.getInstance().getUserInfoFromCache(expertList.getUid());
                        // A blank name is replaced by a single space for the chat title; for
                        // example, uname "" gives " ".
                        RongIM.getInstance().startPrivateChat(mContext, expertList.getUid(), NullUtils.handleString(expertList.getUname()).equals("") ? " " : expertList.getUname());

                    } else {
                        ToastUtils.warn("正在连接聊天服务器，请稍等。");
                    }
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        return mExpertList.size();
    }

    /**
     * Holds the round avatar, the name and the row layout that receives the click.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        CustomRoundView mHeadImg;
        TextView mName;
        LinearLayout mMainLayout;

        public MyViewHolder(View itemview) {
            super(itemview);
            mHeadImg = (CustomRoundView) itemview.findViewById(R.id.my_client_serach_headimg);
            mName = (TextView) itemview.findViewById(R.id.my_client_serach_name);
            mMainLayout = (LinearLayout) itemview.findViewById(R.id.my_client_main);
        }
    }

    /**
     * A null list is ignored and the old rows stay visible; an empty list clears the adapter.
     */
    public void updata(List<ExpertList> list) {
        // Returning early here is what keeps the old rows on a null list, where addAll would
        // otherwise throw.
        if (list == null) {
            return;
        }
        mExpertList.clear();
        mExpertList.addAll(list);
        notifyDataSetChanged();
    }
}

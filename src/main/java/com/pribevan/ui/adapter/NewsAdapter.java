/*
 * Shows answers to the user's questions, one row per Answer in mNewsList, which updateData
 * replaces or extends. Each bind fills avatar, name, time, answer text and the quoted question,
 * shows a chat button only for uType "11", and picks a badge from the user weight unless uType is
 * "1". Tapping a row opens AnswerActivity for the row's question id, and the chat button opens a
 * RongIM private chat with the answer's uid.
 */
package com.pribevan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.Answer;
import com.pribevan.ui.activity.AnswerActivity;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.TimeUtils;
import com.pribevan.utils.ToastUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {
    private Context mContext;

    private List<Answer> mNewsList = new ArrayList<>(0);

    public NewsAdapter(Context context) {
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_news, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // getItemCount equals the list size, so a bind only happens when the list is non-empty and
        // this check never skips a real row.
        if (mNewsList.size() != 0) {

            final Answer mAnswer = mNewsList.get(position);

            // Read by the row click listener that is set once in the constructor; a null id makes
            // that tap do nothing.
            holder.mQuestionId = mAnswer.getQuestionId();

            ImageViewUtils.display(NullUtils.handleString(mAnswer.getAvatar()), holder.mAvatarImage, R.drawable.ic_default_load, R.drawable.ic_default_failed, mContext);
            holder.mNameText.setText(NullUtils.handleString(mAnswer.getName()));
            // The creation time is shown as month-day and hour:minute, with no year.
            holder.mTimeText.setText(TimeUtils.longToData(mAnswer.getCreateTime(), "MM-dd HH:mm"));
            holder.mResponseText.setText(NullUtils.handleString(mAnswer.getContent()));

            holder.mQuestionText.setText("回复我的提问：" + NullUtils.handleString(mAnswer.getQuestionContent()));

            // uType is set on every bind. An empty value is stored as empty, so nothing is
            // carried from the holder's previous bind.
            if (!NullUtils.handleString(mAnswer.getuType()).equals("")) {
                holder.uType = NullUtils.handleString(mAnswer.getuType());
            } else {
                holder.uType = "";
            }

            if (NullUtils.handleString(mAnswer.getuType()).equals("11")) {
                holder.mChatButton.setVisibility(View.VISIBLE);
                // The listener captures this bind's answer, so a recycled row chats with the user
                // it currently shows. If RongIM has no instance the tap does nothing; if it has no
                // client, an IM token is requested and the user is told to wait; otherwise the
                // cached user info is read and the chat opens, with an empty name replaced by a
                // single space.
                holder.mChatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (RongIM.getInstance() != null) {
                            if (RongIM.getInstance().getRongIMClient() != null) {
                                RongContext.getInstance().getUserInfoFromCache(mAnswer.getUid());
                                RongIM.getInstance().startPrivateChat(mContext, mAnswer.getUid(), NullUtils.handleString(mAnswer.getName()).equals("") ? " " : mAnswer.getName());
                            } else {
                                ApiClient.getRyToken("");

                                ToastUtils.warn("正在连接聊天服务器，请稍等。");
                            }
                        }

                    }
                });
            } else {
                // Hidden for every other uType, including an empty one.
                holder.mChatButton.setVisibility(View.GONE);
            }

            // A null, empty, non-numeric or negative weight counts as 0. Bands are 0–1999,
            // 2000–5999 and 6000 and up.
            int mUserWeight = 0;

            // "\\d+" admits only strings of digits. For example "2500" gives the middle band and
            // ic_vip1_2, while "-5" or "2.5" gives 0 and the first badge.
            if (mAnswer.getUserWeight() != null && mAnswer.getUserWeight().matches("\\d+")) {
                mUserWeight = Integer.parseInt(NullUtils.handleString(mAnswer.getUserWeight()));
            } else {
                mUserWeight = 0;
            }
            //判断是否vip-1

            if (holder.uType != null) {
                // uType "1" hides the badge; any other value, even an empty one, shows it with the
                // band image picked below.
                if (holder.uType.equals("1")) {
                    holder.mVip1Icon.setVisibility(View.GONE);
                } else {
                    holder.mVip1Icon.setVisibility(View.VISIBLE);
                    if (mUserWeight <= 1999) {
                        holder.mVip1Icon.setImageResource(R.drawable.ic_vip1_1);
                    } else if (2000 <= mUserWeight && mUserWeight <= 5999) {
                        holder.mVip1Icon.setImageResource(R.drawable.ic_vip1_2);
                    } else if (6000 <= mUserWeight) {
                        holder.mVip1Icon.setImageResource(R.drawable.ic_vip1_3);
                    }
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        return mNewsList.size();
    }

    /**
     * isLoading true appends a further page to the list; false replaces it. The whole adapter is
     * rebound either way.
     */
    public void updateData(List<Answer> answers, boolean isLoading) {
        Log.e("TAG", "answers=" + answers);
        if (isLoading) {
            mNewsList.addAll(answers);
        } else {
            mNewsList.clear();
            mNewsList.addAll(answers);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views plus the question id and uType from its latest bind. The row click
     * listener is created once here and reads mQuestionId at tap time.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mAvatarImage;
        ImageView mVip1Icon;
        TextView mNameText;
        TextView mTimeText;
        Button mChatButton;
        TextView mResponseText;
        TextView mQuestionText;

        String mQuestionId;

        String uType;

        public MyViewHolder(View itemView) {
            super(itemView);
            mAvatarImage = (ImageView) itemView.findViewById(R.id.avatar_image);
            mNameText = (TextView) itemView.findViewById(R.id.name_text);
            mTimeText = (TextView) itemView.findViewById(R.id.time_text);
            mChatButton = (Button) itemView.findViewById(R.id.chat_button);
            mResponseText = (TextView) itemView.findViewById(R.id.response_text);
            mQuestionText = (TextView) itemView.findViewById(R.id.question_text);
            mVip1Icon = (ImageView) itemView.findViewById(R.id.expert_vip_1);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mQuestionId != null) {
                        Intent intent = new Intent(mContext, AnswerActivity.class);
                        intent.putExtra("questionid", mQuestionId);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }
}

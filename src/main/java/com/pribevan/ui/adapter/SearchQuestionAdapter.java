/*
 * Shows questions from a search in a RecyclerView. updateData copies a new list in and refreshes
 * it. onBindViewHolder fills each row with the asker's avatar, name, formatted creation time and
 * text, and shows at most one of three level badges. Which badge appears depends on the question's
 * user type and user weight. Each holder remembers the Question it last bound, and tapping the row
 * opens AnswerActivity with that question's id in the "questionid" extra.
 */
package com.pribevan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.bean.Question;
import com.pribevan.ui.activity.AnswerActivity;
import com.pribevan.ui.view.RoundedImageView;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchQuestionAdapter extends RecyclerView.Adapter<SearchQuestionAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Starts empty and is replaced as a whole by updateData, and getItemCount reports its size.
     */
    private ArrayList<Question> mQuestionList = new ArrayList<>(0);

    public SearchQuestionAdapter(Context context) {
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_question, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (mQuestionList.size() != 0) {
            Question mQuestion = mQuestionList.get(position);
            // Stored so the click listener, created once per holder, reads the question shown at
            // tap time and not the one bound when the holder was made.
            holder.mQuestion = mQuestion;
            // The avatar URL gets a fixed suffix and loads with the default-load and failure
            // drawables as placeholders.
            ImageViewUtils.display(mQuestion.getAvatar() + "!avatar90", holder.mAvatarImage,
                    R.drawable.ic_default_load, R.drawable.ic_default_failed, mContext);
            holder.mNameText.setText(mQuestion.getName());
            // The creation time string goes through NullUtils.handleString and is formatted by
            // TimeUtils with the month-day hour:minute pattern.
            holder.mTimeText.setText(TimeUtils.longToData(NullUtils.handleString(mQuestion.getCreateTime()), "MM-dd HH:mm"));
            holder.mContentText.setText(NullUtils.handleString(mQuestion.getContent()));
            // Starts at 0, so a null or negative weight takes the lowest badge tier.
            int grade = 0;
            if (mQuestion.getUserWeight() != null && Integer.parseInt(mQuestion.getUserWeight()) >= 0) {
                grade = Integer.parseInt(mQuestion.getUserWeight());
            }
            // utype is set on every bind, so a reused holder never keeps the previous item's
            // value; an item without a type sets it to null and every badge is hidden.
            holder.utype = mQuestion.getuType() != null ? NullUtils.handleString(mQuestion.getuType()) : null;
            if (holder.utype != null) {
                // A user type of "1" shows no badge whatever the weight, and any other non-null
                // type shows one badge chosen by grade.
                if (holder.utype.equals("1")) {
                    holder.mLevelImage.setVisibility(View.GONE);
                    holder.mLevel2Image.setVisibility(View.GONE);
                    holder.mLevel3Image.setVisibility(View.GONE);
                } else {
                    Log.e("TAG", mQuestion.getUserWeight() + "  ppp");
                    // The ranges cover every int, so exactly one badge is visible and the other
                    // two are hidden. For example, a weight of "2500" shows mLevel2Image and
                    // "7000" shows mLevel3Image.
                    if (grade <= 1999) {
                        holder.mLevelImage.setVisibility(View.VISIBLE);
                        holder.mLevel2Image.setVisibility(View.GONE);
                        holder.mLevel3Image.setVisibility(View.GONE);
                    } else if (2000 <= grade && grade <= 5999) {
                        holder.mLevelImage.setVisibility(View.GONE);
                        holder.mLevel2Image.setVisibility(View.VISIBLE);
                        holder.mLevel3Image.setVisibility(View.GONE);
                    } else if (6000 <= grade) {
                        holder.mLevelImage.setVisibility(View.GONE);
                        holder.mLevel2Image.setVisibility(View.GONE);
                        holder.mLevel3Image.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.mLevelImage.setVisibility(View.GONE);
                holder.mLevel2Image.setVisibility(View.GONE);
                holder.mLevel3Image.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mQuestionList.size();
    }

    /**
     * Copies the elements into the adapter's own list before redrawing every row. The argument
     * must not be null, and later edits to it are not seen until the next call.
     */
    public void updateData(List<Question> questions) {
        mQuestionList.clear();
        mQuestionList.addAll(questions);
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        Question mQuestion;
        String utype;
        int userweight = 0;
        RoundedImageView mAvatarImage;
        TextView mNameText;
        ImageView mLevelImage, mLevel2Image, mLevel3Image;
        TextView mTimeText;
        TextView mContentText;

        RecyclerView mImagesRecycler;

        public MyViewHolder(View itemView) {
            super(itemView);
            mAvatarImage = (RoundedImageView) itemView.findViewById(R.id.avatar_image);
            mNameText = (TextView) itemView.findViewById(R.id.name_text);
            mLevelImage = (ImageView) itemView.findViewById(R.id.expert_level_image);
            mLevel2Image = (ImageView) itemView.findViewById(R.id.expert_leve2_image);
            mLevel3Image = (ImageView) itemView.findViewById(R.id.expert_leve3_image);
            mTimeText = (TextView) itemView.findViewById(R.id.time_text);
            mContentText = (TextView) itemView.findViewById(R.id.content_text);
            mImagesRecycler = (RecyclerView) itemView.findViewById(R.id.images_recyclerview);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AnswerActivity.class);
                    intent.putExtra("questionid", mQuestion.getId());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}

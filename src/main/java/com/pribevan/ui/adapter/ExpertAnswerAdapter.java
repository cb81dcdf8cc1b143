/*
 * Shows an expert's answered questions, one row per question, with a single avatar for every row.
 * updateData replaces the list, and releaseItemCount widens the visible count from the default of
 * two up to ten. getItemCount returns mItemCount rather than the list size, so binding guards
 * against the list being empty. Tapping a bound row opens AnswerActivity with that question's id.
 */
package com.pribevan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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

import java.util.ArrayList;
import java.util.List;

public class ExpertAnswerAdapter extends RecyclerView.Adapter<ExpertAnswerAdapter.MyViewHolder> {

    private Context mContext;
    private List<Question> mQuestionList;
    //当前显示的条目数，默认最多2条
    private int mItemCount;
    /**
     * Set through getAvatar and shared by all rows, so every row displays the same image.
     */
    private String mAvatarStr;

    public ExpertAnswerAdapter(Context context) {

        this.mContext = context;
        this.mQuestionList = new ArrayList<>(0);
        mItemCount = 2;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_expert_answer, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Before the first updateData, mItemCount is already 2 while the list is empty; this check
        // skips binding in that state.
        if (mQuestionList.size() != 0) {
            Question question = mQuestionList.get(position);
            holder.mQuestion = question;
            holder.mQuestionNameText.setText("问题：" + NullUtils.handleString(question.getContent()) + "？");
            holder.mPraiseCountText.setText(NullUtils.handleString(question.getGoodCount()));
            // Requires each question to carry an answer, because getAnswer() is dereferenced
            // without a check.
            holder.mAnswerContent.setText(NullUtils.handleString(question.getAnswer().getContent()));
            holder.mPraiseCountText.setText(NullUtils.handleString(question.getGoodCount()));

            // The "!avatar" suffix is appended to the stored avatar string before it is passed to
            // ImageViewUtils.display.
            ImageViewUtils.display(mAvatarStr + "!avatar", holder.mQuestionAvatarImage, R.drawable.ic_default_load, R.drawable.ic_default_failed, mContext);
            // "0" selects the ic_praise icon and any other value selects ic_praised. A null good
            // flag would throw here.
            if (question.getAnswer().getGood().equals("0")) {
                holder.mIsPraiseImage.setImageResource(R.drawable.ic_praise);
            } else {
                holder.mIsPraiseImage.setImageResource(R.drawable.ic_praised);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItemCount;
    }

    /**
     * 展开条目，最多显示10条
     */
    public void releaseItemCount() {
        // Caps the count at ten. For example, 15 questions give 10 rows and 6 questions give 6
        // rows.
        if (mQuestionList.size() <= 10) {
            mItemCount = mQuestionList.size();
        } else {
            mItemCount = 10;
        }
        // A full refresh is needed because the number of rows changes.
        notifyDataSetChanged();
    }

    public void getAvatar(String avatar) {
        this.mAvatarStr = avatar;
    }

    public void updateData(List<Question> questionList) {
        mQuestionList.clear();
        mQuestionList.addAll(questionList);
        // Only shrinks the count. One question shows 1 row, while 7 questions keep the current
        // count (2 until releaseItemCount is called) unless it exceeds the list size.
        if (mQuestionList.size() <= 2 || mQuestionList.size() < mItemCount) {
            mItemCount = mQuestionList.size();
        }
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView mQuestionAvatarImage;
        TextView mQuestionNameText;
        TextView mPraiseCountText;
        TextView mAnswerContent;
        ImageView mIsPraiseImage;
        Question mQuestion;

        public MyViewHolder(View itemView) {
            super(itemView);

            mQuestionNameText = (TextView) itemView.findViewById(R.id.question_text);
            mPraiseCountText = (TextView) itemView.findViewById(R.id.praise_text);
            mQuestionAvatarImage = (RoundedImageView) itemView.findViewById(R.id.hot_answer_avatar_image);
            mAnswerContent = (TextView) itemView.findViewById(R.id.hot_answer_content_text);
            mIsPraiseImage = (ImageView) itemView.findViewById(R.id.is_praise_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mQuestion stays null until the holder is bound with a non-empty list, so a
                    // click before then does nothing.
                    if (mQuestion == null) {
                        return;
                    }
                    Intent intent = new Intent(mContext, AnswerActivity.class);
                    // The question's id is passed under the "questionid" key.
                    intent.putExtra("questionid", mQuestion.getId());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}

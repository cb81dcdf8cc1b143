/*
 * Feeds a RecyclerView that shows one question as a header row followed by its answers, so answer
 * i sits at adapter position i+1. The question arrives through updateQuestion and the answers
 * through update, and each call triggers a full rebind. The header's checkbox posts a close or
 * open comment event on the default EventBus and, for real taps, calls the matching ApiClient
 * method. Each answer row toggles its praise locally, writes the new state back into its Answer
 * and calls ApiClient to praise or undo it.
 */
package com.pribevan.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.Answer;
import com.pribevan.bean.Question;
import com.pribevan.event.CloseCommentEvent;
import com.pribevan.event.OpenCommentEvent;
import com.pribevan.utils.CustomRoundView;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.TimeUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class IjoinDetailsAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_QUESTIONHEAD =1 ;
    public static final int TYPE_ANSWERCONTENT=2 ;
    Context mContext;
    /**
     * Filled in place by update and never reassigned, so the holders' bound Answer objects stay
     * owned by this list.
     */
    private List<Answer>mIjoinAnswerList =new ArrayList<>(0);
    /**
     * Set only by updateQuestion; headBind and both click handlers dereference it, so a question
     * must be supplied before the header binds or any row is clicked.
     */
    private Question mQuestion;

    public IjoinDetailsAdapter(Context context){
        mContext =context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two below, and getItemViewType returns
        // only those two.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_QUESTIONHEAD:
                // Inflated with a null parent, so the layout's root layout params are not resolved
                // against the RecyclerView.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_ijoin_details_head, null);
                holder = new IjoinHeadHolder(view);
                break;

            case TYPE_ANSWERCONTENT:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_ijoin_details_answer, null);
                holder = new IjoinAnswer(view);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The first row is the question header, the rest are answers
        return  position==0 ?TYPE_QUESTIONHEAD :TYPE_ANSWERCONTENT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class; only answers need the position, because the header is
        // always at position 0.
        if (holder instanceof IjoinHeadHolder){
            headBind((IjoinHeadHolder)holder);
        }else if (holder instanceof IjoinAnswer){
            answerBind((IjoinAnswer)holder ,position);
        }
    }

    @Override
    public int getItemCount() {
        int number =mIjoinAnswerList ==null ?0 :mIjoinAnswerList.size();
        // One extra row for the question header
        return number +1 ;
    }

     private void headBind(final IjoinHeadHolder holder){

         // Forbidden 2 ticks the close-comment box and 1 clears it; any other number leaves the
         // box as it was. While binding, the listener set in IjoinHeadHolder still posts the event
         // (the screen reads it) but does not call the API.
         int close = Integer.parseInt(NullUtils.handleString(mQuestion .getForbidden()));
         // The flag must be raised before setChecked and lowered right after, because setChecked
         // fires the listener synchronously; lowering it later would also suppress API calls from
         // real taps.
         holder.mBinding = true;
         if (close==2){
             holder.mCheckbox.setChecked(true);
         } else if (close==1){
             holder.mCheckbox.setChecked(false);
         }
         holder.mBinding = false;
         // The close-comment controls are only ever made visible here, never hidden, so their
         // default visibility comes from the layout.
         if(mQuestion.getIsMy() != null){

                 if (mQuestion.getIsMy().equals("1")){

                     holder.mCloseCommentText.setVisibility(View.VISIBLE);
                     holder.mCheckbox.setVisibility(View.VISIBLE);
                 }

         }
         holder.mUserName.setText(NullUtils.handleString(mQuestion.getName()));
         holder.mContennt.setText(NullUtils.handleString(mQuestion.getContent()));
         holder.mReplyNum.setText(NullUtils.handleString(mQuestion.getReplyCount()));
         // Creation time is shown as month-day and hour:minute.
         holder.mTime.setText(TimeUtils.longToData(mQuestion.getCreateTime(), "MM-dd  HH:mm"));
         ImageViewUtils.display(NullUtils.handleString(mQuestion.getAvatar()),
                 holder.mHeadImg, R.drawable.ic_no_login, R.drawable.ic_no_login, mContext);
     }

    /**
     * Position p shows answer p-1: position 3 binds index 2. The header takes position 0, so
     * answer rows exist only when the list is non-empty.
     */
    private void answerBind(final IjoinAnswer holder, int position){
        if(mIjoinAnswerList.size()!=0){
            final Answer mAnswer = mIjoinAnswerList.get(position-1);
            holder.mAnswerName.setText(NullUtils.handleString(mAnswer.getName()));
            holder.mContent.setText(NullUtils.handleString(mAnswer.getContent()));
            holder.mPriseNum.setText(NullUtils.handleString(mAnswer.getGoodCount()));
            holder.mTime.setText(TimeUtils.longToData(mAnswer.getCreateTime(), "MM-dd  HH:mm"));
            // Only the exact string "0" counts as not praised; any other value is shown as
            // praised. The index is set to 0 or 1 so the click handler's even/odd test starts from
            // the matching state.
            if (mAnswer.getGood().equals("0")) {

                holder.mPraiseIndex = 0;
                holder.mZanImg.setImageResource(R.drawable.ic_praise);
                holder.mPriseNum.setTextColor(mContext.getResources().getColor(R.color.black6));
            } else {

                holder.mPraiseIndex = 1;
                holder.mZanImg.setImageResource(R.drawable.ic_praised);
                holder.mPriseNum.setTextColor(mContext.getResources().getColor(R.color.product_summary_toubao_but_color));
            }
            // The count parsed here is what the click handler increments or decrements. It also
            // overrides the text set a few lines above: 100 or more shows "99+", while 99 shows
            // "99".
            holder.mPraiseCount = Integer.parseInt(NullUtils.handleString(mAnswer.getGoodCount()));
            if (holder.mPraiseCount >= 100) {
                holder.mPriseNum.setText("99+");
            } else {
                holder.mPriseNum.setText("" + holder.mPraiseCount);
            }
            holder.mAnswerId =mAnswer.getId();
            // Kept so the click handler can write the toggled state back into the answer, and a
            // later rebind after scrolling shows the toggled state rather than the original.
            holder.mAnswer = mAnswer;
        }

    }


    /**
     * A null or empty list is ignored and leaves the current answers in place, so this method
     * cannot clear them.
     */
    public void update(List<Answer>answerList){
        if (answerList==null||answerList.size()==0 ){
            return;
        }
        mIjoinAnswerList.clear();
        mIjoinAnswerList.addAll(answerList);
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row, not just the header, because the click handlers read the question id from
     * this field.
     */
    public void updateQuestion(Question question){
        this.mQuestion = question;
        notifyDataSetChanged();
    }


    /**
     * Holds one answer row and owns its local praise state, which the click handler flips without
     * rebinding; it writes the new state back to the bound answer for the next bind.
     */
    class IjoinAnswer extends RecyclerView.ViewHolder{
       CustomRoundView mHeadImg;
       TextView mAnswerName;
       TextView mTime;
       TextView mContent;
       TextView mPriseNum;
       RelativeLayout mZanLayout;
       ImageView mZanImg;
        int mPraiseIndex = 0;
        int mPraiseCount = 0;
        String mAnswerId;
        Answer mAnswer;
        public IjoinAnswer(View itemview){
            super(itemview);
            mHeadImg =(CustomRoundView)itemview.findViewById(R.id.ijoin_dealtis_comment_userhead);
            mAnswerName =(TextView)itemview.findViewById(R.id.ijoin_details_answer);
            mTime =(TextView)itemview.findViewById(R.id.ijoin_details_time);
            mContent =(TextView)itemview.findViewById(R.id.ijoin_answer_details);
            mPriseNum =(TextView)itemview.findViewById(R.id.answer_priase_number);
            mZanLayout =(RelativeLayout)itemview.findViewById(R.id.zan_layout);
            mZanImg =(ImageView)itemview.findViewById(R.id.zan_img);
            mZanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Even index: not yet praised, so praise; odd index: undo the praise
                    if (mPraiseIndex % 2 == 0) {
                        mPraiseIndex++;
                        mZanImg.setImageResource(R.drawable.ic_praised);
                        mPriseNum.setTextColor(mContext.getResources().getColor(R.color.product_summary_toubao_but_color));

                            // The count changes locally without waiting for the server. For
                            // example, 99 becomes 100 and the label switches to "99+".
                            mPraiseCount = mPraiseCount + 1;
                            if (mPraiseCount >= 100) {
                                mPriseNum.setText("99+");
                            } else {
                                mPriseNum.setText("" + mPraiseCount);
                            }
                        // Written back so the next bind of this answer sets the index and count
                        // from the new state.
                        mAnswer.setGood("1");
                        mAnswer.setGoodCount(mPraiseCount + "");
                        // Uses the answer id captured at the last bind together with the current
                        // question's id.
                        ApiClient.Prise(mQuestion.getId(),mAnswerId);
                    } else {
                        mPraiseIndex++;
                        mZanImg.setImageResource(R.drawable.ic_praise);
                        mPriseNum.setTextColor(mContext.getResources().getColor(R.color.black6));
                            // Lowers the count by one; the label applies the same 99+ cap as on
                            // binding.
                            mPraiseCount = mPraiseCount - 1;
                            if (mPraiseCount >= 100) {
                                mPriseNum.setText("99+");
                            } else {
                                mPriseNum.setText("" + mPraiseCount);
                            }
                        mAnswer.setGood("0");
                        mAnswer.setGoodCount(mPraiseCount + "");
                        ApiClient.UnPraise(mQuestion.getId(),mAnswerId);
                    }
                }
            });
        }
    }

    class IjoinHeadHolder extends RecyclerView.ViewHolder{
        TextView mCloseCommentText;
        CheckBox mCheckbox;
        ImageView mHeadImg;
        TextView mUserName;
        TextView mTime;
        TextView mContennt;
        TextView mReplyNum;
        boolean mBinding = false;
        public IjoinHeadHolder(View itemview){
            super(itemview);
            mCloseCommentText =(TextView)itemview.findViewById(R.id.ijoin_details_close_comment);
            mCheckbox =(CheckBox)itemview.findViewById(R.id.ijoin_close_comment_checkbox);
            mHeadImg =(ImageView)itemview.findViewById(R.id.ijoin_dealtis_userimg);
            mUserName =(TextView)itemview.findViewById(R.id.ijoin_dealtis_username);
            mTime =(TextView)itemview.findViewById(R.id.ijoin_dealtis_time);
            mContennt =(TextView)itemview.findViewById(R.id.ijoin_dealtis_content);
            mReplyNum =(TextView)itemview.findViewById(R.id.ijoin_dealtis_huida_number);
            // Installed once per holder, so the same listener serves every bind, and mBinding
            // tells it whether a change is programmatic.
            mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked){
                        EventBus.getDefault().post(new CloseCommentEvent("closeComment"));
                        if (!mBinding) ApiClient.CloseComment(mQuestion.getId());
                    }else if (!isChecked){
                        EventBus.getDefault().post(new OpenCommentEvent("opencomment"));
                        if (!mBinding) ApiClient.opencomment(mQuestion.getId());
                    }
                }
            });
        }
    }
}

/*
 * Renders one question page in a RecyclerView: adapter position 0 is the question header and every
 * later position shows the answer at index position-1 of mAnswerList. Nothing is shown until
 * update() stores an AnswerList, replaces or appends its answers and calls notifyDataSetChanged.
 * getItemViewType chooses the row kind, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder sends it to questionBind or answerBind, which fill views from the shared
 * mAnswerquestion and answer objects and attach click listeners. The header's checkbox posts close
 * or open comment events and, when a user changes it, calls the server. Answer rows toggle their
 * praise state locally, write it back into the Answer and then call ApiClient.
 */
package com.pribevan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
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
import com.pribevan.bean.AnswerList;
import com.pribevan.bean.Question;
import com.pribevan.event.CloseCommentEvent;
import com.pribevan.event.OpenCommentEvent;
import com.pribevan.ui.activity.NewExpertDetailsActivity;
import com.pribevan.ui.view.RoundedImageView;
import com.pribevan.utils.DensityUtils;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.TimeUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The mAnswer field is read only by getItemCount, where it serves as the loaded flag.
 * mAnswerquestion and mAnswerList supply the data for every bind.
 */
public class AnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * getItemViewType returns TYPE_QUESTION for position 0 only and TYPE_ANSWER for every other
     * position. onCreateViewHolder switches on these two codes, and any other code leaves the
     * holder null.
     */
    public static final int TYPE_QUESTION = 1;//问题
    public static final int TYPE_ANSWER = 2;//回答

    private Context mContext;
    /**
     * Answers in display order, shifted by one for the header: index 0 is shown at adapter
     * position 1. The list is emptied or appended to only by update.
     */
    private List<Answer> mAnswerList = new ArrayList<>();
    /**
     * Null until the first update call, so getItemCount reports 0 even though mAnswerquestion
     * starts as an empty Question.
     */
    private AnswerList mAnswer;
    /**
     * Starts as an empty Question and is replaced on each update by answerlist.getQuestion(),
     * which can be null. Both bind methods test it for null before reading it.
     */
    private Question mAnswerquestion = new Question();
    private String mAnswerId;

    /**
     * The context is used to inflate rows, look up colours, convert dp sizes and start the expert
     * details screen.
     */
    public AnswerAdapter(Context mContext)
    {
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType)
        {
            case TYPE_QUESTION:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_question_dealtis_userinfo, null);
                holder = new QuestionHolder(view, mContext);
                break;
            case TYPE_ANSWER:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_question_dealtis_comment, null);
                holder = new AnswerHolder(view, mContext);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof QuestionHolder)
        {
            final QuestionHolder questionHolder = (QuestionHolder) holder;
            questionBind(questionHolder);
        }
        else if (holder instanceof AnswerHolder)
        {
            final AnswerHolder answerHolder = (AnswerHolder) holder;
            answerBind(answerHolder, position);
        }
    }

    @Override
    public int getItemCount()
    {
        // One header row plus one row per answer: three answers give 4 items. Before update the
        // count is 0, so no header is drawn either.
        return mAnswer == null ? 0 : (mAnswerList.size() + 1);
    }

    /**
     * Fills the header from mAnswerquestion. If it is null the whole body is skipped and the
     * holder keeps the views and fields from its previous bind.
     */
    private void questionBind(final QuestionHolder holder)
    {
        if (mAnswerquestion != null && mAnswerquestion.getuType()!=null){
            holder.utype=mAnswerquestion.getuType();
        }
        if (mAnswerquestion != null)
        {
            if (mAnswerquestion != null)
            {
                holder.utype = NullUtils.handleString(mAnswerquestion.getuType());
            }
            if (mAnswerquestion.getImages() != null)
            {
                // The images field is a comma-separated list, so "a.jpg,b.jpg" becomes two
                // entries. String.split returns at least one element, so even an empty string
                // yields a list of size 1.
                String strs[] = mAnswerquestion.getImages().split(",");

                ArrayList<String> mImagesList = new ArrayList<>();

                for (int i = 0; i < strs.length; i++)
                {
                    mImagesList.add(strs[i]);
                }

                if (mImagesList.size() != 0)
                {
                    holder.mImagesRecycler.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = holder.mImagesRecycler.getLayoutParams();
                    // The column count and recycler height depend on the image count. One image
                    // gets 1 column and 350dp. Two get 2 columns and 175dp. Three get 3 columns
                    // and 120dp. Four get a 2-column grid of two rows at 350dp. With five or more
                    // images no branch matches, so the recycler is shown but keeps its earlier
                    // layout manager, adapter and height.
                    if (mImagesList.size() == 1)
                    {
                        holder.mImagesRecycler.setLayoutManager(new GridLayoutManager(mContext, 1));
                        QuestionImagesAdapter questionImagesAdapter = new QuestionImagesAdapter(mContext, mImagesList, 1);
                        holder.mImagesRecycler.setAdapter(questionImagesAdapter);
                        params.height = DensityUtils.dip2px(mContext, 350);
                    }
                    else if (mImagesList.size() == 2)
                    {
                        holder.mImagesRecycler.setLayoutManager(new GridLayoutManager(mContext, 2));
                        QuestionImagesAdapter questionImagesAdapter = new QuestionImagesAdapter(mContext, mImagesList, 2);
                        holder.mImagesRecycler.setAdapter(questionImagesAdapter);
                        params.height = DensityUtils.dip2px(mContext, 175);
                    }
                    else if (mImagesList.size() == 3)
                    {
                        holder.mImagesRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
                        QuestionImagesAdapter questionImagesAdapter = new QuestionImagesAdapter(mContext, mImagesList, 3);
                        holder.mImagesRecycler.setAdapter(questionImagesAdapter);
                        params.height = DensityUtils.dip2px(mContext, 120);
                    }
                    else if (mImagesList.size() == 4)
                    {
                        holder.mImagesRecycler.setLayoutManager(new GridLayoutManager(mContext, 2));
                        QuestionImagesAdapter questionImagesAdapter = new QuestionImagesAdapter(mContext, mImagesList, 2);
                        holder.mImagesRecycler.setAdapter(questionImagesAdapter);
                        params.height = DensityUtils.dip2px(mContext, 350);
                    }
                    // params is the recycler's own LayoutParams object, changed in place. Setting
                    // it again makes the new height take effect through a layout request.
                    holder.mImagesRecycler.setLayoutParams(params);
                }
            }
            else
            {
                holder.mImagesRecycler.setVisibility(View.GONE);
            }
            //读取用户权重，无效时为0
            if (mAnswerquestion.getUserWeight() != null&&Integer.parseInt(mAnswerquestion.getUserWeight())>=0)
            {
                holder.mUserWeight = Integer.parseInt(mAnswerquestion.getUserWeight());
            }
            else
            {
                holder.mUserWeight = 0;
            }
            holder.mDealtisUsername.setText(NullUtils.handleString(mAnswerquestion.getName()));
            // The avatar is loaded only when it is non-null. Otherwise the head image keeps
            // whatever was displayed before.
            if (mAnswerquestion.getAvatar() != null)
                ImageViewUtils.display(mAnswerquestion.getAvatar(), holder.mDealtisHead, R.drawable.ic_default_load, R.drawable.ic_default_failed, mContext);

            // colse keeps its previous value (initially 0) when forbidden is null. A forbidden
            // string that is not a number makes parseInt throw.
            if (mAnswerquestion.getForbidden() != null)
            {
                holder.colse = Integer.parseInt(NullUtils.handleString(mAnswerquestion.getForbidden()));
            }

            // mBinding is set before the setChecked calls and cleared after them. If it stayed
            // true, later taps by the user would post the events but never reach the server.
            holder.mBinding = true;
            // Only the values 2 and 1 change the checkbox. Any other value leaves it in the state
            // from the previous bind.
            if (holder.colse == 2)
            {
                // CompoundButton.setChecked notifies the listener set in QuestionHolder when the
                // checked state changes. While binding, the listener posts the event (the screen
                // reads it) but makes no server call.
                holder.mCheckBox.setChecked(true);
            }
            else if (holder.colse == 1)
            {
                holder.mCheckBox.setChecked(false);
            }
            holder.mBinding = false;

            // The close-comment text and checkbox are shown only when isMy is "1". A null isMy
            // leaves their visibility unchanged.
            if (mAnswerquestion.getIsMy() != null)
            {
                if (mAnswerquestion.getIsMy().equals("1"))
                {
                    holder.mCloseCommentText.setVisibility(View.VISIBLE);
                    holder.mCheckBox.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.mCloseCommentText.setVisibility(View.GONE);
                    holder.mCheckBox.setVisibility(View.GONE);
                }
            }

            // A null reply count leaves replynum at its previous value. The label then shows "99+"
            // from 100 upward, so 150 shows "99+" and 42 shows "42".
            if (mAnswerquestion.getReplyCount() != null)
            {
                holder.replynum = Integer.parseInt(NullUtils.handleString(mAnswerquestion.getReplyCount()));
            }

            if (holder.replynum >= 100)
            {
                holder.mAnsWerNumber.setText("99+");
            }
            else
            {
                holder.mAnsWerNumber.setText(NullUtils.handleString(mAnswerquestion.getReplyCount()));
            }

            holder.mDealtisContent.setText(NullUtils.handleString(mAnswerquestion.getContent()));
            // The creation year and the current year are both formatted as "yyyy" strings and
            // compared. In the same year the header shows month, day and time; otherwise the year
            // is added in front.
            if (mAnswerquestion.getCreateTime() != null)
            {
                holder.mDateTime = NullUtils.handleString(TimeUtils.longToData(mAnswerquestion.getCreateTime(), "yyyy"));
                Date date = new Date();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
                holder.systemTime = simpleDateFormat.format(date);
                if (holder.mDateTime.equals(holder.systemTime))
                {
                    holder.mDealtisTime.setText(NullUtils.handleString(TimeUtils.longToData(mAnswerquestion.getCreateTime(), "MM-dd  HH:mm")));
                }
                else
                {
                    holder.mDealtisTime.setText(NullUtils.handleString(TimeUtils.longToData(mAnswerquestion.getCreateTime(), "yyyy-MM-dd  HH:mm")));
                }

            }
            else
            {
                // mDateTime is cleared here, but mDealtisTime keeps its earlier text.
                holder.mDateTime = "";
            }

            // A new listener is installed on each bind, and it reads holder.utype when tapped. A
            // utype of "1" shows a warning toast. Any other non-null value opens
            // NewExpertDetailsActivity with the question's uid. A null utype does nothing.
            holder.mDealtisHead.setOnClickListener(new View.OnClickListener()
            {
                //                在列表中点击提问人
                @Override
                public void onClick(View v)
                {
                    if (holder.utype != null)
                    {
                        if (holder.utype.equals("1"))
                        {
                            ToastUtils.warn("该用户不是保险达人，暂时无法查看ta的个人信息信息");
                        }
                        else
                        {
                            Intent intent = new Intent(mContext, NewExpertDetailsActivity.class);
                            intent.putExtra("uid", mAnswerquestion.getUid());
                            mContext.startActivity(intent);
                        }
                    }


                }
            });

            // A utype of "1" hides all three badges. Otherwise the badge follows the weight:
            // 0–1999 shows badge 1, 2000–5999 shows badge 2, and 6000 or more shows badge 3. For
            // example, a weight of 4500 shows badge 2. The weight is 0 or more here, so one of the
            // three ranges always matches.
            if (mAnswerquestion.getuType() != null)
            {
                if (mAnswerquestion.getuType().equals("1"))
                {
                    holder.mAnswerUserVip1.setVisibility(View.GONE);
                    holder.mAnserUserVip2.setVisibility(View.GONE);
                    holder.mAnswerUserVip3.setVisibility(View.GONE);
                }
                else
                {
                    if (holder.mUserWeight <= 1999)
                    {
                        holder.mAnswerUserVip1.setVisibility(View.VISIBLE);
                        holder.mAnserUserVip2.setVisibility(View.GONE);
                        holder.mAnswerUserVip3.setVisibility(View.GONE);
                    }
                    else if (2000 <= holder.mUserWeight && holder.mUserWeight <= 5999)
                    {
                        holder.mAnserUserVip2.setVisibility(View.VISIBLE);
                        holder.mAnswerUserVip3.setVisibility(View.GONE);
                        holder.mAnswerUserVip1.setVisibility(View.GONE);
                    }
                    else if (6000 <= holder.mUserWeight)
                    {
                        holder.mAnswerUserVip3.setVisibility(View.VISIBLE);
                        holder.mAnswerUserVip1.setVisibility(View.GONE);
                        holder.mAnserUserVip2.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * The answer is taken from index position-1 because position 0 is the header, so position 1
     * binds the first answer. The row is filled only when the page's question is non-null.
     */
    private void answerBind(final AnswerHolder answerHolder, int position)
    {
        if (mAnswerquestion != null)
        {
            final Answer mAnswer = mAnswerList.get(position - 1);

            // utype is reset first so a recycled holder does not keep the previous answer's type.
            // While it is null, the head click and the badge block below both do nothing.
            answerHolder.utype = null;
            if (mAnswer.getuType() != null)
            {
                answerHolder.utype = NullUtils.handleString(mAnswer.getuType());
            }

            if (mAnswer.getUserWeight() != null&&Integer.parseInt(mAnswer.getUserWeight())>=0)
            {
                answerHolder.mUserWeight = Integer.parseInt(mAnswer.getUserWeight());
            }
            else
            {
                answerHolder.mUserWeight = 0;
            }

            answerHolder.mCommentName.setText(NullUtils.handleString(mAnswer.getName()));
            answerHolder.mCommentDealtis.setText(NullUtils.handleString(mAnswer.getContent()));
            // The avatar goes through handleString, so display is called even when the answer has
            // no avatar.
            ImageViewUtils.display(NullUtils.handleString(mAnswer.getAvatar()), answerHolder.mHeadImg, R.drawable.ic_default_load, R.drawable.ic_default_failed, mContext);
            if (mAnswer.getCreateTime() != null)
            {
                answerHolder.mDateTime = TimeUtils.longToData(mAnswer.getCreateTime(), "yyyy");
                Date date = new Date();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
                answerHolder.mSystemTime = simpleDateFormat.format(date);
                if (answerHolder.mDateTime.equals(answerHolder.mSystemTime))
                {
                    answerHolder.mCommentTime.setText(TimeUtils.longToData(mAnswer.getCreateTime(), "MM-dd  HH:mm"));
                }
                else
                {
                    answerHolder.mCommentTime.setText(TimeUtils.longToData(mAnswer.getCreateTime(), "yyyy-MM-dd  HH:mm"));
                }
            }
            else
            {
                // The time text is cleared so a recycled row does not show the previous answer's
                // time.
                answerHolder.mCommentTime.setText("");
            }

            //获取点赞数量
            answerHolder.mPraiseCount = Integer.parseInt(mAnswer.getGoodCount());
            //初始化点赞的布局
            if (mAnswer.getGood().equals("0"))
            {
                // The parity of mPraiseIndex encodes the praised state: even means not praised and
                // odd means praised. The click handler checks only this parity.
                answerHolder.mPraiseIndex = 0;
                answerHolder.mZanImg.setImageResource(R.drawable.ic_praise);
                answerHolder.mZanNumber.setTextColor(mContext.getResources().getColor(R.color.black6));
            }
            else
            {
                answerHolder.mPraiseIndex = 1;
                answerHolder.mZanImg.setImageResource(R.drawable.ic_praised);
                answerHolder.mZanNumber.setTextColor(mContext.getResources().getColor(R.color.product_summary_toubao_but_color));
            }

            // A count of 120 shows "99+" and a count of 7 shows "7". The next check overrides the
            // text with "0" for any negative count.
            if (answerHolder.mPraiseCount >= 100)
            {
                answerHolder.mZanNumber.setText("99+");
            }
            else
            {
                answerHolder.mZanNumber.setText(answerHolder.mPraiseCount + "");
            }

            if (answerHolder.mPraiseCount < 0)
            {
                answerHolder.mZanNumber.setText("0");
            }

            //点赞数达到20显示最佳标识
            if (Integer.parseInt(NullUtils.handleString(mAnswer.getGoodCount())) >= 20)
            {
                answerHolder.mBeast.setVisibility(View.VISIBLE);
            }
            else
            {
                answerHolder.mBeast.setVisibility(View.GONE);
            }

            // In answer rows, only a utype of "11" opens the expert details screen with the
            // answer's uid. Any other non-null utype shows the warning toast, and a null utype
            // does nothing.
            answerHolder.mHeadImg.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (answerHolder.utype != null)
                    {
                        if (answerHolder.utype.equals("11"))
                        {
                            Intent intent = new Intent(mContext, NewExpertDetailsActivity.class);
                            intent.putExtra("uid", mAnswer.getUid());
                            mContext.startActivity(intent);
                        }
                        else
                        {
                            ToastUtils.warn("该用户不是保险达人，暂时无法查看ta的个人信息信息");
                        }
                    }
                }
            });

            // Taps are handled only when ApiClient.checkLogin() passes. Both branches increment
            // mPraiseIndex, so each tap flips the parity. For example, starting from 5 and not
            // praised (index 0), one tap gives index 1, shows "6" and calls Prise. A second tap
            // gives index 2, shows "5" and calls UnPraise.
            answerHolder.mZanLayout.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (ApiClient.checkLogin())
                    {
                        if (answerHolder.mPraiseIndex % 2 == 0)
                        {
                            //点赞
                            answerHolder.mPraiseIndex++;
                            // The icon, colour, count and the answer itself change before the request
                            // is sent, so a rebound row keeps them; nothing here rolls them back.
                            answerHolder.mZanImg.setImageResource(R.drawable.ic_praised);
                            answerHolder.mZanNumber.setTextColor(mContext.getResources().getColor(R.color.product_summary_toubao_but_color));
                            answerHolder.mPraiseCount += 1;
                            if (answerHolder.mPraiseCount >= 100)
                            {
                                answerHolder.mZanNumber.setText("99+");
                            }
                            else
                            {
                                answerHolder.mZanNumber.setText(answerHolder.mPraiseCount + "");
                            }
                            // answerBind reads getGood and getGoodCount, so writing them back lets
                            // a rebound or recycled row show the toggled state.
                            mAnswer.setGood("1");
                            mAnswer.setGoodCount(answerHolder.mPraiseCount + "");
                            ApiClient.Prise(mAnswer.getQuestionId(), mAnswer.getId());
                        }
                        else
                        {
                            //取消点赞
                            answerHolder.mPraiseIndex++;
                            answerHolder.mZanImg.setImageResource(R.drawable.ic_praise);
                            answerHolder.mZanNumber.setTextColor(mContext.getResources().getColor(R.color.black6));
                            answerHolder.mPraiseCount -= 1;
                            if (answerHolder.mPraiseCount >= 100)
                            {
                                answerHolder.mZanNumber.setText("99+");
                            }
                            else
                            {
                                answerHolder.mZanNumber.setText(answerHolder.mPraiseCount + "");
                            }
                            // The Answer is reset to not praised with the lowered count before
                            // UnPraise is sent, which mirrors the praise branch.
                            mAnswer.setGood("0");
                            mAnswer.setGoodCount(answerHolder.mPraiseCount + "");
                            ApiClient.UnPraise(mAnswer.getQuestionId(), mAnswer.getId());
                        }
                    }

                }
            });


            // This uses the same weight ranges as the header badges. Because mUserWeight is 0 or
            // more, every non-"1" type matches one of the three ranges.
            if (answerHolder.utype != null)
            {
                //判断用户的类型
                if (answerHolder.utype.equals("1"))
                {
                    answerHolder.mAnswerVip1.setVisibility(View.GONE);
                    answerHolder.mAnswerVip2.setVisibility(View.GONE);
                    answerHolder.mAnswerVip3.setVisibility(View.GONE);
                }
                else
                {

                    if (answerHolder.mUserWeight >= 0 && answerHolder.mUserWeight <= 1999)
                    {
                        answerHolder.mAnswerVip1.setVisibility(View.VISIBLE);
                        answerHolder.mAnswerVip2.setVisibility(View.GONE);
                        answerHolder.mAnswerVip3.setVisibility(View.GONE);
                    }
                    else if (2000 <= answerHolder.mUserWeight && answerHolder.mUserWeight <= 5999)
                    {
                        answerHolder.mAnswerVip2.setVisibility(View.VISIBLE);
                        answerHolder.mAnswerVip3.setVisibility(View.GONE);
                        answerHolder.mAnswerVip1.setVisibility(View.GONE);
                    }
                    else if (6000 <= answerHolder.mUserWeight)
                    {
                        answerHolder.mAnswerVip3.setVisibility(View.VISIBLE);
                        answerHolder.mAnswerVip1.setVisibility(View.GONE);
                        answerHolder.mAnswerVip2.setVisibility(View.GONE);
                    }

                }
            }

        }
    }

    /**
     * Only position 0 is the question header, so the header always comes first and appears at most
     * once.
     */
    @Override
    public int getItemViewType(int position)
    {
        switch (position)
        {
            case 0:
                return TYPE_QUESTION;
            default:
                return TYPE_ANSWER;
        }
    }

    /**
     * When isusrefresh is true, the new answers are appended; otherwise they replace the current
     * list. For example, 10 answers plus 10 appended give 20 answers and a count of 21. answerlist
     * and its getList() must be non-null, because ArrayList.addAll throws on a null collection.
     * The question is replaced on every call, and notifyDataSetChanged rebinds all rows.
     */
    public void update(AnswerList answerlist, boolean isusrefresh)
    {
        this.mAnswer = answerlist;
        mAnswerquestion = answerlist.getQuestion();
        if (isusrefresh == true)
        {
            mAnswerList.addAll(answerlist.getList());
        }
        else
        {
            this.mAnswerList.clear();
            mAnswerList.addAll(answerlist.getList());
        }
        notifyDataSetChanged();
    }

    /**
     * This is an inner class, so its checkbox listener reads the adapter's current mAnswerquestion
     * when tapped and uses that question's id for the server call.
     */
    class QuestionHolder extends RecyclerView.ViewHolder
    {
        TextView mDealtisUsername, mDealtisDate, mDealtisTime, mCloseCommentText;
        /**
         * Holds the forbidden value parsed at the last bind: 2 checks the close-comment box and 1
         * unchecks it.
         */
        int colse;
        /**
         * True only while questionBind sets the checkbox. It lets the listener tell a bind from a
         * user tap.
         */
        boolean mBinding;
        RoundedImageView mDealtisHead;
        TextView mAnsWerNumber;
        TextView mDealtisContent;
        CheckBox mCheckBox;
        /**
         * Holds the parsed reply count, used only to decide whether the label shows "99+".
         */
        int replynum;
        int mUserWeight = 0;
        /**
         * This initializer runs after super(itemview) has stored the view, so itemView is already
         * set when findViewById is called.
         */
        RecyclerView mImagesRecycler = (RecyclerView) itemView.findViewById(R.id.images_recyclerview);
        ImageView mAnswerUserVip1;
        ImageView mAnserUserVip2;
        ImageView mAnswerUserVip3;
        String systemTime;
        String mDateTime;
        String utype;


        public QuestionHolder(View itemview, Context context)
        {
            super(itemview);
            mAnsWerNumber = (TextView) itemview.findViewById(R.id.question_dealtis_huida_number);
            mDealtisUsername = (TextView) itemview.findViewById(R.id.question_dealtis_username);
            mDealtisHead = (RoundedImageView) itemview.findViewById(R.id.question_dealtis_userimg);
            mDealtisContent = (TextView) itemview.findViewById(R.id.question_dealtis_content);
            mDealtisDate = (TextView) itemview.findViewById(R.id.question_dealtis_date);
            mDealtisTime = (TextView) itemview.findViewById(R.id.question_dealtis_time);
            mCheckBox = (CheckBox) itemview.findViewById(R.id.checkbox_close_comment);
            mAnswerUserVip1 = (ImageView) itemview.findViewById(R.id.answer_user_vip_1);
            mAnserUserVip2 = (ImageView) itemview.findViewById(R.id.answer_user_vip_2);
            mAnswerUserVip3 = (ImageView) itemview.findViewById(R.id.answer_user_vip_3);
            mCloseCommentText = (TextView) itemview.findViewById(R.id.close_comment_text);
            // Checking the box always posts a CloseCommentEvent, and unchecking it always posts an
            // OpenCommentEvent. The matching server call is made only when the change is not part
            // of a bind and the token is not the empty string.
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean bln)
                {
                    if (bln)
                    {
                        EventBus.getDefault().post(new CloseCommentEvent("closeComment"));
                        if (!mBinding && !ApiClient.getToken().equals(""))
                        {
                            ApiClient.CloseComment(mAnswerquestion.getId());
                        }
                    }
                    else if (!bln)
                    {
                        EventBus.getDefault().post(new OpenCommentEvent("opencomment"));
                        if (!mBinding && !ApiClient.getToken().equals(""))
                        {
                            ApiClient.opencomment(mAnswerquestion.getId());
                        }
                    }
                }
            });

        }
    }

    /**
     * Holds the view references for one answer row plus per-row state that answerBind resets and
     * the praise listener updates.
     */
    class AnswerHolder extends RecyclerView.ViewHolder
    {
        RoundedImageView mHeadImg;
        ImageView mZanImg;
        ImageView mAnswerVip1;
        ImageView mAnswerVip2;
        ImageView mAnswerVip3;
        int mUserWeight;
        /**
         * Set to null at the start of each bind and then to the answer's type if it has one. The
         * click listener reads it when tapped.
         */
        String utype = "";
        String mSystemTime;
        TextView mCommentTime, mCommentName,
                mCommentDealtis, mZanNumber;
        ImageView mBeast, mExpertVipIcon;
        RelativeLayout mZanLayout;
        String mDateTime = "";
        /**
         * Both fields are overwritten from the Answer on every bind. Between binds, the praise
         * listener changes them: the index flips parity and the count moves by one per tap.
         */
        int mPraiseIndex = 0;
        int mPraiseCount = 0;

        public AnswerHolder(View itemView, Context mContext)
        {
            super(itemView);
            mZanLayout = (RelativeLayout) itemView.findViewById(R.id.zan_layout);
            mExpertVipIcon = (ImageView) itemView.findViewById(R.id.answer_vip_1);
            mZanImg = (ImageView) itemView.findViewById(R.id.zan_img);
            mBeast = (ImageView) itemView.findViewById(R.id.user_zuijia_img);
            mZanNumber = (TextView) itemView.findViewById(R.id.comment_zan_number);
            mCommentDealtis = (TextView) itemView.findViewById(R.id.question_dealtis_comment_content);
            mCommentName = (TextView) itemView.findViewById(R.id.question_dealtis_comment_usernmae);
            mCommentTime = (TextView) itemView.findViewById(R.id.question_dealtis_comment_time);
            mHeadImg = (RoundedImageView) itemView.findViewById(R.id.question_dealtis_comment_userhead);
            mAnswerVip1 = (ImageView) itemView.findViewById(R.id.answer_vip_1);
            mAnswerVip2 = (ImageView) itemView.findViewById(R.id.answer_vip_2);
            mAnswerVip3 = (ImageView) itemView.findViewById(R.id.answer_vip_3);
        }
    }

}

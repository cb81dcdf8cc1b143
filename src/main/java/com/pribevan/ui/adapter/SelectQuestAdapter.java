/*
 * Shows a scrolling list of questions, with asker name, level badge, content, image grid, collect
 * and reply counts, a best answer and the post time. updateData fills mQuestionList and sizes the
 * refreshs flag array to match; onBindViewHolder then copies one Question into a MyViewHolder and
 * records its position there. Click listeners set in the holder constructor read the holder's
 * current mQuestion and mPosition. Those listeners open the detail screen or toggle collection. A
 * collect toggle edits the Question in place, calls the API and raises the position's refresh
 * flag. It then rebinds that row, which plays focusAnim once and clears the flag.
 */
package com.pribevan.ui.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.Question;
import com.pribevan.event.CollectStringEvent;
import com.pribevan.ui.activity.AnswerActivity;
import com.pribevan.ui.activity.NewExpertDetailsActivity;
import com.pribevan.utils.CustomRoundView;
import com.pribevan.utils.DensityUtils;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NetUtils;
import com.pribevan.utils.NewTextvView;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.TimeUtils;
import com.pribevan.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 
 * @description 选择进行提问后的问题列表展示
 */
public class SelectQuestAdapter extends RecyclerView.Adapter<SelectQuestAdapter.MyViewHolder> {

    /**
     * Used to inflate rows, read colours and start activities, so it must be an Activity or other
     * context able to start one.
     */
    private Context mContext;
    /**
     * Starts empty, so getItemCount is 0 until updateData runs; holders write toggled Questions
     * back into it by position.
     */
    private List<Question> mQuestionList = new ArrayList<>(0);
    /**
     * Holds the year of the most recently bound create time; it is only compared within the same
     * bind, so its value between binds has no effect.
     */
    private String date;
    /**
     * One flag per list position that asks the next bind to play the collect animation; it is
     * reallocated by updateData and must match the list size before any bind.
     */
    private boolean[] refreshs;

    public SelectQuestAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from item_ask_list with no parent, and a fresh holder is created
        // for it.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_ask_list, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // An empty list skips all binding, leaving the recycled row as it was.
        if (mQuestionList.size() != 0) {
            final Question mQuestion = mQuestionList.get(position);
            // Kept on the holder so the collect listener knows which list slot and refresh flag to
            // update.
            holder.mPosition = position;
            int mUserWeight = 0;
            holder.uType = null;
            if(mQuestion.getuType() != null){
                holder.uType = NullUtils
                        .handleString(mQuestion.getuType());
            }
            if (mQuestion.getUserWeight() != null){
                // Only a non-negative weight is used; a negative value leaves mUserWeight at 0,
                // which counts as V1 below.
                if(Integer.parseInt(mQuestion.getUserWeight()) >= 0){
                    mUserWeight = Integer.parseInt(NullUtils
                    		.handleString(mQuestion.getUserWeight()));
                }
            }
            if (holder.uType != null){
                // Type "1" shows no badge; any other type picks one badge by weight, for example
                // 2500 falls in 2000 to 5999 and shows only mVip2Icon.
                if(holder.uType.equals("1")){//普通用户
                    holder.mVip1Icon.setVisibility(View.GONE);
                    holder.mVip2Icon.setVisibility(View.GONE);
                    holder.mVip3Icon.setVisibility(View.GONE);
                }else{
                    // Each branch shows one badge and hides the other two, so a recycled row never
                    // keeps a badge from its previous item.
                    if(mUserWeight <= 1999){//V1
                        holder.mVip1Icon.setVisibility(View.VISIBLE);
                        holder.mVip2Icon.setVisibility(View.GONE);
                        holder.mVip3Icon.setVisibility(View.GONE);
                    }else if(2000 <= mUserWeight &&
                            mUserWeight <= 5999){//V2
                        holder.mVip2Icon.setVisibility(View.VISIBLE);
                        holder.mVip1Icon.setVisibility(View.GONE);
                        holder.mVip3Icon.setVisibility(View.GONE);
                    }else if(6000 <= mUserWeight){//V3
                        holder.mVip3Icon.setVisibility(View.VISIBLE);
                        holder.mVip1Icon.setVisibility(View.GONE);
                        holder.mVip2Icon.setVisibility(View.GONE);
                    }
                }
            }else{
                holder.mVip1Icon.setVisibility(View.GONE);
                holder.mVip2Icon.setVisibility(View.GONE);
                holder.mVip3Icon.setVisibility(View.GONE);
            }

            if(mQuestion.getImages() != null){
                // Each comma-separated entry becomes one image URL for the nested grid.
                String[] images = mQuestion.getImages().split(",");
                ArrayList<String>mImagesList = new ArrayList<>(0);
                for(int i = 0; i < images.length; i++){
                    mImagesList.add(images[i]);
                }
                if(mImagesList.size() != 0){
                    holder.mImagesRecycler.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = holder.mImagesRecycler.getLayoutParams();
                    // Column count and grid height follow the image count: 1 image gives one
                    // column at 350dp, 2 give two columns at 175dp, 3 give three at 120dp, and 4
                    // give a 2x2 grid at 350dp.
                    if(mImagesList.size() == 1){
                        holder.mImagesRecycler.setLayoutManager(new GridLayoutManager(mContext,1));
                        holder.mImagesRecycler.setAdapter(new QuestionImagesAdapter(mContext,mImagesList,1));
                        params.height = DensityUtils.dip2px(mContext, 350f);
                    }else if(mImagesList.size() == 2){
                        holder.mImagesRecycler.setLayoutManager(new GridLayoutManager(mContext,2));
                        holder.mImagesRecycler.setAdapter(new QuestionImagesAdapter(mContext,mImagesList,2));
                        params.height = DensityUtils.dip2px(mContext, 175f);
                    }else if(mImagesList.size() == 3){
                        holder.mImagesRecycler.setLayoutManager(new GridLayoutManager(mContext,3));
                        holder.mImagesRecycler.setAdapter(new QuestionImagesAdapter(mContext,mImagesList,3));
                        params.height = DensityUtils.dip2px(mContext, 120f);
                    }else if(mImagesList.size() == 4){
                        holder.mImagesRecycler.setLayoutManager(new GridLayoutManager(mContext,2));
                        holder.mImagesRecycler.setAdapter(new QuestionImagesAdapter(mContext,mImagesList,2));
                        params.height = DensityUtils.dip2px(mContext, 350f);
                    }
                    // The changed height only takes effect once the params are set back on the
                    // view.
                    holder.mImagesRecycler.setLayoutParams(params);
                }
            }else{
                holder.mImagesRecycler.setVisibility(View.GONE);
            }
            
            //加载收藏数及收藏图标
            holder.mCollectCount = Integer.parseInt(mQuestion.getCollectCount());
            // Collect state "0" gives index 0 and the hollow icon; any other value gives index 1
            // and the filled icon with the accent colour. The index's parity drives the toggle in
            // the click listener.
            if(mQuestion.getCollect().equals("0")){//未收藏为空心
                holder.mCollectIndex = 0;
                holder.mFocusImg
                        .setImageResource(R.drawable.ic_focus);
                holder.mCollectNum
                        .setTextColor(mContext.getResources().getColor(
                                R.color.black6));
            } else {
                holder.mCollectIndex = 1;
                holder.mFocusImg
                        .setImageResource(R.drawable.ic_focused);
                holder.mCollectNum
                        .setTextColor(mContext.getResources().getColor(
                                R.color.product_summary_toubao_but_color));
            }
            // Counts of 100 or more are capped on screen, for example 150 shows "99+" while 99
            // shows "99".
            if(holder.mCollectCount >= 100){
                holder.mCollectNum.setText("99+");
            }else{
                holder.mCollectNum.setText(NullUtils
                        .handleString(mQuestion.getCollectCount()));
            }
            // The flag is set only by the collect click, so the animation plays once on the rebind
            // that follows a toggle and not when the row scrolls back into view.
            if (refreshs[position]) {
                focusAnim(holder.mAnimSet,holder.mFocusImg);
                refreshs[position] = false;
            }

            //回复人数
            if(Integer.parseInt(mQuestion.getReplyCount()) >= 100){
                holder.mReplyNum.setText("99+");
            }else{
                holder.mReplyNum.setText(NullUtils
                        .handleString(mQuestion.getReplyCount()));
            }
            // Ten or more likes show the hot best-answer block; that path reads getAnswer() and
            // assumes it is present.
            holder.goodcount = Integer.parseInt(mQuestion.getGoodCount());
            if (holder.goodcount >= 10){
                holder.mBeastHot.setVisibility(View.VISIBLE);
                holder.mBeastHotLayout.setVisibility(View.VISIBLE);
                if (mQuestion.getAnswer().getContent() != null) {
                    holder.mBeastAnswerContent.setText(NullUtils
                            .handleString(mQuestion.getAnswer()
                                    .getContent()));
                } else {
                    holder.mBeastAnswerContent.setText("");
                }
                if (mQuestion.getAnswer().getName() != null) {
                    holder.mBeastAnswerName.setText(NullUtils
                            .handleString(mQuestion.getAnswer().getName()));
                } else {
                    holder.mBeastAnswerName.setText("");
                }
            }else{
                holder.mBeastHot.setVisibility(View.GONE);
                holder.mBeastHotLayout.setVisibility(View.GONE);
            }

                //问题内容
                holder.mQuestion = mQuestion;
                // Same value as mQuestion.getId(), stored for the holder alongside the Question
                // itself.
                holder.questionId = mQuestionList.get(position).getId();
                holder.mdescribe.setText(NullUtils
                        .handleString(mQuestion.getContent()));
                //用户名
                holder.mUserName.setText(NullUtils
                        .handleString(mQuestion.getName()));
                //时间
                Date now = new Date();
                // Only the current year is formatted, for comparison with the post's year.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
                String systemTime = dateFormat.format(now);
                // With no create time the text is cleared.
                if(mQuestion.getCreateTime() != null){//发布时间
                    date = TimeUtils.longToData(mQuestion.getCreateTime(), "yyyy");
                    // Posts from the current year omit the year, for example "03-14 09:30"; older
                    // posts show the full "yyyy-MM-dd HH:mm".
                    if(date.equals(systemTime)){
                        holder.mTimeContent.setText(TimeUtils
                                .longToData(mQuestion.getCreateTime(),"MM-dd HH:mm"));
                    }else{
                        holder.mTimeContent.setText(TimeUtils
                                .longToData(mQuestion.getCreateTime(),"yyyy-MM-dd HH:mm"));
                    }
                }else{
                    holder.mTimeContent.setText("");
                }
                //头像
                ImageViewUtils.display(mQuestion.getAvatar() + "!avatar",
                        holder.mcustom, R.drawable.ic_default_load,
                        R.drawable.ic_default_failed, mContext);

            //问题提问者头像点击事件
            holder.mcustom.setOnClickListener(new View.OnClickListener() {
                // This listener is rebuilt on every bind, so it captures this bind's Question and
                // reads the holder's current uType.
                @Override
                public void onClick(View v) {
                    if(holder.uType != null){
                        // Type "11" opens the expert details page with the asker's uid; any other
                        // non-null type shows a warning toast; a null type does nothing.
                        if(holder.uType.equals("11")){//保险达人
                            Intent intent = new Intent(mContext, NewExpertDetailsActivity.class);
                            intent.putExtra("uid",mQuestion.getUid());
                            mContext.startActivity(intent);
                        }else{
                            ToastUtils.warn("\u8be5\u7528\u6237\u4e0d\u662f\u4fdd\u9669\u8fbe\u4eba\uff0c\u6682\u65f6\u65e0\u6cd5\u67e5\u770bta\u7684\u4e2a\u4eba\u4fe1\u606f\u4fe1\u606f");
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Always the list size, so refreshs must have at least this many entries for bind and the
        // collect toggle to index it.
        return mQuestionList.size();
    }

    /**
     * Holds the row's views plus per-row state (current Question, position, collect index and
     * count) that the listeners set up once in the constructor read on each click.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mUserName, mReplyNum,
                mTimeContent, mBeastAnswerName, mBeastAnswerContent,mCollectNum;
        ImageView mFocusImg,mReplyImg, mVip1Icon, mVip2Icon, mVip3Icon, mBeast,mBeastHot;
        NewTextvView mdescribe;
        RelativeLayout mCollectLayout,mReplyLayout,mBeastHotLayout;
        Question mQuestion;
        String questionId;
        CustomRoundView mcustom;
        RecyclerView mImagesRecycler;
        String uType;
        int goodcount = 0,mCollectIndex = 0,mCollectCount = 0,mPosition;
        /**
         * One set per holder, reused by focusAnim each time this row animates.
         */
        AnimatorSet mAnimSet = new AnimatorSet();

        public MyViewHolder(final View itemView) {
            // All views are looked up once here, so bind only changes their content and
            // visibility.
            super(itemView);
            mImagesRecycler = (RecyclerView) itemView
                    .findViewById(R.id.images_recyclerview);
            mUserName = (TextView) itemView.findViewById(R.id.ask_list_usernma);
            mcustom = (CustomRoundView) itemView.findViewById(R.id.ask_list_headimg);
            mTimeContent = (TextView) itemView.findViewById(R.id.ask_list_time);
            mdescribe = (NewTextvView) itemView.findViewById(R.id.ask_list_content);
            mBeastAnswerName = (TextView) itemView.findViewById(R.id.ask_list_beast_name);
            mBeastAnswerContent = (TextView) itemView.findViewById(R.id.ask_list_beastcontent);
            mVip1Icon = (ImageView) itemView.findViewById(R.id.expert_vip_1);
            mVip2Icon = (ImageView) itemView.findViewById(R.id.expert_vip_2);
            mVip3Icon = (ImageView) itemView.findViewById(R.id.expert_vip_3);
            mBeast = (ImageView) itemView.findViewById(R.id.beast_img);
            mBeastHotLayout = (RelativeLayout) itemView
                    .findViewById(R.id.ask_list_beastgood);
            mCollectNum = (TextView) itemView
                    .findViewById(R.id.ask_list_collect_number);
            mReplyNum = (TextView) itemView
                    .findViewById(R.id.ask_list_reply_number);
            mFocusImg = (ImageView) itemView
                    .findViewById(R.id.ask_list_collect_img);
            mReplyImg = (ImageView) itemView
                    .findViewById(R.id.ask_list_reply_img);
            mBeastHot = (ImageView) itemView
                    .findViewById(R.id.beast_hot_img);
            mCollectLayout = (RelativeLayout) itemView
                    .findViewById(R.id.ask_list_collect_layout);
            mReplyLayout = (RelativeLayout) itemView
                    .findViewById(R.id.ask_list_reply_layout);
            // Opens the answer page for whichever Question was last bound to this holder; with no
            // network connection the click does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//进入问题详情页
                    if (NetUtils.isConnected(mContext)) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, AnswerActivity.class);
                        intent.putExtra("questionid", mQuestion.getId());
                        mContext.startActivity(intent);
                    }
                }
            });

            //收藏按钮点击事件
            mCollectLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Toggling needs both a network connection and a logged-in user; otherwise
                    // nothing changes.
                    if (NetUtils.isConnected(mContext)
                            && ApiClient.checkLogin()) {
                        // An even index means not collected, so the click collects; for example
                        // count 5 and index 0 become 6 and 1, collect is set to "1", and the
                        // collect API is called. An odd index does the reverse and calls the
                        // cancel API.
                        if (mCollectIndex% 2 == 0) {
                            mCollectIndex++;
                            mCollectCount = mCollectCount + 1;
                            mQuestion.setCollect("1");
                            mQuestion.setCollectCount(mCollectCount + "");
                            // The edited Question goes back into the list, so the rebind below
                            // reads the new collect state and count.
                            mQuestionList.set(mPosition, mQuestion);
                            ApiClient.getCollectionQuestion(mQuestion.getId());
                        } else {
                            mCollectIndex++;
                            mCollectCount = mCollectCount - 1;
                            mQuestion.setCollect("0");
                            mQuestion.setCollectCount(mCollectCount + "");
                            mQuestionList.set(mPosition, mQuestion);
                            ApiClient.getCancelCollectionQuestion(mQuestion
                                    .getId());
                        }
                        // Raising the flag before notifyItemChanged makes the coming rebind play
                        // the pop animation and then clear the flag.
                        refreshs[mPosition] = true;
                        notifyItemChanged(mPosition);
                    }
                }
            });
        }

    }
    
    /**
     * 全局的更新数据，第一次加载或刷新时调用（mQuestionList.clear()后对refreshs赋值）
     * 
     * @param questionList
     *            全局的问题列表数据
     */
    public void updateData(List<Question> questionList, boolean isLoading) {
        // When loading more, new items are appended to the current list; otherwise the list is
        // replaced.
        if(isLoading){
        }else{
            mQuestionList.clear();
        }
        mQuestionList.addAll(questionList);
        // The flags are reallocated to the new total size with all false, so no animation is
        // pending after a load or refresh.
        refreshs = new boolean[mQuestionList.size()];
        Arrays.fill(refreshs, false);
        notifyDataSetChanged();
    }

    /* 点击收藏按钮动画 */
    public void focusAnim(AnimatorSet animSet, View view) {
        // The icon is scaled in three steps: 1 to 1.5, 1.5 to 0.8, then 0.8 back to 1, with X and
        // Y paired at each step.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleX",
                new float[] { 1f, 1.5f });

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY",
                new float[] { 1f, 1.5f });

        ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "scaleX",
                new float[] { 1.5f, 0.8f });
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(view, "scaleY",
                new float[] { 1.5f, 0.8f });

        ObjectAnimator anim5 = ObjectAnimator.ofFloat(view, "scaleX",
                new float[] { 0.8f, 1f });
        ObjectAnimator anim6 = ObjectAnimator.ofFloat(view, "scaleY",
                new float[] { 0.8f, 1f });

        // A null set is replaced here by a new local set; the holder's own field is not changed.
        if(animSet == null)
        {
        	animSet = new AnimatorSet();
        }
        // The play/with/after calls order the pairs: step two starts after step one, and step
        // three after step two.
        animSet.play(anim1).with(anim2);
        animSet.play(anim3).after(anim2);
        animSet.play(anim3).with(anim4);
        animSet.play(anim5).after(anim4);
        animSet.play(anim5).with(anim6);
        // The duration applies to each child animator, so the three steps run 300ms each, 900ms in
        // all.
        animSet.setDuration(300);
        // A set that is already running is cancelled first, so a quick second toggle restarts the
        // pop from the beginning.
        if (animSet.isRunning()) {
            animSet.cancel();
            animSet.start();
        } else {
            animSet.start();
        }
    }

    // EventBus 订阅方法，不做处理
    public void onEvent(CollectStringEvent collectStringEvent) {

    }

}

/*
 * Renders a feed of Question rows with author, avatar, time, content, an image grid, praise,
 * collect and reply counts, a source label taken from the bits of mode, and a level badge. Tapping
 * a row opens AnswerActivity, and tapping the avatar opens expert details for uType "11". The
 * collect area toggles collection locally, calls ApiClient, and flags the position in refreshs so
 * the next bind of that row plays the bounce animation. update must run before any bind, because
 * it allocates refreshs to the list's size. Holder fields carry per-row state that listeners, made
 * once in each holder's constructor, read at click time.
 */
package com.pribevan.ui.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.Question;
import com.pribevan.ui.activity.AnswerActivity;
import com.pribevan.ui.activity.NewExpertDetailsActivity;
import com.pribevan.utils.CustomRoundView;
import com.pribevan.utils.DensityUtils;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.TimeUtils;
import com.pribevan.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class IJoninAdapter extends RecyclerView.Adapter<IJoninAdapter.MyViewHolder> {
    private Context mContext;
    private List<Question> mQuestionsList = new ArrayList<>(0);
    /**
     * Holds one flag per list position. update rebuilds it all false, a collect click sets an
     * entry, and the next bind of that position clears it.
     */
    private boolean[] refreshs;
    /**
     * Used only as a temporary inside onBindViewHolder to hold the creation year.
     */
    private String dateTime;

    public IJoninAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_ijoin_recylerview, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        if (mQuestionsList.size() != 0) {
            final Question mQuestion = mQuestionsList.get(position);
            // Saved so the collect listener knows which list slot and which refreshs entry to
            // update.
            holder.mPosition = position;
            if (mQuestion.getGoodCount() != null) {
                holder.mPriase = Integer.parseInt(NullUtils.handleString(mQuestion.getGoodCount()));
            }
            // Counts of 100 or more are capped for display, so 150 shows "99+" and 42 shows "42".
            if (holder.mPriase >= 100) {
                holder.mPraiseNum.setText("99+");
            } else {
                holder.mPraiseNum.setText(holder.mPriase + "");

            }
            // Reset before reading, so a recycled holder does not keep an earlier row's type.
            // While it is null, the avatar click and the badge logic below do nothing.
            holder.uType = null;
            if (mQuestion.getuType() != null) {
                holder.uType = NullUtils.handleString(mQuestion.getuType());
            }
            // A null or negative weight is stored as 0, which lands in the lowest badge tier.
            if (mQuestion.getUserWeight() != null && Integer.parseInt(mQuestion.getUserWeight()) >= 0) {
                holder.mUserWeight = Integer.parseInt(NullUtils.handleString(mQuestion.getUserWeight()));
            } else {
                holder.mUserWeight = 0;
            }
            holder.mCollectCount = Integer.parseInt(mQuestion.getCollectCount());
            // "0" sets an even mCollectIndex and the not-collected icon, and any other value sets
            // 1 with the collected icon. The collect listener uses the parity of this index to
            // decide whether to collect or uncollect.
            if (mQuestion.getCollect().equals("0")) {
                holder.mCollectIndex = 0;
                holder.mCollectimg.setImageResource(R.drawable.ic_focus);
                holder.mFocusNumber.setTextColor(mContext.getResources().getColor(R.color.black6));
            } else {
                holder.mCollectIndex = 1;
                holder.mCollectimg.setImageResource(R.drawable.ic_focused);
                holder.mFocusNumber.setTextColor(mContext.getResources().getColor(R.color.black6));
            }
            // A fresh AnimatorSet is built so focusAnim's steps are not stacked on those from an
            // earlier run. The flag is cleared so that later binds from scrolling do not replay
            // the animation.
            if (refreshs[position]) {
                holder.mAnimSet.cancel();
                holder.mAnimSet = new AnimatorSet();
                focusAnim(holder.mAnimSet, holder.mCollectimg);
                refreshs[position] = false;
            }
            if (holder.mCollectCount >= 100) {
                holder.mFocusNumber.setText("99+");
            } else {
                holder.mFocusNumber.setText(holder.mCollectCount + "");
            }
            // 根据qustion列表的mode字端判断该提问的类型
            int mode = Integer.parseInt(NullUtils.handleString(mQuestion.getMode()));
            // 1的时候是我发布的 2是我回复的 4表示是我收藏的 8是我赞过的
            if ((mode & 8) == 8) {
                // Mode is a bit mask and the highest set flag picks the label, so mode 10 (8|2)
                // shows the praised label and mode 3 shows the replied one. If none of the four
                // bits is set, source keeps its earlier text.
                holder.source.setText("我赞过的");
            } else if ((mode & 4) == 4) {
                holder.source.setText("我收藏的");
            } else if ((mode & 2) == 2) {
                holder.source.setText("我回复的");
            } else if ((mode & 1) == 1) {
                holder.source.setText("我发布的");
            }
            // 处理图片集合
            if (mQuestion.getImages() != null) {
                // A non-null string always splits into at least one element, and each element
                // becomes one image in the grid.
                String[] images = mQuestion.getImages().split(",");
                ArrayList<String> mImagesList = new ArrayList<>(0);
                for (int i = 0; i < images.length; i++) {
                    mImagesList.add(images[i]);
                }
                if (mImagesList.size() != 0) {
                    holder.mImagesRecycler.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = holder.mImagesRecycler.getLayoutParams();
                    // The image count picks columns and height. One image gives 1 column and
                    // 350dp, two give 2 and 175dp, three give 3 and 120dp, and four give a 2x2
                    // grid at 350dp. Counts above four set no layout manager or adapter here.
                    if (mImagesList.size() == 1) {
                        holder.mImagesRecycler.setLayoutManager(new GridLayoutManager(mContext, 1));
                        holder.mImagesRecycler.setAdapter(new QuestionImagesAdapter(mContext, mImagesList, 1));
                        params.height = DensityUtils.dip2px(mContext, 350);
                    } else if (mImagesList.size() == 2) {
                        holder.mImagesRecycler.setLayoutManager(new GridLayoutManager(mContext, 2));
                        holder.mImagesRecycler.setAdapter(new QuestionImagesAdapter(mContext, mImagesList, 2));
                        params.height = DensityUtils.dip2px(mContext, 175);
                    } else if (mImagesList.size() == 3) {
                        holder.mImagesRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
                        holder.mImagesRecycler.setAdapter(new QuestionImagesAdapter(mContext, mImagesList, 3));
                        params.height = DensityUtils.dip2px(mContext, 120);
                    } else if (mImagesList.size() == 4) {
                        holder.mImagesRecycler.setLayoutManager(new GridLayoutManager(mContext, 2));
                        holder.mImagesRecycler.setAdapter(new QuestionImagesAdapter(mContext, mImagesList, 2));
                        params.height = DensityUtils.dip2px(mContext, 350);
                    }
                    // The changed params are assigned back so the new height takes effect.
                    holder.mImagesRecycler.setLayoutParams(params);
                }
            } else {
                holder.mImagesRecycler.setVisibility(View.GONE);
            }
            // 处理点赞和回复的图片
            holder.mPriseImg.setImageResource((mode & 8) == 8 ? R.drawable.ic_praised : R.drawable.ic_praise);
            // The praise and reply icons follow bits 8 and 2 of the same mode used for the source
            // label.
            holder.mReplyImg.setImageResource((mode & 2) == 2 ? R.drawable.ic_replyed : R.drawable.ic_reply);
            holder.mQuestion = mQuestion;
            holder.name.setText(NullUtils.handleString(mQuestion.getName()));

            // A non-empty avatar URL gets the "!avatar" suffix, while an empty one is passed as an
            // empty string.
            ImageViewUtils.display((NullUtils.handleString(mQuestion.getAvatar()).equals("") ? ""
                            : NullUtils.handleString(mQuestion.getAvatar()) + "!avatar")
                    , holder.headimg, R.drawable.ic_default_load, R.drawable.ic_default_failed, mContext);

            holder.content.setText(mQuestion.getContent());
            holder.mReplynumber.setText(mQuestion.getReplyCount());
            holder.mPraiseNum.setText(holder.mPriase >= 100 ? "99+" : holder.mPriase + "");
            holder.mQuestion = mQuestion;
            // The creation year is compared with the current year. A question from this year shows
            // "MM-dd HH:mm", and one from an earlier year shows "yyyy-MM-dd HH:mm".
            dateTime = TimeUtils.longToData(mQuestion.getCreateTime(), "yyyy");
            Date now = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
            String systemTime = dateFormat.format(now);
            if (mQuestion.getCreateTime() != null) {
                if (dateTime.equals(systemTime)) {
                    holder.time.setText(NullUtils.handleString(TimeUtils.longToData(mQuestion.getCreateTime(), "MM-dd HH:mm")));
                } else {
                    holder.time.setText(NullUtils.handleString(TimeUtils.longToData(mQuestion.getCreateTime(), "yyyy-MM-dd HH:mm")));
                }
            }
            // A new listener on each bind captures this question's uid. uType "11" opens expert
            // details, any other non-null type shows a warning, and null does nothing.
            holder.headimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.uType != null) {
                        if (holder.uType.equals("11")) {
                            Intent intent = new Intent(mContext, NewExpertDetailsActivity.class);
                            intent.putExtra("uid", mQuestion.getUid());
                            mContext.startActivity(intent);
                        } else {
                            ToastUtils.warn("该用户不是保险达人，暂时无法查看ta的个人信息信息");
                        }
                    }
                }
            });
            // uType "1" hides all three badges, and other types pick one by weight. At 1999 or
            // below it is vip1, from 2000 to 5999 vip2, and from 6000 up vip3, so a weight of 4500
            // shows vip2. A null uType leaves the badges as they were last bound.
            if (holder.uType != null) {
                if (holder.uType.equals("1")) {
                    holder.mIjoinVip1.setVisibility(View.GONE);
                    holder.mIjoinVip2.setVisibility(View.GONE);
                    holder.mIjoinVip3.setVisibility(View.GONE);
                } else {
                    if (holder.mUserWeight <= 1999) {
                        holder.mIjoinVip1.setVisibility(View.VISIBLE);
                        holder.mIjoinVip2.setVisibility(View.GONE);
                        holder.mIjoinVip3.setVisibility(View.GONE);
                    } else if (2000 <= holder.mUserWeight && holder.mUserWeight <= 5999) {
                        holder.mIjoinVip1.setVisibility(View.GONE);
                        holder.mIjoinVip2.setVisibility(View.VISIBLE);
                        holder.mIjoinVip3.setVisibility(View.GONE);
                    } else if (6000 <= holder.mUserWeight) {
                        holder.mIjoinVip1.setVisibility(View.GONE);
                        holder.mIjoinVip2.setVisibility(View.GONE);
                        holder.mIjoinVip3.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mQuestionsList.size();
    }

    // 定义一个收藏动画
    public void focusAnim(AnimatorSet animSet, View view) {
        // Scales the view in three steps on both axes: 1 to 1.5, then 1.5 to 0.8, then 0.8 back to
        // 1.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.5f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.5f);

        ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "scaleX", 1.5f, 0.8f);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(view, "scaleY", 1.5f, 0.8f);

        ObjectAnimator anim5 = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1f);
        ObjectAnimator anim6 = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1f);

        // A set made here is local only, since the caller's reference is not changed, but it still
        // starts below.
        if (animSet == null) {
            Log.e("TAG", "animSet == null");
            animSet = new AnimatorSet();
        }
        // Each X/Y pair runs together, and each pair starts after the previous pair's Y animation
        // ends, giving a sequential bounce.
        animSet.play(anim1).with(anim2);
        animSet.play(anim3).after(anim2);
        animSet.play(anim3).with(anim4);
        animSet.play(anim5).after(anim4);
        animSet.play(anim5).with(anim6);
        // The set's duration is applied to every child, so each step takes 300ms and the whole
        // bounce about 900ms.
        animSet.setDuration(300);
        if (animSet.isRunning()) {
            animSet.cancel();
            animSet.start();
        } else {
            animSet.start();
        }
    }

    //提供接口对外更新数据
    public void update(List<Question> list, boolean isLoading) {
        // Appends when isLoading is true and replaces otherwise. refreshs is then rebuilt at the
        // new size, all false, so any pending animation flag is dropped.
        if (isLoading) {
            mQuestionsList.addAll(list);
        } else {
            mQuestionsList.clear();
            mQuestionsList.addAll(list);
        }
        refreshs = new boolean[mQuestionsList.size()];
        Arrays.fill(refreshs, false);
        notifyDataSetChanged();
    }

    /**
     * Most fields are refreshed on each bind and read later by this holder's click listeners.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;// 用户名
        TextView source;// 我发布的
        CustomRoundView headimg;//头像
        TextView time;//时间
        TextView content;//内容
        View mRedDot;//小红点
        TextView mPraiseNum;//点赞数
        TextView mFocusNumber;//收藏数
        ImageView mPriseImg;
        ImageView mReplyImg;
        TextView mReplynumber;
        ImageView mCollectimg;
        ImageView mIjoinVip1;
        ImageView mIjoinVip2;

        ImageView mIjoinVip3;

        RelativeLayout mCollectLayout;

        RelativeLayout mMain;
        RecyclerView mImagesRecycler;

        Question mQuestion;
        int mPosition;
        int mPriase;
        int mUserWeight = 0;
        int mCollectIndex = 0;
        int mCollectCount = 0;
        String uType;
        /**
         * Starts non-null so the bind path can call cancel before any animation has run.
         */
        AnimatorSet mAnimSet = new AnimatorSet();

        public MyViewHolder(View itemView) {
            super(itemView);
            mImagesRecycler = (RecyclerView) itemView.findViewById(R.id.images_recyclerview);
            name = (TextView) itemView.findViewById(R.id.ijoin_user_name);
            source = (TextView) itemView.findViewById(R.id.ijoin_source);
            headimg = (CustomRoundView) itemView.findViewById(R.id.ijoin_head_img);
            time = (TextView) itemView.findViewById(R.id.ijoin_time);
            content = (TextView) itemView.findViewById(R.id.ijonin_content);
            mRedDot = itemView.findViewById(R.id.red_dot);
            mPraiseNum = (TextView) itemView.findViewById(R.id.ijoin_prisenumber);
            mFocusNumber = (TextView) itemView.findViewById(R.id.focus_number);
            mReplyImg = (ImageView) itemView.findViewById(R.id.leaveimg);
            mReplynumber = (TextView) itemView.findViewById(R.id.liuyan_number);
            mCollectimg = (ImageView) itemView.findViewById(R.id.focusimg);
            mPriseImg = (ImageView) itemView.findViewById(R.id.ijoin_prise);
            mIjoinVip1 = (ImageView) itemView.findViewById(R.id.ijoin_vip1);
            mIjoinVip2 = (ImageView) itemView.findViewById(R.id.ijoin_vip2);
            mIjoinVip3 = (ImageView) itemView.findViewById(R.id.ijoin_vip3);
            mCollectLayout = (RelativeLayout) itemView.findViewById(R.id.item_focus_layout);
            mMain = (RelativeLayout) itemView.findViewById(R.id.realtive_main);
            // 点击主布局
            mMain.setOnClickListener(new View.OnClickListener() {
                // Opens AnswerActivity with the id of the question that was last bound to this
                // holder.
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, AnswerActivity.class);
                    intent.putExtra("questionid", mQuestion.getId());
                    mContext.startActivity(intent);
                }
            });
            // 点击收藏
            mCollectLayout.setOnClickListener(new View.OnClickListener() {
                // Acts only when logged in. An even mCollectIndex collects and an odd one
                // uncollects, and each click flips the parity. For example, index 0 with a count
                // of 5 becomes index 1, count 6, collect "1", and the collection API is called.
                // The updated question is written back into its list slot so a rebind reads the
                // new state.
                @Override
                public void onClick(View v) {
                    if (ApiClient.checkLogin()) {// 已经登录了
                        if (mCollectIndex % 2 == 0) {
                            mCollectIndex++;
                            mCollectCount = mCollectCount + 1;
                            mQuestion.setCollect("1");
                            mQuestion.setCollectCount(mCollectCount + "");
                            mQuestionsList.set(mPosition, mQuestion);
                            ApiClient.getCollectionQuestion(mQuestion.getId());
                        } else {
                            mCollectIndex++;
                            mCollectCount = mCollectCount - 1;
                            mQuestion.setCollect("0");
                            mQuestion.setCollectCount(mCollectCount + "");
                            mQuestionsList.set(mPosition, mQuestion);
                            ApiClient.getCancelCollectionQuestion(mQuestion.getId());
                        }
                        // Flags the row for the bounce, and notifyItemChanged rebinds only this
                        // row, which reads the updated question and starts the animation.
                        refreshs[mPosition] = true;
                        notifyItemChanged(mPosition);
                    }
                }
            });
        }
    }
}

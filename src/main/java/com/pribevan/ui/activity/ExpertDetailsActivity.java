/*
 * Shows one expert's profile and lets the user follow or unfollow the expert, chat with them, or
 * open a recommended product. init reads the expert id from the "uid" extra, shows a progress
 * dialog, registers with EventBus and asks ApiClient for the details. The views are filled when an
 * ExpertDetails event reaches onEventMainThread. Follow and unfollow results arrive as
 * AddExpertEvent and DeleteExpertEvent, which step the shared beAddCount and flip the button
 * label. The label itself decides whether the next click adds or removes.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.ExpertDetails;
import com.pribevan.bean.ExpertProduct;
import com.pribevan.bean.Question;
import com.pribevan.event.AddExpertEvent;
import com.pribevan.event.DeleteExpertEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.ExpertAnswerAdapter;
import com.pribevan.ui.view.tagcloud.TagBaseAdapter;
import com.pribevan.ui.view.tagcloud.TagCloudLayout;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registered with EventBus from init to onDestroy, and receives three event types through its
 * onEventMainThread overloads, each running on the main thread.
 */
public class ExpertDetailsActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mHotAnswerRecyler;
    private LinearLayoutManager mLayoutManager;
    private ExpertAnswerAdapter mAdapter;
    private TextView mSeeMoreText, mHotAnswerCountText;
    private RelativeLayout mHotAnswerRelative;

    private Button mAddOrDelExpertButton, mSendMsgButton;

    private ImageView mExpertAvatarImage, mExpertGrade;

    private TextView mExpertLevelText, mPraiseCountText, mBeFocusCountText, mRecommendCountText;
    private TextView mGenderText, mAgeText, mCityText, mIntroductionText;

    private TextView mProduct1Text, mProduct2Text, mPrice1Text, mPrice2Text;

    private TagCloudLayout mTaglayout;
    private TagBaseAdapter mTagAdapter;
    /**
     * The same list instance is handed to TagBaseAdapter in initView and later refilled in place,
     * never replaced, before updateData is called.
     */
    private List<String> mTagList = new ArrayList<>(0);

    private RelativeLayout mRecommendProductRelative, mRecommendProduct1Relative, mRecommendProduct2Relative;
    private ImageView mProduct1Image, mProduct2Image;

    private RatingBar mRatingBar;

    /**
     * Start empty and are set only by the details handler, which is also the only place the
     * product rows get their click listeners.
     */
    private String mProductId1 = "", mProductId2 = "";
    /**
     * Follower count shown in mBeFocusCountText: it is seeded from getClient in the details
     * handler and then moved by one on each add or delete result.
     */
    private int beAddCount = 0;
    /**
     * Null until the first details event arrives; the send-message click checks for this before
     * starting a chat.
     */
    private ExpertDetails mExpertDetails;

    /**
     * Set in init to the "uid" extra, or to an empty string when the extra is absent.
     */
    private String mExpertId;
    /**
     * Shown in init and dismissed only at the end of the details handler.
     */
    private Dialog progressDialog;

    @Override
    protected void init() {
        progressDialog = ToastUtils.progressDialog(ExpertDetailsActivity.this, "加载中...");
        progressDialog.show();

        // Registering before the request means a result event posted after the call returns
        // already has a subscriber.
        EventBus.getDefault().register(this);

        //get expert id
        mExpertId = getIntent().getStringExtra("uid") == null ? "" : getIntent().getStringExtra("uid");
        ApiClient.getExpertInformation(mExpertId);

        initView();

    }

    private void initView() {
        // Scrolls the outer scroll view to offset (10, 10) before the views are bound.
        findViewById(R.id.expert_details_scroll).scrollTo(10, 10);

        mHotAnswerRecyler = (RecyclerView) findViewById(R.id.hot_answer_recycler);
        // The answer list is made non-focusable and laid out vertically with ExpertAnswerAdapter,
        // which the details handler fills later.
        mHotAnswerRecyler.setFocusable(false);
        mLayoutManager = new LinearLayoutManager(ExpertDetailsActivity.this);
        mAdapter = new ExpertAnswerAdapter(this);
        mHotAnswerRecyler.setLayoutManager(mLayoutManager);
        mHotAnswerRecyler.setAdapter(mAdapter);

        mAddOrDelExpertButton = (Button) findViewById(R.id.add_expert_button);
        mSendMsgButton = (Button) findViewById(R.id.send_msg_button);
        // Only these two buttons get listeners here; the product rows get theirs once product data
        // is known.
        mAddOrDelExpertButton.setOnClickListener(this);
        mSendMsgButton.setOnClickListener(this);

        mExpertAvatarImage = (ImageView) findViewById(R.id.avatar_image);
        mExpertGrade = (ImageView) findViewById(R.id.expert_grade_img);

        mExpertLevelText = (TextView) findViewById(R.id.expert_level_text);
        mRatingBar = (RatingBar) findViewById(R.id.ratging);
        mPraiseCountText = (TextView) findViewById(R.id.praise_text);
        mBeFocusCountText = (TextView) findViewById(R.id.be_add_expert_text);
        mRecommendCountText = (TextView) findViewById(R.id.recommend_count_text);

        mGenderText = (TextView) findViewById(R.id.gender_text);
        mAgeText = (TextView) findViewById(R.id.age_text);
        mCityText = (TextView) findViewById(R.id.city_text);
        mIntroductionText = (TextView) findViewById(R.id.introduction_text);

        mTaglayout = (TagCloudLayout) findViewById(R.id.tag_tagcloud);
        // The adapter is given mTagList itself, so later changes to that list are what the
        // adapter's updateData works with.
        mTagAdapter = new TagBaseAdapter(this, mTagList, R.layout.tagview2, 20, 0);
        mTaglayout.setAdapter(mTagAdapter);

        mRecommendProductRelative = (RelativeLayout) findViewById(R.id.recommend_product_relative);
        mRecommendProduct1Relative = (RelativeLayout) findViewById(R.id.recommend_product1_relative);
        mRecommendProduct2Relative = (RelativeLayout) findViewById(R.id.recommend_product2_relative);

        mProduct1Image = (ImageView) findViewById(R.id.prduct1_image);
        mProduct2Image = (ImageView) findViewById(R.id.product2_image);
        mProduct1Text = (TextView) findViewById(R.id.product1_name_text);
        mProduct2Text = (TextView) findViewById(R.id.product2_name_text);
        mPrice1Text = (TextView) findViewById(R.id.product1_price_text);
        mPrice2Text = (TextView) findViewById(R.id.product2_price_text);

        mHotAnswerRelative = (RelativeLayout) findViewById(R.id.hot_answer_relative);
        mSeeMoreText = (TextView) findViewById(R.id.see_more_text);
        mHotAnswerCountText = (TextView) findViewById(R.id.hot_answer_count_text);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_expert_details;
    }

    @Override
    protected int getOptionsMenuId() {
        // Uses the superclass menu id unchanged.
        return super.getOptionsMenuId();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports every menu item as handled without doing anything and without passing it to the
        // superclass.
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering ends event delivery to this activity, matching the register call in init.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // The two product cases can fire only after the details handler has attached listeners to
        // those rows; each opens ProductActivity with the stored id under the "productId" extra.
        switch (view.getId()) {

            case R.id.recommend_product1_relative:
                Intent product1 = new Intent(this, ProductActivity.class);
                product1.putExtra("productId", mProductId1);
                startActivity(product1);
                break;

            case R.id.recommend_product2_relative:
                Intent product2 = new Intent(this, ProductActivity.class);
                product2.putExtra("productId", mProductId2);
                startActivity(product2);
                break;

            case R.id.add_expert_button:
                // Acts only when ApiClient.checkLogin reports a login. The button's current text
                // picks the request: the add label sends addExpert, and any other text sends
                // deleteExpert.
                if (ApiClient.checkLogin() && mExpertId != null && mAddOrDelExpertButton.getText().toString() != null) {
                    if (mAddOrDelExpertButton.getText().toString().equals("添加达人")) {

                        ApiClient.addExpert(mExpertId);
                        // disable the button until the result event arrives
                        mAddOrDelExpertButton.setClickable(false);

                    } else {
                        ApiClient.deleteExpert(mExpertId);
                        // disable the button until the result event arrives
                        mAddOrDelExpertButton.setClickable(false);
                    }
                }
                break;

            case R.id.send_msg_button:
                //本地检测 是否已经登陆
                if (ApiClient.checkLogin() && mExpertDetails != null) {
                    //开启聊天
                    if (RongIM.getInstance() != null) {
                        if (RongIM.getInstance().getRongIMClient() != null) {
                            // The cache lookup for the expert's uid comes right before the private
                            // chat is opened with that same uid.
                            RongContext.getInstance().getUserInfoFromCache(mExpertDetails.getUid());
                            // The conversation title is the expert's name, or a single space when
                            // NullUtils.handleString gives an empty string for it.
                            RongIM.getInstance().startPrivateChat(ExpertDetailsActivity.this, mExpertDetails.getUid(),
                                    NullUtils.handleString(mExpertDetails.getUname()).equals("") ? " " : mExpertDetails.getUname());
                        } else {
                            // With no IM client, this asks for a token with an empty argument and
                            // warns the user; no chat starts, so the user has to tap again.
                            ApiClient.getRyToken("");
                            ToastUtils.warn("正在连接聊天服务器，请稍等。");
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * The follow succeeded. Example: a count of 12 becomes 13, the button becomes clickable again,
     * and its label switches to the remove text, so the next click calls deleteExpert.
     */
    public void onEventMainThread(AddExpertEvent event) {
        ToastUtils.right("添加达人成功");
        mBeFocusCountText.setText("" + (++beAddCount));
        mAddOrDelExpertButton.setClickable(true);
        mAddOrDelExpertButton.setText("取消达人");
    }

    /**
     * The mirror of the add handler: 13 becomes 12 and the label goes back to the add text, so the
     * next click calls addExpert.
     */
    public void onEventMainThread(DeleteExpertEvent event) {
        ToastUtils.right("取消达人成功");
        mBeFocusCountText.setText("" + (--beAddCount));
        mAddOrDelExpertButton.setClickable(true);
        mAddOrDelExpertButton.setText("添加达人");
    }

    /**
     * Binds the whole profile from one details object and then closes the loading dialog. It can
     * run again if another ExpertDetails event is posted, and each run rebinds every section.
     */
    public void onEventMainThread(ExpertDetails expertDetails) {
        mExpertDetails = expertDetails;

        // Both buttons are made clickable once details are present.
        mAddOrDelExpertButton.setClickable(true);
        mSendMsgButton.setClickable(true);

        List<ExpertProduct> mExpProduct = expertDetails.getExpProduct();
        List<Question> questions = expertDetails.getProblems();


        getSupportActionBar().show();
        setTitle(expertDetails.getUname());

        // The introduction block is hidden only when all five of age, gender, city, sign and label
        // are null. If any one of them is non-null, the block stays visible.
        if (expertDetails.getAge() == null && expertDetails.getGender() == null && expertDetails.getCity() == null
                && expertDetails.getSign() == null && expertDetails.getLabel() == null) {
            findViewById(R.id.introduction_relative).setVisibility(View.GONE);
        } else {
            findViewById(R.id.introduction_relative).setVisibility(View.VISIBLE);
        }

        //设置 添加或删除达人
        if (expertDetails.getIsMyExp() == null || expertDetails.getIsMyExp().equals("0")) {
            mAddOrDelExpertButton.setText("添加达人");
        } else {
            mAddOrDelExpertButton.setText("取消达人");
        }

        //加载 头像
        ImageViewUtils.display(expertDetails.getAvatar() + "!avatar", mExpertAvatarImage,
                R.drawable.ic_default_load, R.drawable.ic_default_failed, this);

        //设置 达人等级
        int mExpertLevel;
        // Null, empty or negative weights all map to level 0, so mExpertLevel is never negative
        // and exactly one tier branch below runs. Example: "2500" parses to 2500 and falls in the
        // second tier.
        if (expertDetails.getUserWeight() != null && !expertDetails.getUserWeight().isEmpty() && Integer.parseInt(expertDetails.getUserWeight()) >= 0) {
            mExpertLevel = Integer.parseInt(NullUtils.handleString(expertDetails.getUserWeight()));
        } else {
            mExpertLevel = 0;
        }
        // Tiers: 0 to 1999 is the first level, 2000 to 5999 the second, and 6000 or more the
        // third. Each tier sets the badge image and a left-hand icon on the level text.
        if (mExpertLevel >= 0 && mExpertLevel <= 1999) {
            mExpertLevelText.setText("达人一级");
            mExpertGrade.setImageResource(R.drawable.ic_gold_expert);
            Drawable mDrawable1 = getResources().getDrawable(R.drawable.ic_vip1_1);
            // setCompoundDrawables draws a drawable within its own bounds, so the bounds are set
            // to the drawable's minimum size first; without that the icon would have no area.
            mDrawable1.setBounds(0, 0, mDrawable1.getMinimumWidth(), mDrawable1.getMinimumHeight());
            mExpertLevelText.setCompoundDrawables(mDrawable1, null, null, null);

        } else if (2000 <= mExpertLevel && mExpertLevel <= 5999) {
            mExpertLevelText.setText("达人二级");
            mExpertGrade.setImageResource(R.drawable.ic_pt_expert);
            Drawable mDrawable2 = getResources().getDrawable(R.drawable.ic_vip1_2);
            mDrawable2.setBounds(0, 0, mDrawable2.getMinimumWidth(), mDrawable2.getMinimumHeight());
            mExpertLevelText.setCompoundDrawables(mDrawable2, null, null, null);

        } else if (6000 <= mExpertLevel) {
            mExpertLevelText.setText("达人三级");
            mExpertGrade.setImageResource(R.drawable.ic_diamond_expert);
            Drawable mDrawable3 = getResources().getDrawable(R.drawable.ic_vip1_3);
            mDrawable3.setBounds(0, 0, mDrawable3.getMinimumWidth(), mDrawable3.getMinimumHeight());
            mExpertLevelText.setCompoundDrawables(mDrawable3, null, null, null);
        }


        //设置 评分
        if (expertDetails.getScore() != null && Float.parseFloat(expertDetails.getScore()) <= 5) {
            mRatingBar.setRating(Float.parseFloat(expertDetails.getScore()));
        } else {
            Log.e("TAG", "Score=" + expertDetails.getScore());
        }

        //加载 标签
        if (expertDetails.getLabel() != null) {
            // Splits on commas. Example: "a,b,c" gives three tags, and "a,b," gives two, because
            // String.split drops trailing empty strings.
            String[] mTagStrs = expertDetails.getLabel().split("\\,");

            mTaglayout.setVisibility(View.VISIBLE);

            // The list shared with the tag adapter is refilled in place and then refreshed,
            // replacing any tags from an earlier details event.
            mTagList.clear();
            mTagList.addAll(Arrays.asList(mTagStrs));
            // 刷新标签
            mTagAdapter.updateData();
        }

        //达人被被关注数
        if (expertDetails.getClient() == null) {
            beAddCount = 0;
        } else {
            // The follow and unfollow handlers step this value. Example: a client value of "12"
            // makes the next successful follow show 13.
            beAddCount = Integer.parseInt(expertDetails.getClient());
        }

        //设置 被赞次数
        mPraiseCountText.setText(expertDetails.getNice() == null ? "0" : NullUtils.handleString(expertDetails.getNice()));
        //设置 被关注次数
        mBeFocusCountText.setText(expertDetails.getClient() == null ? "0" : NullUtils.handleString(expertDetails.getClient()));
        //设置 被推荐次数
        mRecommendCountText.setText(expertDetails.getExpordered() == null ? "0" : NullUtils.handleString(expertDetails.getExpordered()));

        //设置 性别、年龄、地区、简介
        if (expertDetails.getGender() == null) {
            // A null gender hides both the text and the divider line next to it.
            mGenderText.setVisibility(View.GONE);
            findViewById(R.id.gender_line).setVisibility(View.GONE);
        } else {
            mGenderText.setText(expertDetails.getGender());
        }

        if (expertDetails.getAge() == null) {
            mAgeText.setVisibility(View.GONE);
            findViewById(R.id.age_line).setVisibility(View.GONE);
        } else {
            // "未知" is shown as it is; any other age gets the "岁" suffix, for example "30" becomes
            // "30岁".
            mAgeText.setText(expertDetails.getAge().equals("未知") ? "未知" : expertDetails.getAge() + "岁");
        }

        if (expertDetails.getCity() == null) {
            // A null city hides only the text, because city has no divider line to hide.
            mCityText.setVisibility(View.GONE);
        } else {
            mCityText.setText(expertDetails.getCity());
        }

        mIntroductionText.setText(NullUtils.handleString(expertDetails.getSign()));

        //判断返回的数据是否为null
        if (mExpProduct != null) {
            if (mExpProduct.size() != 0) {

                mRecommendProductRelative.setVisibility(View.VISIBLE);
                //判断是一个还是两个
                if (mExpProduct.size() == 1) {

                    mRecommendProduct1Relative.setVisibility(View.VISIBLE);
                    mRecommendProduct2Relative.setVisibility(View.GONE);

                    //加载图片
                    ImageViewUtils.display(mExpProduct.get(0).getIcon(), mProduct1Image,
                            R.drawable.ic_default_load, R.drawable.ic_default_failed, this);
                    //设置标题
                    mProduct1Text.setText(NullUtils.handleString(mExpProduct.get(0).getTitle()));
                    //设置价格
                    mPrice1Text.setText(NullUtils.handleString(mExpProduct.get(0).getPrice()) + NullUtils.handleString(mExpProduct.get(0).getPriceUnit()));

                    // Stored for onClick, which passes it to ProductActivity when the row is
                    // tapped.
                    mProductId1 = mExpProduct.get(0).getRrbxProductId();

                    mRecommendProduct1Relative.setOnClickListener(ExpertDetailsActivity.this);
                } else if (mExpProduct.size() > 1) {

                    mRecommendProduct1Relative.setVisibility(View.VISIBLE);
                    mRecommendProduct2Relative.setVisibility(View.VISIBLE);

                    //加载图片
                    ImageViewUtils.display(mExpProduct.get(0).getIcon(), mProduct1Image, R.drawable.ic_default_load,
                            R.drawable.ic_default_failed, this);
                    //设置标题
                    mProduct1Text.setText(NullUtils.handleString(mExpProduct.get(0).getTitle()));
                    //设置价格
                    mPrice1Text.setText(NullUtils.handleString(mExpProduct.get(0).getPrice()) + NullUtils.handleString(mExpProduct.get(0).getPriceUnit()));

                    //加载图片
                    ImageViewUtils.display(mExpProduct.get(1).getIcon(), mProduct2Image, R.drawable.ic_default_load,
                            R.drawable.ic_default_failed, this);
                    //设置标题
                    mProduct2Text.setText(NullUtils.handleString(mExpProduct.get(1).getTitle()));
                    //设置价格
                    mPrice2Text.setText(NullUtils.handleString(mExpProduct.get(1).getPrice()) + NullUtils.handleString(mExpProduct.get(1).getPriceUnit()));

                    // Both ids are stored before the rows become tappable, so a click always uses
                    // the ids from this event.
                    mProductId1 = mExpProduct.get(0).getRrbxProductId();
                    mProductId2 = mExpProduct.get(1).getRrbxProductId();
                    mRecommendProduct1Relative.setOnClickListener(ExpertDetailsActivity.this);
                    mRecommendProduct2Relative.setOnClickListener(ExpertDetailsActivity.this);
                }

            } else {
                mRecommendProductRelative.setVisibility(View.GONE);

            }
        } else {
            mRecommendProductRelative.setVisibility(View.GONE);

        }

        // 热门回答
        if (questions != null) {
            if (questions.size() != 0) {
                mHotAnswerRelative.setVisibility(View.VISIBLE);
                mHotAnswerRecyler.setVisibility(View.VISIBLE);
                //点赞总数
                mHotAnswerCountText.setText(NullUtils.handleString(expertDetails.getNice()));

                // Inside this branch the size is already non-zero, so the test amounts to one or
                // two questions: no see-more link is shown. Three or more questions show the link.
                if (questions.size() > 0 && questions.size() <= 2) {
                    mSeeMoreText.setVisibility(View.GONE);
                    // In both branches the avatar is given to the adapter before updateData hands
                    // over the questions.
                    mAdapter.getAvatar(expertDetails.getAvatar());
                    mAdapter.updateData(questions);
                } else {
                    mSeeMoreText.setVisibility(View.VISIBLE);
                    mAdapter.getAvatar(expertDetails.getAvatar());
                    mAdapter.updateData(questions);

                    // Tapping see-more calls releaseItemCount on the adapter and then hides the
                    // link, so it can be used only once per bind.
                    mSeeMoreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mAdapter.releaseItemCount();
                            mSeeMoreText.setVisibility(View.GONE);
                        }
                    });
                }
            } else {
                mHotAnswerRelative.setVisibility(View.GONE);
                mHotAnswerRecyler.setVisibility(View.GONE);
                mSeeMoreText.setVisibility(View.GONE);
            }
        } else {
            mHotAnswerRelative.setVisibility(View.GONE);
            mHotAnswerRecyler.setVisibility(View.GONE);
            mSeeMoreText.setVisibility(View.GONE);
        }
        // Reached only after every section has been bound; this is the only place the dialog
        // created in init is closed.
        progressDialog.dismiss();
    }
}

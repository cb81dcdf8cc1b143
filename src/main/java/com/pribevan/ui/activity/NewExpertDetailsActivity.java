/*
 * Shows one expert's profile, found by the "uid" intent extra, and lets the viewer chat with,
 * comment on, report or follow that expert. Every onResume shows a progress dialog and calls
 * ApiClient.getExpertInformation; the result comes back over EventBus as an ExpertDetails event on
 * the main thread, and the handler fills the header, tags, latest comment, up to two hot answers
 * and up to two recommended products, then closes the dialog. The handler also stores question and
 * product ids that onClick later reads to open other screens. AddExpertEvent and DeleteExpertEvent
 * change the client count and the follow label, and that label text is itself the follow state
 * that the comment and follow actions read. EventBus registration in init is paired with
 * unregistration in onDestroy.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pribevan.ui.view.ReportPopWindow;
import com.pribevan.ui.view.tagcloud.TagBaseAdapter;
import com.pribevan.ui.view.tagcloud.TagCloudLayout;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.TimeUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The activity is the click listener for all its fixed buttons, so onClick routes each click by
 * view id.
 */
public class NewExpertDetailsActivity extends BaseActivity implements View.OnClickListener {


    private ImageView mExpertAvatarImage;
    private ImageView mExpertGradeImage;
    private RatingBar mRatingBar;
    private TextView mExpertNameText;
    private TextView mExpertStausText;
    private TextView mExpertLoactionText;
    private TextView mExpertClientText;
    private TextView mExpertSignText;
    private TagCloudLayout mTaglayout;
    /**
     * Backing list handed to every TagBaseAdapter built in the details handler; it is cleared and
     * refilled in place so the adapter sees new tags.
     */
    private List<String> mTagList = new ArrayList<>(0);
    private TagBaseAdapter mTagAdapter;
    private RelativeLayout mCommentRelative;
    private TextView mCommentContentText;
    private ImageView mCommentAvatarImage;
    private TextView mCommentNameText;
    private TextView mCommentTimeText;
    private Button mSeeMoreButton;
    private LinearLayout mHotAnswerRelative, mAnswer1Relative, mAnswer2Relative;
    private TextView mHotAnswer1Text, mHotQuestion1Text, mHotAnswer1TimeText, mHotAnswer1PraiseText;
    private TextView mHotAnswer2Text, mHotQuestion2Text, mHotAnswer2TimeText, mHotAnswer2PraiseText;
    private ImageView mHotAnswer1Image, mHotAnswer2Image;
    private RelativeLayout mProductRelative;
    private RelativeLayout mBackgroundRelative;
    private LinearLayout mChatLayout;



    private RelativeLayout mProduct1Relative, mProduct2Relative;
    private ImageView mProduct1Image, mProduct2Image;
    private TextView mProduct1Text, mProduct2Text;

    private TextView mChatText;
    private TextView mCommentText;
    private TextView mFocusText;
    private ImageView mOtherVipImg;
    private Button mEdittingLayout;
    private TextView mProductPrice1Text;
    private TextView mProductPrice2Text;


    private String mExpertId;
    /**
     * Product ids stay "" until a details event with products arrives, so a product click before
     * then sends an empty productId.
     */
    private String mProductId1 = "";
    private String mProductId2 = "";
    /**
     * Id of the logged-in user, compared with mExpertId to tell whether the profile is the
     * viewer's own.
     */
    private String mUid;
    /**
     * Taken once when the activity is built; every "same year" check formats this instant, not the
     * current time.
     */
    private Date now = new Date();
    /**
     * Formats years only ("yyyy") and is set in initview, so it must not be used before init runs.
     */
    private SimpleDateFormat dateFormat;
    private Dialog progressDialog;

    private ExpertDetails mExpertDetails;
    private List<Question> questionList;
    private ReportPopWindow mReportPop;
    private Question mQuestion1;
    private Question mQuestion2;

    private String dateTime;
    /**
     * Starts at the server's client count and is then moved by one locally on each add or delete
     * event, without reloading.
     */
    private int mClients = 0;
    /**
     * Blocks a second add or delete request while one is in flight; reset to true by either
     * response event.
     */
    private boolean canFocus = true;
    /**
     * Set in dealUid when the expert id equals the logged-in user's id.
     */
    private boolean isMe = false;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_new_expert_details;
    }


    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        // Falls back to "" when the extra is missing, so the later isEmpty check and the character
        // loop in initview never see null.
        mExpertId = getIntent().getStringExtra("uid") == null ? "" : getIntent().getStringExtra("uid");
        mUid = PreferenceUtil.getInstance().getString("__key_user_id");
        // initview must run before dealUid, because dealUid changes the visibility of views that
        // initview looks up.
        initview();
        dealUid();
    }
    /**
     * Shows the edit button and hides the chat bar when the profile is the viewer's own, and the
     * reverse otherwise; with an empty expert id neither branch runs and the layout keeps its
     * default visibility.
     */
    public void dealUid(){
        if (!mExpertId.isEmpty()) {
            if (mExpertId.equals(mUid)) {
                isMe = true;
                mEdittingLayout.setVisibility(View.VISIBLE);
                mChatLayout.setVisibility(View.GONE);
            } else {
                mEdittingLayout.setVisibility(View.GONE);
                mChatLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    private void initview() {
        mBackgroundRelative = (RelativeLayout) findViewById(R.id.expert_background_relative);
        mChatLayout = (LinearLayout) findViewById(R.id.chat_comment_layout);

        mExpertAvatarImage = (ImageView) findViewById(R.id.expert_avatar_image);
        mExpertGradeImage = (ImageView) findViewById(R.id.expert_grade_image);
        mExpertNameText = (TextView) findViewById(R.id.expert_name_text);
        mExpertStausText = (TextView) findViewById(R.id.line_status_text);

        mRatingBar = (RatingBar) findViewById(R.id.score_rating);

        mExpertLoactionText = (TextView) findViewById(R.id.location_text);
        mExpertClientText = (TextView) findViewById(R.id.client_text);
        mExpertSignText = (TextView) findViewById(R.id.expert_sign_text);
        mTaglayout = (TagCloudLayout) findViewById(R.id.tag_layout);

        mCommentRelative = (RelativeLayout) findViewById(R.id.comment_relative);
        mCommentContentText = (TextView) findViewById(R.id.comment_content_text);
        mCommentAvatarImage = (ImageView) findViewById(R.id.comment_avatar_image);
        mCommentNameText = (TextView) findViewById(R.id.comment_name_text);
        mCommentTimeText = (TextView) findViewById(R.id.comment_time_text);
        mSeeMoreButton = (Button) findViewById(R.id.look_comment_button);

        mHotAnswerRelative = (LinearLayout) findViewById(R.id.hot_answer_relative);
        mAnswer1Relative = (LinearLayout) findViewById(R.id.answer1_relative);
        mAnswer2Relative = (LinearLayout) findViewById(R.id.answer2_relative);


        mHotAnswer1Text = (TextView) findViewById(R.id.hot_answer1_text);
        mHotAnswer1Image = (ImageView) findViewById(R.id.hot_answer1_image);
        mHotQuestion1Text = (TextView) findViewById(R.id.hot_question1_text);
        mHotAnswer1TimeText = (TextView) findViewById(R.id.response1_time_text);
        mHotAnswer1PraiseText = (TextView) findViewById(R.id.praise1_text);

        mHotAnswer2Text = (TextView) findViewById(R.id.hot_answer2_text);
        mHotAnswer2Image = (ImageView) findViewById(R.id.hot_answer2_image);
        mHotQuestion2Text = (TextView) findViewById(R.id.hot_question2_text);
        mHotAnswer2TimeText = (TextView) findViewById(R.id.response2_time_text);
        mHotAnswer2PraiseText = (TextView) findViewById(R.id.praise2_text);

        mProductRelative = (RelativeLayout) findViewById(R.id.product_relative);
        mProduct1Relative = (RelativeLayout) findViewById(R.id.recommend_product1_relative);
        mProduct2Relative = (RelativeLayout) findViewById(R.id.recommend_product2_relative);
        mProduct1Image = (ImageView) findViewById(R.id.product1_image);
        mProduct1Text = (TextView) findViewById(R.id.product1_name_text);
        mProduct2Image = (ImageView) findViewById(R.id.product2_image);
        mProduct2Text = (TextView) findViewById(R.id.product2_name_text);

        mChatText = (TextView) findViewById(R.id.chat_text);
        mCommentText = (TextView) findViewById(R.id.comment_text);
        mFocusText = (TextView) findViewById(R.id.focus_text);
        mOtherVipImg = (ImageView) findViewById(R.id.other_expert_vipimg);
        mEdittingLayout = (Button) findViewById(R.id.editting_layout);

        mProductPrice1Text = (TextView) findViewById(R.id.product1_price_text);
        mProductPrice2Text = (TextView) findViewById(R.id.product2_price_text);


        // Five palette colors; the expert id picks one, so the same expert always gets the same
        // header color.
        int[] backgrounds = {getResources().getColor(R.color.expert_background1), getResources().getColor(R.color.expert_background2),
                getResources().getColor(R.color.expert_background3), getResources().getColor(R.color.expert_background4), getResources().getColor(R.color.expert_background5)};
        // Pick a background color from the character codes of the expert id
        char[] uids = mExpertId.toCharArray();
        int sum = 0;
        for (int i = 0; i < uids.length; i++) {
            // A char widens to its int code here, so the sum is the total of the character codes;
            // for example "12" gives 49 + 50 = 99.
            sum = sum + Integer.valueOf(uids[i]);
        }

        // Continuing the example, 99 % 5 = 4 selects the fifth color; an empty id sums to 0 and
        // gets the first color.
        int index = sum % 5;


        mBackgroundRelative.setBackgroundColor(backgrounds[index]);
        // The product and answer rows get listeners here, before any data exists, so their clicks
        // can arrive before the ids they use are filled.
        mSeeMoreButton.setOnClickListener(this);
        mChatText.setOnClickListener(this);
        mCommentText.setOnClickListener(this);
        mFocusText.setOnClickListener(this);

        mProduct1Relative.setOnClickListener(this);
        mProduct2Relative.setOnClickListener(this);
        mAnswer1Relative.setOnClickListener(this);
        mAnswer2Relative.setOnClickListener(this);
        mEdittingLayout.setOnClickListener(this);
        dateFormat = new SimpleDateFormat("yyyy");


    }

    @Override
    protected int getOptionsMenuId() {
        // On the viewer's own profile the report menu id is replaced by -1, so no report entry is
        // offered there.
        return isMe?-1:R.menu.menu_expertdealtis_report;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reporting opens ReportActivity for this expert only when ApiClient.checkLogin() returns
        // true; the event still goes on to the base class.
        if (item.getItemId() == R.id.menu_expertdealtis_report) {
            if (ApiClient.checkLogin()) {
                Intent intent = new Intent();
                intent.putExtra("uid", mExpertId);
                intent.setClass(this, ReportActivity.class);
                startActivity(intent);
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Sets the window's alpha from the given value, expected to lie between 0.0 (fully
     * transparent) and 1.0 (opaque).
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The details are reloaded on every resume, so changes made on screens opened from here
        // show up on return. This dialog is dismissed at the end of
        // onEventMainThread(ExpertDetails), on the next resume, or at destroy.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = ToastUtils.progressDialog(this, "加载中...");
        progressDialog.show();
        ApiClient.getExpertInformation(mExpertId);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down so it does not outlive its
        // window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        // Unregistering here pairs with the registration in init, so no event handler runs on a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Response to a follow request: the client count goes up by one (for example 3 to 4), the
     * label switches to "取消达人" and another request is allowed.
     */
    public void onEventMainThread(AddExpertEvent addExpertEvent) {
        ToastUtils.right("成功加为达人");
        mExpertClientText.setText("客户人数: " + (++mClients) + "人");
        mFocusText.setText("取消达人");
        canFocus = true;

    }

    /**
     * Mirror of the add handler: the count goes down by one, the label returns to "设为达人" and
     * canFocus is reset.
     */
    public void onEventMainThread(DeleteExpertEvent deleteExpertEvent) {
        ToastUtils.right("已取消达人");
        mExpertClientText.setText("客户人数: " + (--mClients) + "人");
        mFocusText.setText("设为达人");
        canFocus = true;


    }

    /**
     * Fills the whole screen from one ExpertDetails response and keeps it in mExpertDetails for
     * the chat and edit actions. It runs on every resume, so each section either overwrites or
     * hides its views. A section whose field is empty may keep the text from a previous load. The
     * progress dialog opened in onResume is dismissed at the end.
     */
    public void onEventMainThread(final ExpertDetails expertDetails) {
        mExpertDetails = expertDetails;



        ImageViewUtils.display(NullUtils.handleString(expertDetails.getAvatar()), mExpertAvatarImage,R.drawable.ic_default_load,R.drawable.ic_default_failed,this);
        /***
         *
         * 达人名字
         * */
        mExpertNameText.setText(NullUtils.handleString(expertDetails.getUname()));
        /***
         *
         * 设置在线:1 or 离线
         * */
        if (NullUtils.handleString(expertDetails.getLine()).equals("1")) {
            mExpertStausText.setText("在线");
        } else {
            mExpertStausText.setText("离线");
        }
        /***
         *
         *钻等级
         * */
        int mExpertLevel;
        // Integer.parseInt throws on non-numeric text, so a weight must be empty, null or a plain
        // integer; negative values fall back to 0.
        if (expertDetails.getUserWeight() != null && !expertDetails.getUserWeight().isEmpty() && Integer.parseInt(expertDetails.getUserWeight()) >= 0) {
            mExpertLevel = Integer.parseInt(NullUtils.handleString(expertDetails.getUserWeight()));
        } else {
            mExpertLevel = 0;
        }
        // Weight bands choose the badge: up to 1999 is gold, 2000 to 5999 is platinum, 6000 and
        // above is diamond; for example 2500 gives the platinum image and -5 (taken as 0) gives
        // gold.
        if (mExpertLevel <= 1999) {
            mExpertGradeImage.setImageResource(R.drawable.ic_gold_expert);
        } else if (2000 <= mExpertLevel && mExpertLevel <= 5999) {
            mExpertGradeImage.setImageResource(R.drawable.ic_pt_expert);
        } else if (6000 <= mExpertLevel) {
            mExpertGradeImage.setImageResource(R.drawable.ic_diamond_expert);
        }
        /***
         *
         * 星级
         * */
        if (expertDetails.getScore() != null && !expertDetails.getScore().isEmpty()) {
            // Scores up to 5 are set as the rating; higher ones are only logged here and are
            // capped by the block below.
            if (Float.parseFloat(expertDetails.getScore()) <= 5) {
                mRatingBar.setRating(Float.parseFloat(expertDetails.getScore()));
            } else {
                Log.i("TAG", "Score=" + expertDetails.getScore());
            }
        }
        if(!NullUtils.handleString(expertDetails.getScore()).equals("")){
            // Any score above 5 becomes 5.0, so "7.5" ends with five stars; a score that is not a
            // number makes Float.parseFloat throw.
            if(Float.parseFloat(expertDetails.getScore())>5){
                mRatingBar.setRating(5.0f);
            }else {
                mRatingBar.setRating(Float.parseFloat(expertDetails.getScore()));
            }
        }

        /***
         *
         * 地区
         * */
        if (!NullUtils.handleString(expertDetails.getCity()).equals("")) {
            mExpertLoactionText.setText(NullUtils.handleString(expertDetails.getCity()));
        }else{
            mExpertLoactionText.setText("未知");
        }
        /***
         *
         * 客户人数
         * */
        if (!NullUtils.handleString(expertDetails.getClient()).equals("")) {
            // The server count replaces mClients only when present; otherwise the previous value
            // is shown (0 on the first load).
            mClients = Integer.parseInt(expertDetails.getClient());
        }
        mExpertClientText.setText("客户人数：" + mClients + "人");
        /***
         *
         * 个性签名
         * */
        if (!NullUtils.handleString(expertDetails.getSign()).equals("")) {
            mExpertSignText.setText("\" " + NullUtils.handleString(expertDetails.getSign()) + " \"");
        }

        /***
         *
         * 标签库
         * */
        mTagAdapter = new TagBaseAdapter(this, mTagList, R.layout.tagview3, 20, 0);
        mTaglayout.setAdapter(mTagAdapter);
        if (expertDetails.getLabel() != null) {
            // The label is a comma-separated list, so "a,b" becomes two tags.
            String[] mTagStrs = expertDetails.getLabel().split("\\,");
            mTaglayout.setVisibility(View.VISIBLE);
            mTagList.clear();
            mTagList.addAll(Arrays.asList(mTagStrs));
            mTagAdapter.updateData();
        }


        /***
         *
         * 最新评论
         * */
        if (expertDetails.getComment() == null) {
            // With no latest comment the whole comment block is hidden.
            mCommentRelative.setVisibility(View.GONE);
        } else {
            mCommentRelative.setVisibility(View.VISIBLE);
            mCommentContentText.setText("\" " + expertDetails.getComment().getComment() + " \"");
            ImageViewUtils.display(NullUtils.handleString(expertDetails.getComment().getAvatar()), mCommentAvatarImage,
                    R.drawable.ic_default_load, R.drawable.ic_default_failed, NewExpertDetailsActivity.this);
            mCommentNameText.setText(NullUtils.handleString(expertDetails.getComment().getUname()));

            // A user type of "11" marks the commenter as an expert: it picks the VIP badge and
            // allows opening the commenter's own profile.
            final String utype = NullUtils.handleString(expertDetails.getComment().getuType());
            int mUserWeight;
            if (expertDetails.getComment().getUserWeight() != null && !expertDetails.getComment().getUserWeight().isEmpty() && Integer.parseInt(expertDetails.getComment().getUserWeight()) >= 0) {
                mUserWeight = Integer.parseInt(expertDetails.getComment().getUserWeight());
            } else {
                mUserWeight = 0;
            }

            // The avatar listener is attached only when the type is present; for a non-expert type
            // it shows a warning instead of navigating.
            if (!utype.isEmpty()) {
                if (utype.equals("11")) {

                    // Same weight bands as the expert grade: up to 1999, 2000 to 5999, and 6000
                    // and above.
                    if (mUserWeight <= 1999) {
                        mOtherVipImg.setImageResource(R.drawable.ic_vip1_1);
                    } else if (2000 <= mUserWeight && mUserWeight <= 5999) {
                        mOtherVipImg.setImageResource(R.drawable.ic_vip1_2);
                    } else if (6000 <= mUserWeight) {
                        mOtherVipImg.setImageResource(R.drawable.ic_vip1_3);
                    }
                }

                mCommentAvatarImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (utype.equals("11")) {
                            // Opens another instance of this screen with the commenter's uid, so
                            // profiles can stack.
                            startActivity(new Intent(NewExpertDetailsActivity.this, NewExpertDetailsActivity.class)
                                    .putExtra("uid", expertDetails.getComment().getUid()));
                        } else {
                            ToastUtils.warn("该用户不是保险达人，暂时无法查看ta的个人信息信息");
                        }

                    }
                });
            }


            // Comments from the same year as now are shown as "MM-dd", and older ones as
            // "yyyy-MM-dd"; the year strings come from the "yyyy" format.
            String systemTime = NewExpertDetailsActivity.this.dateFormat.format(now);
            if (expertDetails.getComment().getCreateTime()!=null) {
                dateTime = NullUtils.handleString(TimeUtils.longToData(expertDetails.getComment().getCreateTime(), "yyyy"));
                if (dateTime.equals(systemTime)) {
                    mCommentTimeText.setText(TimeUtils.longToData(NullUtils.handleString(expertDetails.
                            getComment().getCreateTime()), "MM-dd"));
                } else {
                    mCommentTimeText.setText(TimeUtils.longToData(NullUtils.handleString(expertDetails.getComment().
                            getCreateTime()), "yyyy-MM-dd  "));
                }
            }

        }
        /**
         *
         * 最热问答
         * */
        questionList = expertDetails.getProblems();
        // When the problem list is null this whole block is skipped, and that includes the product
        // section nested inside it.
        if (questionList != null) {
            // Zero questions hide the hot-answer area, one fills the first row only, and more than
            // one fills two rows; any further questions are ignored.
            if (questionList.size() == 0) {
                mHotAnswerRelative.setVisibility(View.GONE);
                mAnswer1Relative.setVisibility(View.GONE);
                mAnswer2Relative.setVisibility(View.GONE);

            } else if (questionList.size() == 1) {
                // Kept so that a click on the first answer row can pass this question's id to
                // AnswerActivity.
                mQuestion1=questionList.get(0);
                mHotAnswerRelative.setVisibility(View.VISIBLE);
                mAnswer1Relative.setVisibility(View.VISIBLE);
                mAnswer2Relative.setVisibility(View.GONE);
                mHotAnswer1Text.setText(questionList.get(0).getAnswer().getContent());

                if (questionList.get(0).getImages() != null) {
                    // Only the first comma-separated image is shown. A string made only of commas
                    // splits to an empty array and hides the image, while "" splits to one empty
                    // entry.
                    String[] images = (questionList.get(0).getImages()).split(",");

                    ArrayList<String> mImagesList = new ArrayList<String>(0);
                    for (int i = 0; i < images.length; i++) {
                        mImagesList.add(images[i]);
                    }
                    if (mImagesList.size() == 0) {
                        mHotAnswer1Image.setVisibility(View.GONE);
                    } else {
                        mHotAnswer1Image.setVisibility(View.VISIBLE);
                        ImageViewUtils.display(mImagesList.get(0), mHotAnswer1Image,
                                R.drawable.ic_default_load, R.drawable.ic_default_failed, this);
                    }
                } else {
                    mHotAnswer1Image.setVisibility(View.GONE);
                }

                String sysTime = NewExpertDetailsActivity.this.dateFormat.format(now);


                // The answer time is prefixed with "回复于：" and drops the year when it matches the
                // current year, for example "MM-dd HH:mm" instead of "yyyy-MM-dd HH:mm".
                if (questionList.get(0).getAnswer().getCreateTime()!=null) {
                    String time0 = NullUtils.handleString(TimeUtils.longToData(questionList.get(0).getAnswer().getCreateTime(), "yyyy"));
                    if (time0.equals(sysTime)) {
                        mHotAnswer1TimeText.setText("回复于：" + TimeUtils.longToData(NullUtils.handleString(questionList.get(0).getAnswer().getCreateTime()), "MM-dd HH:mm"));
                    } else {
                        mHotAnswer1TimeText.setText("回复于：" + TimeUtils.longToData(NullUtils.handleString(questionList.get(0).getAnswer().getCreateTime()), "yyyy-MM-dd HH:mm"));
                    }
                }

                mHotQuestion1Text.setText(NullUtils.handleString(questionList.get(0).getContent()));
                // Shows the answer's good count followed by "人点赞".
                mHotAnswer1PraiseText.setText(questionList.get(0).getAnswer().getGoodCount() + "人点赞");
            } else if (questionList.size() > 1) {
                // Both questions are kept for the two answer-row clicks in onClick.
                mQuestion1=questionList.get(0);
                mQuestion2=questionList.get(1);
                mHotAnswerRelative.setVisibility(View.VISIBLE);
                mAnswer1Relative.setVisibility(View.VISIBLE);
                mAnswer2Relative.setVisibility(View.VISIBLE);
                mHotAnswer1Text.setText(questionList.get(0).getAnswer().getContent());

                if (questionList.get(0).getImages() != null) {
                    String[] images = (questionList.get(0).getImages()).split(",");
                    ArrayList<String> mImagesList = new ArrayList<String>(0);
                    for (int i = 0; i < images.length; i++) {
                        mImagesList.add(images[i]);
                    }
                    if (mImagesList.size() == 0) {
                        mHotAnswer1Image.setVisibility(View.GONE);
                    } else {
                        mHotAnswer1Image.setVisibility(View.VISIBLE);
                        ImageViewUtils.display(mImagesList.get(0), mHotAnswer1Image,
                                R.drawable.ic_default_load, R.drawable.ic_default_failed, this);
                    }
                } else {
                    mHotAnswer1Image.setVisibility(View.GONE);
                }

                // Same year rule as the single-question case, applied to the first of two answers.
                String systemTime0 = dateFormat.format(now);


               if (questionList.get(0).getAnswer().getCreateTime()!=null) {
                    String time0 = NullUtils.handleString(TimeUtils.longToData(questionList.get(0).getAnswer().getCreateTime(), "yyyy"));

                    if (time0.equals(systemTime0)) {
                        mHotAnswer1TimeText.setText("回复于：" + TimeUtils.longToData(NullUtils.handleString(questionList.get(0).getAnswer().getCreateTime()), "MM-dd HH:mm"));
                    } else {
                        mHotAnswer1TimeText.setText("回复于：" + TimeUtils.longToData(NullUtils.handleString(questionList.get(0).getAnswer().getCreateTime()), "yyyy-MM-dd HH:mm"));
                    }
                }

                mHotQuestion1Text.setText(NullUtils.handleString(questionList.get(0).getContent()));
                mHotAnswer1PraiseText.setText(questionList.get(0).getAnswer().getGoodCount() + "人点赞");




                // The second row repeats the first row's steps using the question at index 1.
                mHotAnswer2Text.setText(questionList.get(1).getAnswer().getContent());

                if (questionList.get(1).getImages() != null) {
                    String[] images = (questionList.get(1).getImages()).split(",");
                    ArrayList<String> mImagesList = new ArrayList<String>(0);
                    for (int i = 0; i < images.length; i++) {
                        mImagesList.add(images[i]);
                    }
                    if (mImagesList.size() == 0) {
                        mHotAnswer2Image.setVisibility(View.GONE);
                    } else {
                        mHotAnswer2Image.setVisibility(View.VISIBLE);
                        ImageViewUtils.display(mImagesList.get(0), mHotAnswer2Image,
                                R.drawable.ic_default_load, R.drawable.ic_default_failed, this);
                    }
                } else {
                    mHotAnswer2Image.setVisibility(View.GONE);
                }

                String systemTime1 = dateFormat.format(now);
                if (questionList.get(1).getAnswer().getCreateTime()!=null) {
                    String time1 = NullUtils.handleString(TimeUtils.longToData(questionList.get(1).getAnswer().getCreateTime(), "yyyy"));
                    if (time1.equals(systemTime1)) {
                        mHotAnswer2TimeText.setText("回复于：" + TimeUtils.longToData(NullUtils.handleString(questionList.get(1).getAnswer().getCreateTime()), "MM-dd HH:mm"));
                    } else {
                        mHotAnswer2TimeText.setText("回复于：" + TimeUtils.longToData(NullUtils.handleString(questionList.get(1).getAnswer().getCreateTime()), "yyyy-MM-dd HH:mm"));
                    }
                }

                mHotQuestion2Text.setText(NullUtils.handleString(questionList.get(1).getContent()));
                mHotAnswer2PraiseText.setText(questionList.get(1).getAnswer().getGoodCount() + "人点赞");
            }

            /**
             *
             * 推荐产品
             * */

            final List<ExpertProduct> productList = expertDetails.getExpProduct();
             // An empty product list hides the section, one product fills the first slot, and two
             // or more fill both slots; further products are ignored.
             if (productList != null) {
                if (productList.size() == 0) {
                    mProductRelative.setVisibility(View.GONE);
                } else {
                    mProductRelative.setVisibility(View.VISIBLE);
                    if (productList.size() == 1) {
                        mProduct1Relative.setVisibility(View.VISIBLE);
                        mProduct2Relative.setVisibility(View.GONE);
                        ImageViewUtils.display(productList.get(0).getIcon(), mProduct1Image,
                                R.drawable.ic_default_load, R.drawable.ic_default_failed, NewExpertDetailsActivity.this);
                        // With a single product, the title's layout params are copied and given
                        // two rules so the title sits centered below the first product image.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mProduct1Text.getLayoutParams());
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.addRule(RelativeLayout.BELOW, R.id.product1_image);
                        mProduct1Text.setLayoutParams(params);
                        mProduct1Text.setText(NullUtils.handleString(productList.get(0).getTitle()));

                        // The product id is stored for onClick; the listener set here is the same
                        // activity already attached in initview.
                        mProductId1 = productList.get(0).getRrbxProductId();
                        mProduct1Relative.setOnClickListener(this);

                    } else if (productList.size() > 1) {
                        mProduct1Relative.setVisibility(View.VISIBLE);
                        mProduct2Relative.setVisibility(View.VISIBLE);
                        ImageViewUtils.display(productList.get(0).getIcon(), mProduct1Image,
                                R.drawable.ic_default_load, R.drawable.ic_default_failed, NewExpertDetailsActivity.this);
                        mProduct1Text.setText(NullUtils.handleString(productList.get(0).getTitle()));
                        ImageViewUtils.display(productList.get(1).getIcon(), mProduct2Image,
                                R.drawable.ic_default_load, R.drawable.ic_default_failed, NewExpertDetailsActivity.this);
                        mProduct2Text.setText(NullUtils.handleString(productList.get(1).getTitle()));

                        // Both product ids are stored so that each slot opens its own product.
                        mProductId1 = productList.get(0).getRrbxProductId();
                        mProductId2 = productList.get(1).getRrbxProductId();
                        mProduct1Relative.setOnClickListener(this);
                        mProduct2Relative.setOnClickListener(this);

                    }
                }
            } else {
                mProductRelative.setVisibility(View.GONE);
            }
        }

        /**
         *
         * 设置为达人
         * */
        if (NullUtils.handleString(expertDetails.getIsMyExp()).equals("1")) {
            mFocusText.setText("取消达人");
        } else {
            mFocusText.setText("设为达人");
        }

        // Closes the dialog opened in onResume once every section is filled.
        progressDialog.dismiss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Opens the product screen with the stored id, which is "" if no product has been
            // loaded.
            case R.id.recommend_product1_relative: {
                Intent intent1 = new Intent(NewExpertDetailsActivity.this, ProductActivity.class);
                intent1.putExtra("productId", mProductId1);
                startActivity(intent1);
                break;
            }
            case R.id.recommend_product2_relative: {
                Intent intent2 = new Intent(NewExpertDetailsActivity.this, ProductActivity.class);
                intent2.putExtra("productId", mProductId2);
                startActivity(intent2);
                break;
            }
            // Needs a login; the current follow label text is passed on as "isMyEXpert".
            case R.id.look_comment_button: {
                if (ApiClient.checkLogin()) {
                    Intent intent = new Intent(this, AllCommentActivity.class);
                    intent.putExtra("uid", mExpertId);
                    intent.putExtra("isMyEXpert", mFocusText.getText().toString());
                    startActivity(intent);
                }

                break;
            }
            // Uses the question stored by the details handler.
            case R.id.answer1_relative:{
                Intent intent3=new Intent(this,AnswerActivity.class);
                intent3.putExtra("questionid",mQuestion1.getId());
                startActivity(intent3);
                break;
            }
            case R.id.answer2_relative:{
                Intent intent4=new Intent(this,AnswerActivity.class);
               intent4.putExtra("questionid",mQuestion2.getId());
                startActivity(intent4);
                break;
            }
            // Reachable only on the viewer's own profile, where dealUid shows this button; the
            // user type comes from the last loaded details.
            case R.id.editting_layout : {
                Intent intent5 = new Intent();
                intent5.setClass(NewExpertDetailsActivity.this, PersonalDataActivity.class);
                intent5.putExtra("uType",mExpertDetails.getuType());
                startActivity(intent5);

                break;

            }
            case R.id.chat_text: {

                // Chat needs a login and loaded details. The expert's uid, name and avatar are
                // pushed into the RongIM user cache before the private chat opens.
                if (ApiClient.checkLogin()&&mExpertDetails!=null) {
                    if (null != RongIM.getInstance()) {
                        if (null != RongIM.getInstance().getRongIMClient()) {
                            RongContext.getInstance().getUserInfoFromCache(mExpertDetails.getUid());
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(mExpertDetails.getUid(), mExpertDetails.getUname(),
                                    Uri.parse(NullUtils.handleString(mExpertDetails.getAvatar()))));
                            // An empty name is replaced by a single space as the conversation
                            // title.
                            RongIM.getInstance().startPrivateChat(NewExpertDetailsActivity.this, mExpertDetails.getUid(), NullUtils.handleString(mExpertDetails.getUname()).equals("") ? " " : mExpertDetails.getUname());
                        } else {
                            // Without a connected RongIM client, a token is requested and the user
                            // is told to wait; nothing happens if RongIM.getInstance() is null.
                            ApiClient.getRyToken("");
                            ToastUtils.warn("正在连接聊天服务器，请稍等。");
                        }
                    }
                }
                break;
            }
            case R.id.comment_text: {
                // Commenting is allowed only while the label reads "取消达人", meaning the viewer has
                // already made this expert theirs.
                if (mFocusText.getText().toString().equals("取消达人")) {
                    Intent intent5 = new Intent(NewExpertDetailsActivity.this, WriteCommentActivity.class);
                    intent5.putExtra("uid", mExpertId);
                    startActivity(intent5);
                } else {
                    ToastUtils.warn("设为达人方可评价");
                }

                break;
            }
            case R.id.focus_text: {
                if(ApiClient.checkLogin()) {
                    // The label decides the request: "设为达人" sends addExpert and anything else
                    // sends deleteExpert. canFocus then stays false until the matching event
                    // arrives.
                    if (canFocus && mExpertId != null && null != mFocusText.getText().toString()) {
                        if (mFocusText.getText().toString().equals("设为达人")) {
                            ApiClient.addExpert(mExpertId);
                        } else {
                            ApiClient.deleteExpert(mExpertId);
                        }
                        canFocus = false;
                    }
                }
                break;
            }
        }
    }


}

/*
 * Shows one question's answers with pull-to-refresh and paged load-more, plus a collect toggle
 * with a counter, an entry to comments and a share popup. init registers with EventBus and reads
 * the question id, and onResume asks ApiClient for page 1. The reply comes back as an
 * AnswerListEvent, whose handler refreshes the question header, the paging flags and the adapter.
 * The fields page, isLoading, finishedLoading and hasMore are shared by MyListener and the event
 * handlers to tell a replacing refresh from an appending load-more. needRefresh records changes so
 * the question list is reloaded when the user leaves.
 */
package com.pribevan.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.bean.Question;
import com.pribevan.event.AnswerListEvent;
import com.pribevan.event.AskRefreshEvent;
import com.pribevan.event.CancelStringEvent;
import com.pribevan.event.CloseCommentEvent;
import com.pribevan.event.CollectStringEvent;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.OpenCommentEvent;
import com.pribevan.event.PraiseEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.event.UnPraiseEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.AnswerAdapter;
import com.pribevan.ui.view.SharePopupWindow;
import com.pribevan.ui.view.pulltorefresh.MyRecyclerView;
import com.pribevan.ui.view.pulltorefresh.PullToRefreshLayout;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.ShareUtils;
import com.pribevan.utils.SystemUtils;
import com.pribevan.utils.TimeUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Network work is never awaited here: each ApiClient call returns at once and its result arrives
 * later through one of the onEventMainThread handlers, so the UI state must stay consistent
 * between the request and its event.
 */
public class AnswerActivity extends BaseActivity implements View.OnClickListener{
    private MyRecyclerView mRecyleview;
    private AnswerAdapter mAnswerAdapter;
    private String questionid;
    private PullToRefreshLayout mSwiperefresh;
    /**
     * Becomes false when a page returns fewer than 20 items or none, after which load-more
     * finishes at once without a request.
     */
    private boolean hasMore=true;
    /**
     * True only while a load-more is in flight; the list handler reads it to decide whether the
     * new page is appended or replaces the list.
     */
    private boolean isLoading=false;
    /**
     * Guards against a second load-more request while one is pending; the busy handlers give the
     * page number back when a pending load fails.
     */
    private boolean finishedLoading=true;
    /**
     * The page last requested; onLoadMore increments it before sending, so it already names the
     * in-flight page.
     */
    private int page=1;
    /**
     * Running total of items shown, summed over appended pages and reset on a replacing load.
     */
    private int listSize=0;
    private RelativeLayout mShareRelative;
    private RelativeLayout mCommentRelative;
    private SharePopupWindow mPopWindow;
    private RelativeLayout mCollectLayout;
    private ImageView mFocusImg;
    private TextView mRefreshTimeText;
    /**
     * Only the parity is used: even means not collected and odd means collected, so each tap
     * increments it.
     */
    private int AnswerIndex=0;//关注的状态标示
    private int answerfocus=0;//关注的数目
    private Question question;
    private TextView mFocusNum;
    /**
     * Cleared by CloseCommentEvent and set again by OpenCommentEvent; when false the comment entry
     * shows a warning instead.
     */
    private boolean canComment=true;
    /**
     * Blocks repeated collect taps until the server answers with a CollectStringEvent or
     * CancelStringEvent.
     */
    private boolean canCollect=true;
    /**
     * Set when collect state or the question changed, so leaving this screen reloads page 1 of the
     * question list.
     */
    private boolean needRefresh=false;
    /**
     * Decoded once here and passed to both WeChat share calls; the QQ calls use an image URL
     * instead.
     */
    private Bitmap mShareBitmap;

    @Override
    protected void init() {
        // Registration comes before any request so that the first AnswerListEvent is received.
        EventBus.getDefault().register(this);
        // getStringExtra returns null when the extra is missing, and that value is passed on as-is
        // to every request and share link.
        questionid=getIntent().getStringExtra("questionid");
        isLoading=false;
        hasMore=true;
        initview();
    }

    private void initview() {
        mShareBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.share_ask_icon);
        mRecyleview= (MyRecyclerView) findViewById(R.id.question_dealtis_reclerview);
        mSwiperefresh= (PullToRefreshLayout) findViewById(R.id.answer_list_freshlayout);
        mShareRelative=(RelativeLayout)findViewById(R.id.share_relative);
        mCommentRelative=(RelativeLayout)findViewById(R.id.comment_relative);
        mAnswerAdapter=new AnswerAdapter(this);
        mRecyleview.setAdapter(mAnswerAdapter);
        // MyListener drives both pull-down refresh and pull-up load-more.
        mSwiperefresh.setOnRefreshListener(new MyListener());
        mCollectLayout= (RelativeLayout) findViewById(R.id.collect_layout);
        mFocusImg= (ImageView) findViewById(R.id.collect_img);
        mFocusNum=(TextView)findViewById(R.id.question_dealtis_focus_number);
        mFocusImg.setOnClickListener(this);
        mCollectLayout.setOnClickListener(this);
        mShareRelative.setOnClickListener(this);
        mCommentRelative.setOnClickListener(this);

        // The animation is built once on the collect icon and only restarted on later taps.
        initAnim(mFocusImg);
        mRefreshTimeText=(TextView)findViewById(R.id.refresh_time_text);
        // The stored value is seconds since the epoch as a string, written by the list handler; if
        // it is empty the label is left untouched. A stamp from the current day shows only the
        // time after the today prefix, and any other day shows month, day and time.
        if(!PreferenceUtil.getInstance().getString("_refresh_time").equals("")) {
            String refreshTime = PreferenceUtil.getInstance().getString("_refresh_time");
            String currentTime = System.currentTimeMillis() / 1000 +"";
            if (TimeUtils.longToData(refreshTime, "yyyy-MM-dd").equals(TimeUtils.longToData(currentTime, "yyyy-MM-dd"))) {
                mRefreshTimeText.setText("最后更新：今天" + TimeUtils.longToData(PreferenceUtil.getInstance().getString("_refresh_time"), "HH:mm"));
            } else {
                mRefreshTimeText.setText("最后更新：" + TimeUtils.longToData(PreferenceUtil.getInstance().getString("_refresh_time"), "MM-dd HH:mm"));
            }
        }
    }
    AnimatorSet mAnimSet=new AnimatorSet();
    public void initAnim(View view)
    {
        // Three phases run one after another, each scaling X and Y together: grow from 1.0 to 1.5,
        // shrink to 0.8, then settle back to 1.0. setDuration applies 300 ms to each child, so the
        // whole pop lasts about 900 ms.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.5f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.5f);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "scaleX", 1.5f, 0.8f);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(view, "scaleY", 1.5f, 0.8f);
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1.0f);
        ObjectAnimator anim6 = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1.0f);
        if (mAnimSet == null) {
            mAnimSet = new AnimatorSet();
        }
        mAnimSet.play(anim1).with(anim2);
        mAnimSet.play(anim3).after(anim2);
        mAnimSet.play(anim3).with(anim4);
        mAnimSet.play(anim5).after(anim4);
        mAnimSet.play(anim5).with(anim6);
        mAnimSet.setDuration(300);

    }
    @Override
    protected int getContentViewId() {
        return R.layout.activity_question_details;
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_report;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reporting needs a login and a loaded question, because the reported uid is taken from
        // that question.
        if (ApiClient.checkLogin() && item.getItemId() == R.id.menu_report) {
            if (ApiClient.checkLogin()) {
                if (question != null) {
                    Intent intent = new Intent();
                    intent.putExtra("uid",question.getUid());
                    intent.setClass(this, ReportActivity.class);
                    startActivity(intent);
                }
            }
        }
        // The super result is returned whether or not a report screen was opened.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The icon, colour and count change at once, before the server replies, and the
            // matching collect or cancel request is sent afterwards. For example, with answerfocus
            // 99 and AnswerIndex 0, a tap makes the count 100, which displays as 99+, and sets
            // AnswerIndex to 1.
            case R.id.collect_layout:
                if(ApiClient.checkLogin())
                {
                    if(canCollect && question != null) {
                        if (AnswerIndex % 2 == 0) {
                            AnswerIndex++;
                            mFocusImg.setImageResource(R.drawable.ic_focused);
                            mFocusNum.setTextColor(this.getResources().getColor(R.color.product_summary_toubao_but_color));
                            answerfocus++;
                            if(answerfocus>=100) {
                                mFocusNum.setText("99+");
                            }else {
                                mFocusNum.setText("" + answerfocus);
                            }
                            ApiClient.getCollectionQuestion(question.getId());
                        } else {
                            AnswerIndex++;
                            mFocusImg.setImageResource(R.drawable.ic_focus);
                            mFocusNum.setTextColor(this.getResources().getColor(R.color.black6));
                            answerfocus--;
                            if(answerfocus>=100) {
                                mFocusNum.setText("99+");
                            }else {
                                mFocusNum.setText("" + answerfocus);
                            }
                            ApiClient.getCancelCollectionQuestion(question.getId());
                        }
                        canCollect=false;
                        // A running animation is cancelled and started again so that fast taps
                        // always replay the full pop from the start.
                        if (mAnimSet == null) {
                            initAnim(mFocusImg);
                            mAnimSet.start();
                        } else {
                            if (mAnimSet.isRunning()) {
                                mAnimSet.cancel();
                                mAnimSet.start();
                            } else {
                                mAnimSet.start();
                            }
                        }
                    }
                }
                break;
            case R.id.comment_relative:
                if(ApiClient.checkLogin())
                {
                    // The question id from the intent is forwarded so the comment screen loads the
                    // same question.
                    if(canComment) {
                        Intent intent = new Intent(this, QuestionCommentActivity.class);
                        intent.putExtra("questionid", questionid);
                        startActivity(intent);
                    }else
                    {
                        ToastUtils.warn("用户已关闭评论");
                    }
                }

                break;
            case R.id.share_relative:
                // The window is dimmed to half alpha while the popup is up, and the dismiss
                // listener restores full alpha.
                SystemUtils.backgroundAlpha(this, 0.5f);
                mPopWindow = new SharePopupWindow(this, itemClick);
                mPopWindow.showAtLocation((View) findViewById(R.id.question_dealtis_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        SystemUtils.backgroundAlpha(AnswerActivity.this, 1f);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * A refresh resets the state to page 1 with isLoading false, so its result replaces the list.
     * A load-more marks isLoading so that its result is appended.
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            page=1;
            hasMore=true;
            isLoading = false;
            ApiClient.getAnswerList(questionid, page);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            isLoading=true;
            // With no further pages it ends the load-more with the same state 2 that the list
            // handler uses when hasMore is false.
            if (!hasMore) {
                mSwiperefresh.loadmoreFinish(2);
            }else
            {
                // The page is only advanced when no load-more is pending; otherwise this pull
                // sends nothing.
                if (finishedLoading) {
                    ApiClient.getAnswerList(questionid, ++page);
                    finishedLoading = false;
                }
            }
        }
    }

    /**
     * The same handler serves refreshes and load-mores; isLoading, captured before it is reset at
     * the end, tells which one this reply answers.
     */
    public void onEventMainThread(AnswerListEvent answerListEvent)
    {
        mSwiperefresh.refreshFinish(0);
        mSwiperefresh.loadmoreFinish(0);
        mRefreshTimeText.setText("最后更新：今天"+ TimeUtils.longToData(System.currentTimeMillis()/1000+"","HH:mm"));
        // This timestamp is the one initview reads back to label the last refresh on the next
        // visit.
        PreferenceUtil.getInstance().putString("_refresh_time",System.currentTimeMillis() / 1000+"");
        question=answerListEvent.answerList.getQuestion();
        // The server sends the count as a string; text that is not a number would make parseInt
        // throw here.
        answerfocus= Integer.parseInt(question.getCollectCount());
        // A collect value of 0 means not collected, so AnswerIndex is set to 0 or 1 to line its
        // parity up with the server.
        if(question.getCollect().equals("0"))
        {
            this.AnswerIndex=0;
            mFocusImg.setImageResource(R.drawable.ic_focus);
            mFocusNum.setTextColor(this.getResources().getColor(R.color.black6));
        }else
        {
            this.AnswerIndex=1;
            mFocusImg.setImageResource(R.drawable.ic_focused);
            mFocusNum.setTextColor(this.getResources().getColor(R.color.product_summary_toubao_but_color));
        }
        if(answerfocus>=100) {
            mFocusNum.setText("99+");
        }else {
            mFocusNum.setText("" + answerfocus);
        }
        // A full page of 20 implies more may follow. Example: page 1 returns 20, so listSize is 20
        // and hasMore is true; a load-more returns 20, making 40; the next returns 5, making 45
        // with hasMore false.
        if(answerListEvent.answerList.getList().size()>0)
        {
            if(answerListEvent.answerList.getList().size()<20)
            {
                hasMore=false;
            }else
            {
                hasMore=true;
            }
            if(isLoading==true)
            {
                listSize = listSize + answerListEvent.answerList.getList().size();
            }else
            {
                listSize = answerListEvent.answerList.getList().size();
            }
        }else
        {
            hasMore=false;
            // An empty replacing load clears the count, while an empty load-more keeps the items
            // already shown.
            if(!isLoading)
            {
                listSize = 0;
            }
        }

        // The isLoading flag tells the adapter whether to append this page or replace its
        // contents.
        mAnswerAdapter.update(answerListEvent.answerList,isLoading);
        // The recycler is given one more than listSize.
        mRecyleview.updateCount(listSize+1);
        if(isLoading)
        {
            if(hasMore)
                mSwiperefresh.loadmoreFinish(0);
            else
                mSwiperefresh.loadmoreFinish(2);
        }else
        {
            mSwiperefresh.refreshFinish(0);
        }
        // Both flags are cleared last so that the next pull can start a new request.
        isLoading=false;
        finishedLoading=true;
    }
    public void onEventMainThread(NetworkBusyEvent networkBusyEvent)
    {
        // Both indicators end with state 1 because the busy event does not say whether a refresh
        // or a load-more failed.
        mSwiperefresh.refreshFinish(1);
        mSwiperefresh.loadmoreFinish(1);
        if(!finishedLoading){ // a failed load-more gives its page back
            page--;
            finishedLoading=true;
        }
    }
    public void onEventMainThread(ServerBusyEvent serverBusyEvent)
    {
        // Same recovery as a network failure, with a warning toast added.
        ToastUtils.warn("系统开小差");
        mSwiperefresh.refreshFinish(1);
        mSwiperefresh.loadmoreFinish(1);
        if(!finishedLoading){ // a failed load-more gives its page back
            page--;
            finishedLoading=true;
        }
    }
    public void onEventMainThread(CollectStringEvent collectStringEvent)
    {
        // The server has confirmed the collect, so taps are allowed again and the question list
        // will be reloaded on exit.
        needRefresh=true;
        canCollect=true;
    }
    public void onEventMainThread(CancelStringEvent cancelStringEvent)
    {
        needRefresh=true;
        canCollect=true;
    }
    public void onEventMainThread(PraiseEvent praiseEvent)
    {
        ToastUtils.right("得到一枚赞，好激动！");
    }
    public void onEventMainThread(UnPraiseEvent unPraiseEvent)
    {
        ToastUtils.right("居然取消了，受伤！");
    }
    public void onEventMainThread(AskRefreshEvent askRefreshEvent)
    {
        // Only marks the question list for a reload when the user leaves.
        needRefresh=true;
    }
    @Override
    protected void onHomeClick() {
        // Page 1 of the question list is reloaded before the screen closes, so the earlier list
        // shows the new collect state.
        if(needRefresh)
            ApiClient.getQuestionList(1);
        super.onHomeClick();
    }

    @Override
    public void onBackPressed() {
        if(needRefresh) {
            // Same reload as the home button, so both ways out behave alike.
            ApiClient.getQuestionList(1);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching an activity that is already destroyed.
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen, for example from the comment page, reloads page 1 as a
        // replacing load.
        isLoading=false;
        page=1;
        ApiClient.getAnswerList(questionid, 1);
    }
    /**
     * Uses onEvent, not onEventMainThread, so it runs on the posting thread; it only flips the
     * flag read by the comment click.
     */
    public void onEvent(CloseCommentEvent event) {
       canComment=false;
    }
    public void onEvent(OpenCommentEvent event) {
       canComment=true;
    }
    /**
     * 判断微信是否安装
     */
    public static boolean isWeixinAvilible(Context context)
    {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        // Scans every installed package for the client's package name; a null list or no match
        // gives false.
        if (pinfo != null)
        {
            for (int i = 0; i < pinfo.size(); i++)
            {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm"))
                {
                    return true;
                }
            }
        }

        return false;

    }


    /**
     * 判断qq是否可用
     */
    public static boolean isQQClientAvailable(Context context) {
        // Same linear scan as the WeChat check, matching the QQ package name instead.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;

    }
    /**
     * The popup is dismissed first, which also restores the window alpha through its dismiss
     * listener. Each target checks that its client is installed and otherwise shows a warning. All
     * four share the same title, text and a link built from URL_BASE and the question id.
     */
    private View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPopWindow.dismiss();
            switch (v.getId()) {
                case R.id.wx_text: {
                    if(isWeixinAvilible(AnswerActivity.this)) {
                            ShareUtils.getInstance().shareWeChat("人人保险", "为什么在人人保险从来见不到像你这样的大神？是时候该解开这个僵局了。",
                                    UrlConstant.URL_BASE + "/mobile/share/share_comment.html?questionId="+questionid,
                                    mShareBitmap);
                         }else
                        {
                            ToastUtils.warn("您还没有安装微信，请先安装微信客户端");
                        }
                    break;
                }
                case R.id.wx_friend_text: {
                    if(isWeixinAvilible(AnswerActivity.this)) {
                            ShareUtils.getInstance().shareMoment("人人保险", "为什么在人人保险从来见不到像你这样的大神？是时候该解开这个僵局了。",
                                    UrlConstant.URL_BASE + "/mobile/share/share_comment.html?questionId="+questionid,
                                    mShareBitmap);
                        }else
                        {
                            ToastUtils.warn("您还没有安装微信，请先安装微信客户端");
                        }
                    break;
                }
                case R.id.qq_text: {
                    if (isQQClientAvailable(AnswerActivity.this)) {
                        // QQ and Qzone take the activity and a server image path where the WeChat
                        // calls take the decoded bitmap.
                        ShareUtils.getInstance().shareQQFriend(AnswerActivity.this, "人人保险",
                                "为什么在人人保险从来见不到像你这样的大神？是时候该解开这个僵局了。",
                                UrlConstant.URL_BASE + "/mobile/share/share_comment.html?questionId="+questionid,
                                UrlConstant.URL_BASE + "/pro_img/pro_share_img/ask.jpg");
                     }else{
                        ToastUtils.warn("您还没有安装QQ，请先安装QQ客户端");
                     }

                    break;
                    }
                case R.id.qq_zone_text: {
                    if(isQQClientAvailable(AnswerActivity.this)){
                            ShareUtils.getInstance().shareQzone(AnswerActivity.this,"人人保险","为什么在人人保险从来见不到像你这样的大神？是时候该解开这个僵局了。",
                                    UrlConstant.URL_BASE + "/mobile/share/share_comment.html?questionId="+questionid,
                                    UrlConstant.URL_BASE + "/pro_img/pro_share_img/ask.jpg");
                        }else
                        {
                            ToastUtils.warn("您还没有安装QQ，请先安装QQ客户端");
                        }
                    break;
                }
                default:
                    break;
            }
        }
    };
}

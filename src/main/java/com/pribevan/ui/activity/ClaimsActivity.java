/*
 * Shows the self-service claims screen, where four entries open online claims, an expert lookup, a
 * web contact page or a customer-service chat, and a count of people served is fetched and shown
 * in orange. init registers for EventBus, finds the views, takes the animation from the
 * online-claims entry's background and wires the clicks before requesting the count. The animation
 * runs from onStart or onResume and is stopped in onPause.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.bean.InvitePersionNum;
import com.pribevan.event.InvitePersionNumEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.util.Timer;
import java.util.TimerTask;

public class ClaimsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 自助理赔
     */
    private TextView mnumsucess;   //服务人数
    private View mclaimsroom;    //线上理赔
    private View mcotactroom;    //联系专家
    private View mcallroom;      //电话客服
    private View mcallcompanyroom; //客服公司
    /**
     * Taken from the online-claims entry's background, which must be an AnimationDrawable or the
     * cast in initData fails; the lifecycle methods start and stop it, so it must be set before
     * they run.
     */
    private AnimationDrawable mClaimsAnim;
    private InvitePersionNum invitePersionNum; //邀请服务人数信息
    private Dialog dialog;
    private Timer timer = null;
    private TimerTask task = null;
    private int count = 0;

    @Override
    protected void onPause() {
        super.onPause();
        mClaimsAnim.stop();
    }

    @Override
    protected void onStart() { //页面开始时
        super.onStart();
        // Started in both onStart and onResume; since onPause stops it, coming back from a paused
        // state starts it again.
        mClaimsAnim.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mClaimsAnim.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        // findview must run first, because initData and setlitener use the views it fills.
        findview();
        initData();
        setlitener();
        // The answer arrives later as an InvitePersionNumEvent handled below.
        ApiClient.invitePersionNum();
    }

    private void setlitener() {
        mclaimsroom.setOnClickListener(this);
        mcotactroom.setOnClickListener(this);
        mcallroom.setOnClickListener(this);
        mcallcompanyroom.setOnClickListener(this);
    }

    private void initData() {
        mClaimsAnim = (AnimationDrawable) mclaimsroom.getBackground();
    }

    private void findview() {
        mnumsucess = (TextView) findViewById(R.id.activity_claims_num_sucessroom_leftcontent);
        mclaimsroom = getViewById(R.id.activity_claims_line_claimsroom);
        mcotactroom = getViewById(R.id.activity_claims_claims_contact_room);
        mcallroom = getViewById(R.id.activity_claims_callroom);
        mcallcompanyroom = getViewById(R.id.activity_claims_call_companyroom);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_claims;
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_claims;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_claims) {
            //线上理赔记录
            if(ApiClient.checkLogin()){
                startActivity(new Intent(this,ClaimsHistoryActivity.class));
            }

        }

        return super.onOptionsItemSelected(item);
    }

    public void onEventMainThread(InvitePersionNumEvent invitePersionNumEvent) {
        //邀请服务人数

        String str = NullUtils.handleString(invitePersionNumEvent.str); //得到理赔人数

        //显示为橙色
        int bstart = str.indexOf(str);
        // indexOf of a string on itself is 0, so the span covers the whole text; e.g. a
        // 5-character count gives 0 to 5, and an empty one gives an empty span.
        int bend = bstart + str.length();
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(Color.rgb(251, 139, 0)), bstart, bend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mnumsucess.setText(style);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_claims_line_claimsroom:  //线上理赔
                // Online claims, the expert lookup and the customer-service chat open only if
                // checkLogin returns true; the phone contact page opens without that check.
                if (ApiClient.checkLogin()) {
                    startActivity(new Intent(this, LineClaimsActivity.class));
                }
                break;
            case R.id.activity_claims_claims_contact_room:  //联系专家

                if (ApiClient.checkLogin()) {
                    startActivity(new Intent(this, MyExpertActivity.class));  //专家信息查询
                }
                break;
            case R.id.activity_claims_callroom:  //电话客服页面

                Intent intent_web = new Intent(this, WebActivity.class);
                // The page address is built from UrlConstant.URL_BASE and handed to WebActivity in
                // the "url" extra.
                intent_web.putExtra("url", UrlConstant.URL_BASE + "/html/view/centact.html");
                startActivity(intent_web);
                break;
            case R.id.activity_claims_call_companyroom:  //联系客服

                if (ApiClient.checkLogin()) {

                    // With no RongIM instance nothing happens; with an instance but no client, a
                    // toast asks the user to wait instead of opening the chat.
                    if (RongIM.getInstance() != null) {
                        if (RongIM.getInstance().getRongIMClient() != null) {
                            CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("示例保险").build();
                            RongIM.getInstance().startCustomerServiceChat(this, "YOUR_CUSTOMER_SERVICE_ID", "示例保险客服", csInfo);
                        } else {
                            ToastUtils.warn("正在连接聊天服务器，请稍等。");
                        }
                    }
                }

                break;
        }
    }
}

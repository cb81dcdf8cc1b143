/*
 * Shows the details of one insurance order and offers the actions tied to it: viewing the e-policy
 * and terms, resending the policy email, claims or customer-service chat, and sharing. init reads
 * the order number from the Intent, registers with EventBus and asks ApiClient for the details.
 * The reply comes back as a PolicyDetailsEvent on the main thread, which fills the views and sets
 * mPolicyDetails. Every click and share handler reads mPolicyDetails, so they do nothing useful
 * until that event has arrived. The share flow runs from the menu item through a confirm dialog to
 * a SharePopupWindow, whose item clicks go to itemClick.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.bean.PolicyDetails;
import com.pribevan.bean.seriesDescList;
import com.pribevan.event.PolicyDetailsEvent;
import com.pribevan.event.SendPolicyEmailEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.view.SharePopupWindow;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.ShareUtils;
import com.pribevan.utils.TimeUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

/**
 * 保单详情
 *
 */
public class PolicyDetailsActivity extends BaseActivity implements View.OnClickListener {

    private Button mSendPolcyBtn, mContactServiceBtn;
    private RelativeLayout mLookRules,mInsurePersonlayout,mGuaranteelayout,
    mElectronInsurance,mGusurePersionLayout,mInsurePersionLayout,mPolicyNamelayout,mPolicyNumberlayout,mSendEmaillayout;
    private TextView mPolicyEmail,mPolicyNum,mPolicyName,mPolicyStartTime,mPolicyEndTime,mInsurePersionName,mInsureIdCard,mInsurePhoneNum,mInsureEmail,
    mGusureIdCard,mGusurePhoneNum,mGusureEmail,mGusureName,mPolicyPrice,mPolicyStatus,mProvide,mGusureText,mInsureText,mEmailText,
    mGusureEmailText,mInsurePhoneText,mGusurePhoneText,mLookExlectronic;
    private ImageView mPolicyNameUpImg,mInsurePersionUpImg,mGuaranteeUpImg;
    private LinearLayout mPolicyDescribeLayout;
    private PolicyDetails mPolicyDetails;
    private SharePopupWindow mPopWindow;
    private boolean isShow, isShow2, isShow3;
    private Bitmap mShareBitmap;
    private String policyurl;
    private String orderNo;
    private TextView mElectronicText;
    private seriesDescList mseiselist;
    private PolicyDetails policydetails;


    @Override
    protected void init() {

        // Registration comes before the request so that the reply events can reach the
        // onEventMainThread handlers. onDestroy unregisters to balance this call.
        EventBus.getDefault().register(this);
        orderNo = getIntent().getStringExtra("orderNo");
        // The details request is sent only for a non-empty order number. Without it no
        // PolicyDetailsEvent arrives, mPolicyDetails stays null, and the buttons that depend on it
        // do nothing.
        if (!orderNo.isEmpty()) {
            ApiClient.getPolicyDetails(orderNo, "");
        }
        initview();
        onListener();
    }

    /**
     * Looks up every view the activity touches in the content layout from getContentViewId. It
     * must run before onListener, which attaches listeners to these fields, and before any event
     * handler writes text into them.
     */
    private void initview() {
        // isShow, isShow2 and isShow3 are the expanded flags of the plan, insured-person and
        // guaranteed-person sections; each toggle reads and sets only its own.
        isShow = false;
        mSendEmaillayout = (RelativeLayout) findViewById(R.id.send_email_layout);
        mSendPolcyBtn = (Button) findViewById(R.id.send_policyholder_Btn);
        mPolicyNumberlayout = (RelativeLayout) findViewById(R.id.policy_num_layout);
        mPolicyEmail = (TextView) findViewById(R.id.email_policy_text);
        mPolicyNum = (TextView) findViewById(R.id.policy_number);
        mPolicyName = (TextView) findViewById(R.id.policy_name);
        mPolicyStartTime = (TextView) findViewById(R.id.polcy_start_time);
        mPolicyEndTime = (TextView) findViewById(R.id.polcy_end_time);
        mInsurePersionName = (TextView) findViewById(R.id.insured_pesorn_name);
        mInsureIdCard = (TextView) findViewById(R.id.insure_id_card);
        mInsurePhoneNum = (TextView) findViewById(R.id.insure_phone_number);
        mInsureEmail = (TextView) findViewById(R.id.insure_email);
        mEmailText = (TextView) findViewById(R.id.email_text);
        mGusureIdCard = (TextView) findViewById(R.id.guarantee_pesorn_id_card);
        mGusurePhoneNum = (TextView) findViewById(R.id.guarantee_pesorn_phone);
        mGusureEmail = (TextView) findViewById(R.id.guarantee_pesorn_email);
        mGusureEmailText = (TextView) findViewById(R.id.guarantee_pesorn_email_text);
        mGusureName = (TextView) findViewById(R.id.guarantee_pesorn);
        mPolicyPrice = (TextView) findViewById(R.id.policy_price);
        mPolicyStatus = (TextView) findViewById(R.id.policy_status);
        mProvide = (TextView) findViewById(R.id.provide_policy);
        mElectronInsurance = (RelativeLayout) findViewById(R.id.electron_insurance);
        mPolicyNameUpImg = (ImageView) findViewById(R.id.policy_name_up_img);
        mInsurePersionUpImg = (ImageView) findViewById(R.id.insured_pesorn_up_img);
        mGuaranteeUpImg = (ImageView) findViewById(R.id.guarantee_pesorn_up_img);
        mPolicyDescribeLayout = (LinearLayout) findViewById(R.id.project_describe_layout);
        mInsurePersionLayout = (RelativeLayout) findViewById(R.id.insure_persion_layout);
        mGusurePersionLayout = (RelativeLayout) findViewById(R.id.guarantee_pesorn_layout);
        mContactServiceBtn = (Button) findViewById(R.id.contact_customer_service_btn);
        mLookRules = (RelativeLayout) findViewById(R.id.look_rules_layout);
        mPolicyNamelayout = (RelativeLayout) findViewById(R.id.policy_name_layout);
        mInsurePersonlayout = (RelativeLayout) findViewById(R.id.insured_pesorn_layout);
        mGuaranteelayout = (RelativeLayout) findViewById(R.id.guarantee_person_layout);
        mInsureText = (TextView) findViewById(R.id.insured_pesorn_text);
        mGusureText = (TextView) findViewById(R.id.guarantee_pesorn_text);
        mInsurePhoneText = (TextView) findViewById(R.id.phone_text);
        mGusurePhoneText = (TextView) findViewById(R.id.guarantee_pesorn_phone_text);
        mLookExlectronic = (TextView) findViewById(R.id.look_electronic);
        mElectronicText = (TextView) findViewById(R.id.electronic_policy_text);
        // Decoded once and reused as the thumbnail for both WeChat share targets. The QQ targets
        // pass an image URL instead.
        mShareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shrae_app_icon);
    }

    /**
     * For the insured and guaranteed sections, both the header row and its arrow image toggle the
     * section. For the plan section only the header row is wired; its arrow image gets no
     * listener.
     */
    private void onListener() {
        mInsurePersionUpImg.setOnClickListener(this);
        mGuaranteeUpImg.setOnClickListener(this);
        mContactServiceBtn.setOnClickListener(this);
        mLookRules.setOnClickListener(this);
        mElectronInsurance.setOnClickListener(this);
        mInsurePersonlayout.setOnClickListener(this);
        mGuaranteelayout.setOnClickListener(this);
        mSendPolcyBtn.setOnClickListener(this);
        mPolicyNamelayout.setOnClickListener(this);
    }

    @Override
    protected int getOptionsMenuId() {
        // Menu resource that supplies the share item handled in onOptionsItemSelected.
        return R.menu.menu_home_share;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share item is handled here. Every item, including the share item, is still
        // passed on to super.
        if (item.getItemId() == R.id.menu_home_share) {
            dialogshare();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation before sharing, because the shared page exposes ID numbers. Only the
     * confirm button goes on to open the share popup. The generic dialog_delete layout is reused,
     * with its title, message and button texts set here.
     */
    private void dialogshare() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_delete, null);
        //这里用的AlertDialog
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // show() must run before setContentView on the window. AlertDialog installs its own
        // content when it is first shown, so custom content set earlier would be replaced.
        dialog.show();
        dialog.getWindow().setContentView(layout);

        final TextView mTitle = (TextView) layout.findViewById(R.id.title_text);
        final TextView mContent = (TextView) layout.findViewById(R.id.content_text);
        Button mCancelButton = (Button) layout.findViewById(R.id.cancel_button);
        Button mSureButton = (Button) layout.findViewById(R.id.sure_button);
        mTitle.setText("家人共享");
        mContent.setText("分享内容涉及身份证号码等敏感信息,请谨慎分享(建议分享给家人)");
        mCancelButton.setText("取消");
        mSureButton.setText("确定");
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dims the activity window while the share popup is open. The dismiss listener
                // below sets alpha back to 1, and it also fires when itemClick dismisses the popup
                // after a choice.
                backgroundAlpha(0.5f);
                mPopWindow = new SharePopupWindow(PolicyDetailsActivity.this, itemClick);
                mPopWindow.showAtLocation((View) findViewById(R.id.new_policy_details_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
            }

        });

    }

    /**
     * Sets the alpha of this activity's whole window. The callers here pass 0.5 to dim and 1 to
     * restore.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_new_policy_dealtis;
    }

    @Override
    public void onClick(View v) {
        // Each of the three collapsible sections keeps its own flag. The first click shows the
        // section and swaps its arrow to the down icon, and the next click hides it again.
        switch (v.getId()) {
            case R.id.policy_name_layout://投保详情
                if (!isShow) {
                    mPolicyDescribeLayout.setVisibility(View.VISIBLE);
                    mPolicyNameUpImg.setImageResource(R.drawable.ic_down_arrows);
                    isShow = true;
                } else {
                    mPolicyDescribeLayout.setVisibility(View.GONE);
                    mPolicyNameUpImg.setImageResource(R.drawable.ic_enter);
                    isShow = false;
                }

                break;
          // This case and the arrow-image case below run the same code on the same isShow2 flag,
          // so a tap on either one stays in step with the other.
          case R.id.insured_pesorn_layout://投保人信息（用户信息
                if(!isShow2){
                    mInsurePersionLayout.setVisibility(View.VISIBLE);
                    mInsurePersionUpImg.setImageResource(R.drawable.ic_down_arrows);
                    isShow2 = true;
                }else{
                    mInsurePersionLayout.setVisibility(View.GONE);
                    mInsurePersionUpImg.setImageResource(R.drawable.ic_enter);
                    isShow2 = false;
                }

                break;
            case R.id.insured_pesorn_up_img://投保人信息
                if(!isShow2){
                    mInsurePersionLayout.setVisibility(View.VISIBLE);
                    mInsurePersionUpImg.setImageResource(R.drawable.ic_down_arrows);
                    isShow2 = true;
                }else{
                    mInsurePersionLayout.setVisibility(View.GONE);
                    mInsurePersionUpImg.setImageResource(R.drawable.ic_enter);
                    isShow2 = false;
                }

                break;
            // This case and the arrow-image case below share isShow3, so the row and the arrow
            // always toggle the section together.
            case R.id.guarantee_person_layout://被保险人信息
                if(!isShow3){
                    mGuaranteeUpImg.setImageResource(R.drawable.ic_down_arrows);
                    mGusurePersionLayout.setVisibility(View.VISIBLE);
                    isShow3 = true;
                }else{
                    mGuaranteeUpImg.setImageResource(R.drawable.ic_enter);
                    mGusurePersionLayout.setVisibility(View.GONE);
                    isShow3 = false;
                }

                break;
            case R.id.guarantee_pesorn_up_img://被保险人信息
                if(!isShow3){
                    mGuaranteeUpImg.setImageResource(R.drawable.ic_down_arrows);
                    mGusurePersionLayout.setVisibility(View.VISIBLE);
                    isShow3 = true;
                }else{
                    mGuaranteeUpImg.setImageResource(R.drawable.ic_enter);
                    mGusurePersionLayout.setVisibility(View.GONE);
                    isShow3 = false;
                }

                break;
            case R.id.contact_customer_service_btn://联系客服
                // Nothing happens unless ApiClient.checkLogin() returns true. The action then
                // depends on the button text, which the details event sets from company number,
                // status and online-compensation flag.
                if (ApiClient.checkLogin()) {
                    // The online-claim screen gets its fields from mPolicyDetails, so this branch
                    // also needs the details to have loaded. With null details and the
                    // online-claim text, no branch matches and the tap does nothing.
                    if(mPolicyDetails != null && mContactServiceBtn.getText().toString().equals("在线理赔")){
                        Intent intent = new Intent();
                        intent.setClass(PolicyDetailsActivity.this, ApplyClaimsActivity.class);
                        intent.putExtra("orderNo", mPolicyDetails.getOrderNo());
                        intent.putExtra("rrbxProductId", mPolicyDetails.getRrbxProductId());
                        intent.putExtra("productIcon", mPolicyDetails.getProductIcon());
                        intent.putExtra("rrbxProductName", mPolicyDetails.getRrbxProductName());
                        intent.putExtra("insuredUserName", mPolicyDetails.getInsuredUserName());
                        intent.putExtra("policyBeginDate", mPolicyDetails.getPolicyBeginDate());
                        intent.putExtra("policyEndDate", mPolicyDetails.getPolicyEndDate());
                        intent.putExtra("periodPremium", mPolicyDetails.getPeriodPremium());
                        intent.putExtra("insAmount", mPolicyDetails.getInsAmount());
                        intent.putExtra("compensationTip", mPolicyDetails.getCompensationTip());
                        startActivity(intent);
                    }else if (mContactServiceBtn.getText().toString().equals("理赔请联系客服")){
                        // If RongIM has no instance, nothing happens. If it has an instance but no
                        // client yet, a token is requested and the user is told to wait, so a
                        // later tap can open the chat once connected.
                        if(RongIM.getInstance() != null){
                            if(RongIM.getInstance().getRongIMClient() != null){
                                CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("示例保险").build();
                                String kefuId = "KEFU_SERVICE_ID";
                                RongIM.getInstance().startCustomerServiceChat(this, kefuId, "示例保险客服", csInfo);
                            }else {
                                ApiClient.getRyToken("");
                                ToastUtils.warn("正在连接聊天服务器，请稍等。");
                            }
                        }
                    }else if(mContactServiceBtn.getText().toString().equals("联系客服")){
                        if(RongIM.getInstance() != null){
                            if(RongIM.getInstance().getRongIMClient() != null){
                                CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("示例保险").build();
                                String kefuId = "KEFU_SERVICE_ID";
                                RongIM.getInstance().startCustomerServiceChat(this, kefuId, "示例保险客服", csInfo);
                            }else {
                                ApiClient.getRyToken("");
                                ToastUtils.warn("正在连接聊天服务器，请稍等。");
                            }
                        }
                    }

                }
                break;
            case R.id.electron_insurance://电子保单
               // The e-policy row is visible only when the details carry a non-empty policy URL.
               // The URL opens in whatever app handles ACTION_VIEW.
               if(mPolicyDetails != null && mPolicyDetails.getPolicyUrl() != null){
                   Intent intent = new Intent();
                   intent.setAction("android.intent.action.VIEW");
                   Uri url = Uri.parse(mPolicyDetails.getPolicyUrl());
                   intent.setData(url);
                   startActivity(intent);
               }
                break;
            case R.id.send_policyholder_Btn://重发送投保人
                // The send result is not handled here. It comes back as a SendPolicyEmailEvent,
                // whose message is shown as a toast.
                if(mPolicyDetails != null && mPolicyDetails.getOrderNo() != null){
                    ApiClient.sendpolicyemail(mPolicyDetails.getOrderNo());
                }
                break;
            case R.id.look_rules_layout://查看保险条款

                // Leaves the switch when details have not loaded yet. If the terms URL is missing,
                // a warning toast is shown instead of an intent.
                if (mPolicyDetails == null) break;
                if(mPolicyDetails.getGuaranteeUrl() != null){
                    Intent intent1 = new Intent();
                    intent1.setAction("android.intent.action.VIEW");
                    Uri url = Uri.parse(mPolicyDetails.getGuaranteeUrl());
                    intent1.setData(url);
                    startActivity(intent1);
                }else {
                    ToastUtils.warn("无保险条款");
                }

                break;

        }
    }

    /**
     * Handles a choice in the share popup. The popup is dismissed first, so the dimmed background
     * is restored even if details are missing and the method returns early.
     */
    private View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPopWindow.dismiss();
            if (mPolicyDetails == null) return;
            switch (v.getId()) {
                case R.id.wx_text:
                    if (!BaseActivity.isWeixinAvilible(PolicyDetailsActivity.this)) {
                        ToastUtils.warn("您还没有安装微信，请先安装微信客户端");
                    } else {
                        // The shared link is the share page with the orderNo from the Intent as
                        // its query value, not the order number inside mPolicyDetails. All four
                        // targets use the same title source, text and link.
                        ShareUtils.getInstance().shareWeChat(mPolicyDetails.getRrbxProductName(), "你的家人在示例保险精心挑选了一份贴心保障来见证你们的亲情，快来瞧瞧吧", UrlConstant.URL_BASE + "/mobile/share/share_insurance_policy.html?orderNo="+
                                orderNo
                                , mShareBitmap);

                    }
                    break;
                case R.id.wx_friend_text:
                    // Moments sharing goes through the WeChat client as well, so it uses the same
                    // installed-app check as the chat share above.
                    if (!BaseActivity.isWeixinAvilible(PolicyDetailsActivity.this)) {
                        ToastUtils.warn("您还没有安装微信，请先安装微信客户端");
                    } else {
                        ShareUtils.getInstance().shareMoment(mPolicyDetails.getRrbxProductName(), "你的家人在示例保险精心挑选了一份贴心保障来见证你们的亲情，快来瞧瞧吧", UrlConstant.URL_BASE + "/mobile/share/share_insurance_policy.html?orderNo="+
                                orderNo

                                , mShareBitmap);
                    }
                    break;
                case R.id.qq_text:
                    if (!BaseActivity.isQQClientAvailable(PolicyDetailsActivity.this)) {
                        ToastUtils.warn("您还没有安装QQ，请先安装QQ客户端");
                    } else {
                        // The QQ targets take the activity and a remote image URL under URL_BASE,
                        // where the WeChat targets take the decoded bitmap.
                        ShareUtils.getInstance().shareQQFriend(PolicyDetailsActivity.this, mPolicyDetails.getRrbxProductName(), "你的家人在示例保险精心挑选了一份贴心保障来见证你们的亲情，快来瞧瞧吧", UrlConstant.URL_BASE + "/mobile/share/share_insurance_policy.html?orderNo="+
                                orderNo

                                , UrlConstant.URL_BASE + "/pro_img/pro_share_img/app.jpg");
                    }
                    break;
                case R.id.qq_zone_text:
                    if (!BaseActivity.isQQClientAvailable(PolicyDetailsActivity.this)) {
                        ToastUtils.warn("您还没有安装QQ，请先安装QQ客户端");
                    } else {
                        ShareUtils.getInstance().shareQzone(PolicyDetailsActivity.this, mPolicyDetails.getRrbxProductName(), "你的家人在示例保险精心挑选了一份贴心保障来见证你们的亲情，快来瞧瞧吧", UrlConstant.URL_BASE + "/mobile/share/share_insurance_policy.html?orderNo="+
                                orderNo

                                , UrlConstant.URL_BASE + "/pro_img/pro_share_img/app.jpg");
                    }
                    break;
            }
        }
    };

    public void onEventMainThread(SendPolicyEmailEvent sendPolicyEmailEvent) {
        // Shows the server's reply to the resend-email request from the send button.
        ToastUtils.warn(sendPolicyEmailEvent.str);
    }


    /**
     * Fills the whole screen from the loaded details. It runs on the main thread because EventBus
     * delivers onEventMainThread methods there. Empty optional values hide their rows, and the
     * button text chosen here decides what a tap on the contact button does.
     */
    public void onEventMainThread(PolicyDetailsEvent policyDetails) {
        // mPolicyDetails stays null until this event is delivered. The click handlers above check
        // it before reading it.
        mPolicyDetails = policyDetails.policyDetailses;
        if (mPolicyDetails != null) {
            // The e-policy row is shown only for a non-null, non-empty policy URL. An empty URL
            // hides the row just as a missing one does.
            if(mPolicyDetails.getPolicyUrl() != null && !mPolicyDetails.getPolicyUrl().equals("")){
                mElectronInsurance.setVisibility(View.VISIBLE);
            }else {
                mElectronInsurance.setVisibility(View.GONE);
            }


            // The holder's phone keeps characters 0 to 2 and everything from index 7 on, with four
            // asterisks in between. For example, 12345678901 becomes 123****8901. An empty value
            // hides both the label and the number.
            String inephone = NullUtils.handleString(mPolicyDetails.getHolderUserCellPhoneNumber());
            if(inephone.isEmpty()){
                mInsurePhoneText.setVisibility(View.GONE);
                mInsurePhoneNum.setVisibility(View.GONE);
            }else {
                String insuremobilephone = inephone.substring(0,3)+"****"+inephone.substring(7,inephone.length());
                mInsurePhoneNum.setText(NullUtils.handleString(insuremobilephone));

            }

            // The insured person's phone is masked the same way as the holder's, and it is hidden
            // with its label when empty.
            String guadphone = NullUtils.handleString(mPolicyDetails.getInsuredUserCellPhoneNumber());
            if(guadphone.isEmpty()){
                mGusurePhoneText.setVisibility(View.GONE);
                mGusurePhoneNum.setVisibility(View.GONE);
            }else {
                String guaranedmobilephone = guadphone.substring(0,3)+"****"+guadphone.substring(7,guadphone.length());
                mGusurePhoneNum.setText(NullUtils.handleString(guaranedmobilephone));
            }

            //保单开始结束时间
            mPolicyStartTime.setText(TimeUtils.longToData(NullUtils.handleString(mPolicyDetails.getPolicyBeginDate()), "yyyy-MM-dd"));
            // Both policy dates are run through TimeUtils.longToData with the year-month-day
            // pattern. The begin date is formatted again below for the pending-status message.
            mPolicyEndTime.setText(TimeUtils.longToData(NullUtils.handleString(mPolicyDetails.getPolicyEndDate()), "yyyy-MM-dd"));
            //保单名称
            mPolicyName.setText(NullUtils.handleString(mPolicyDetails.getRrbxProductName()));
            //投保人姓名
            mInsurePersionName.setText(NullUtils.handleString(mPolicyDetails.getHolderUserName()));
            //保单价格
            mPolicyPrice.setText(NullUtils.handleString(mPolicyDetails.getPeriodPremium()+"元"));
            //保单状态
            mPolicyStatus.setText(NullUtils.handleString(mPolicyDetails.getShowStatDesc()));
            //投保身份证号码
            mInsureIdCard.setText(NullUtils.handleString(mPolicyDetails.getHolderUserId().substring(0,3)+"************"+
                    mPolicyDetails.getHolderUserId().substring(mPolicyDetails.getHolderUserId().length() - 3,mPolicyDetails.getHolderUserId().length())));
            //投保人邮箱
            mInsureEmail.setText(NullUtils.handleString(mPolicyDetails.getHolderUserEmail()));
            //被保人姓名
            mGusureName.setText(NullUtils.handleString(mPolicyDetails.getInsuredUserName()));
            //被保人身份证号码
            mGusureIdCard.setText(NullUtils.handleString(mPolicyDetails.getInsuredUserId().substring(0,3)+"************"+
                    mPolicyDetails.getInsuredUserId().substring(mPolicyDetails.getInsuredUserId().length() - 3,mPolicyDetails.getInsuredUserId().length())));
           //被保人邮箱
            mGusureEmail.setText(NullUtils.handleString(mPolicyDetails.getInsuredUserEmail()));
            // The provide line is shown only for the pending status, where it reads as a start-on
            // date built from the begin date. For any other status, or a null status, it is
            // hidden.
            if(mPolicyDetails.getShowStatDesc() != null){
                if(mPolicyDetails.getShowStatDesc().equals("待生效")){
                    mProvide.setText("将于"+ TimeUtils.longToData(NullUtils.handleString(mPolicyDetails.getPolicyBeginDate()), "yyyy-MM-dd")+"生效");

                }else {
                    mProvide.setVisibility(View.GONE);
                }
            }else {
                mProvide.setVisibility(View.GONE);
            }
            // A null policy number hides the whole number row. An empty one still shows the row
            // with blank text.
            if (mPolicyDetails.getInsurePolicyNo() == null) {
                mPolicyNumberlayout.setVisibility(View.GONE);
            } else {
                mPolicyNum.setText(NullUtils.handleString(mPolicyDetails.getInsurePolicyNo()));
            }


            // The holder email text was already set above, so this step only sets visibility. The
            // email and its label are shown again when non-empty, in case an earlier pass hid
            // them.
            String inuseremail = NullUtils.handleString(mPolicyDetails.getHolderUserEmail());
            if(inuseremail.isEmpty()){
                mEmailText.setVisibility(View.GONE);
                mInsureEmail.setVisibility(View.GONE);
            }else {
                mEmailText.setVisibility(View.VISIBLE);
                mInsureEmail.setVisibility(View.VISIBLE);
            }

            // The insured email and its label follow the same rule as the holder email: they are
            // hidden when empty and shown otherwise.
            if(NullUtils.handleString(mPolicyDetails.getInsuredUserEmail()).equals("")){
                mGusureEmail.setVisibility(View.GONE);
                mGusureEmailText.setVisibility(View.GONE);
            }else {
                mGusureEmail.setVisibility(View.VISIBLE);
                mGusureEmailText.setVisibility(View.VISIBLE);
            }
            // For one specific company number, the person labels switch to buyer and beneficiary
            // and the button offers online claims. Any other non-null number keeps the holder and
            // insured labels and sends claims to customer service. For a null number the labels
            // and button keep their layout text.
            if (mPolicyDetails.getInsureCompanyNo()!= null){
                if(mPolicyDetails.getInsureCompanyNo().equals("huibao")){
                    mGusureText.setText("受益人:");
                    mInsureText.setText("购买人:");
                    mContactServiceBtn.setText("在线理赔");
                }else {
                    mGusureText.setText("被保人:");
                    mInsureText.setText("投保人:");
                    mContactServiceBtn.setText("理赔请联系客服");
                }
            }

            // Header row for the coverage table inside the collapsible plan section. These rows
            // are added to whatever mPolicyDescribeLayout already holds and never replace it.
            View view = LayoutInflater.from(this).inflate(R.layout.item_policy, null);
            TextView mProjectText = (TextView) view.findViewById(R.id.project_text);
            TextView mInsText = (TextView) view.findViewById(R.id.ins_amount_text);
            mProjectText.setText("保障项目");
            mInsText.setText("保额");
            mPolicyDescribeLayout.addView(view);


            // Adds one row per coverage item, with its description and amount, after the header
            // row. A null or empty list leaves only the header.
            if (policyDetails.policyDetailses.getSeriesDescList() != null && policyDetails.policyDetailses.getSeriesDescList().size() != 0) {
                int index = policyDetails.policyDetailses.getSeriesDescList().size();
                for (int i = 0; i < index; i++) {
                    View view1 = LayoutInflater.from(this).inflate(R.layout.item_policy, null);
                    TextView mProjectText1 = (TextView) view1.findViewById(R.id.project_text);
                    TextView mInsText1 = (TextView) view1.findViewById(R.id.ins_amount_text);
                    mProjectText1.setText(NullUtils.handleString(policyDetails.policyDetailses.getSeriesDescList().get(i).getDesc()));
                    mInsText1.setText(NullUtils.handleString(policyDetails.policyDetailses.getSeriesDescList().get(i).getPrice()));
                    mPolicyDescribeLayout.addView(view1);

                }
            }

            //按钮字体显示
            if ("保障中".equals(mPolicyDetails.getShowStatDesc()) && "1".equals(mPolicyDetails.getOnlineCompensation())){
                // This status check runs after the company-number block, so whenever it matches,
                // it overrides the button text set there. An in-force policy with an
                // online-compensation flag other than "1" or "0" keeps the earlier text.
                mContactServiceBtn.setText("在线理赔");
            }else if ("保障中".equals(mPolicyDetails.getShowStatDesc()) && "0".equals(mPolicyDetails.getOnlineCompensation())){
                mContactServiceBtn.setText("理赔请联系客服");
            }else if(!"保障中".equals(mPolicyDetails.getShowStatDesc())){
                mContactServiceBtn.setText("联系客服");
            }
            //发送邮件布局位置显示
           if(mPolicyDetails.getHolderUserEmail() != null && !mPolicyDetails.getHolderUserEmail().equals("")){
               // The send-email row appears only when the holder email is non-null and non-empty.
               // It shows that address as the target for the resend button.
               mSendEmaillayout.setVisibility(View.VISIBLE);
               mPolicyEmail.setText(NullUtils.handleString(mPolicyDetails.getHolderUserEmail()));
           }else {
               mSendEmaillayout.setVisibility(View.GONE);
          }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in init, so events are no longer delivered to this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }


}

/*
 * Shows one insurance policy's details and up to four policy photos, and lets the user share a
 * link to the policy. init registers with EventBus, binds the views, shows a loading dialog and
 * requests the details for the "orderNo" intent extra. onEventMainThread then fills the text
 * fields, dismisses the dialog and loads each photo slot from a comma-separated icon string,
 * recording which slots were filled. Tapping a filled photo opens ImageActivity with the photo
 * list and a position taken from mImageMap. The share menu item shows a warning dialog first, then
 * a bottom popup whose item handler sends the policy link to a chat client.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.pribevan.event.PolicyDetailsEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.view.SharePopupWindow;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.ShareUtils;
import com.pribevan.utils.TimeUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the four photo views, which all share the id content_image and
 * are told apart by their integer tags 1 to 4.
 */
public class NewPolicyDealtisActivity    extends BaseActivity implements View.OnClickListener {
    /**
     * 保单名称
     */
    private TextView mPolicyName;
    /**
     * 保单编号
     */
    private TextView mPolicyNum;
    /**
     * 被保人姓名
     */
    private TextView mInsuredPersonName;
    /**
     * 保障时间
     */
    private TextView mGuaranteeTime;
    /**
     * 最高保额
     */
    private TextView mMaxCoverage;
    /**
     * 保险价格
     */
    private TextView mPolicyPrice;
    /**
     * 保单备注
     */
    private TextView mRemark;
    /**
     * 保单类别
     */
    private TextView mpolicyCategory;
    /**
     * 保险公司
     */
    private TextView mPolicyCompany;
    /**
     * Each pair of fields below holds the same child views, looked up inside layout1 to layout4;
     * the number in a name is the photo slot it belongs to.
     */
    private TextView mDataTitle1, mDataTitle2;
    private TextView mDataTitle3, mDataTitle4;
    private TextView mNoData1, mNoData2;
    private TextView mNoData3, mNoData4;
    private ImageView mDelImage1, mDelImage2;
    private ImageView mDelImage3, mDelImage4;
    private RelativeLayout mLayout1, mLayout2;
    private RelativeLayout mLayout3, mLayout4;
    private RelativeLayout mHaveData1, mHaveData2;
    private RelativeLayout mHaveData3, mHaveData4;
    private ImageView mPolicyImg1, mPolicyImg2;
    private ImageView mPolicyImg3, mPolicyImg4;
    private LinearLayout mSaveImglayout;
    private RelativeLayout mRemarklayout;
    private PolicyDetails mPolicyDetails;
    /**
     * App icon decoded once in initview and passed as the picture for the two WeChat shares; the
     * QQ shares send an image URL instead.
     */
    private Bitmap mShareBitmap;
    private SharePopupWindow mPopWindow;
    /**
     * One entry per comma-separated item of the policy icon string, null where the item was "a";
     * its order matches slots 1 to 4, and it is passed whole to ImageActivity.
     */
    private List<String> imglist;
    private String orderNo;
    private Dialog progssdialog;
    /**
     * Set true only once non-null details arrive; closedialog dismisses the loading dialog only
     * when it is true.
     */
    private Boolean waitdialog = false;
    /**
     * Maps a photo view's tag (1 to 4) to the 1-based count of filled slots up to and including
     * that slot, so empty slots are skipped in the numbering.
     */
    private HashMap<Object, Integer> mImageMap = new HashMap<>();
    /**
     * Maps each 1-based position to its URL or null, filled for every imglist entry, including any
     * beyond the fourth.
     */
    HashMap<Integer, String> mMap = new HashMap<>();
    /**
     * Running count of filled slots, pre-incremented as each one is loaded, so the first filled
     * slot gets 1.
     */
    private int pictureIndex = 0;

    @Override
    protected void init() {
        // Registration comes before the request so the result event can be received; it is undone
        // in onDestroy.
        EventBus.getDefault().register(this);
        initview();
        // The order number is also reused in every share link; the request is sent only when it is
        // non-empty, and otherwise the loading dialog stays up because only a non-null details
        // event dismisses it.
        orderNo = getIntent().getStringExtra("orderNo");
        if (!orderNo.isEmpty()) {
            ApiClient.getPolicyDetails(orderNo,"type");
        }

    }
    private void initview() {
        this.mPolicyName = ((TextView)findViewById(R.id.policy_name_text));
        this.mPolicyNum = ((TextView)findViewById(R.id.policy_number_text));
        this.mInsuredPersonName = ((TextView)findViewById(R.id.insured_person_name_text));
        this.mGuaranteeTime = ((TextView)findViewById(R.id.guarantee_time_text));
        this.mMaxCoverage = ((TextView)findViewById(R.id.max_coverage_text));
        this.mPolicyPrice = ((TextView)findViewById(R.id.price_text));
        this.mRemark = ((TextView)findViewById(R.id.remark_text));
        this.mpolicyCategory = ((TextView)findViewById(R.id.policy_category_text));
        this.mPolicyCompany = ((TextView)findViewById(R.id.policy_company_text));
        mLayout1 = (RelativeLayout)findViewById(R.id.layout1);
        mLayout2 = (RelativeLayout)findViewById(R.id.layout2);
        mLayout3 = (RelativeLayout)findViewById(R.id.layout3);
        mLayout4 = (RelativeLayout)findViewById(R.id.layout4);
        // Every slot layout contains the same child ids, so each lookup is scoped to its own
        // mLayoutN to get that slot's view.
        this.mHaveData1 = ((RelativeLayout)this.mLayout1.findViewById(R.id.have_data_relative));
        this.mHaveData2 = ((RelativeLayout)this.mLayout2.findViewById(R.id.have_data_relative));
        this.mHaveData3 = ((RelativeLayout)this.mLayout3.findViewById(R.id.have_data_relative));
        this.mHaveData4 = ((RelativeLayout)this.mLayout4.findViewById(R.id.have_data_relative));
        // Alpha 122 out of 255 makes each overlay background a little under half opaque.
        this.mHaveData1.getBackground().setAlpha(122);
        this.mHaveData2.getBackground().setAlpha(122);
        this.mHaveData3.getBackground().setAlpha(122);
        this.mHaveData4.getBackground().setAlpha(122);
        this.mDataTitle1 = ((TextView)this.mLayout1.findViewById(R.id.data_title_text));
        this.mDataTitle2 = ((TextView)this.mLayout2.findViewById(R.id.data_title_text));
        this.mDataTitle3 = ((TextView)this.mLayout3.findViewById(R.id.data_title_text));
        this.mDataTitle4 = ((TextView)this.mLayout4.findViewById(R.id.data_title_text));
        this.mDataTitle1.setText("保险单页");
        this.mDataTitle2.setText("责任条款");
        this.mDataTitle3.setText("保障项目");
        this.mDataTitle4.setText("其他页面");
        this.mNoData1 = ((TextView)this.mLayout1.findViewById(R.id.no_data_text));
        this.mNoData2 = ((TextView)this.mLayout2.findViewById(R.id.no_data_text));
        this.mNoData3 = ((TextView)this.mLayout3.findViewById(R.id.no_data_text));
        this.mNoData4 = ((TextView)this.mLayout4.findViewById(R.id.no_data_text));
        this.mDelImage1 = ((ImageView)this.mLayout1.findViewById(R.id.del_image));
        this.mDelImage2 = ((ImageView)this.mLayout2.findViewById(R.id.del_image));
        this.mDelImage3 = ((ImageView)this.mLayout3.findViewById(R.id.del_image));
        this.mDelImage4 = ((ImageView)this.mLayout4.findViewById(R.id.del_image));
        // The delete icon in each slot is hidden; no handler is attached to it on this screen.
        this.mDelImage1.setVisibility(View.GONE);
        this.mDelImage2.setVisibility(View.GONE);
        this.mDelImage3.setVisibility(View.GONE);
        this.mDelImage4.setVisibility(View.GONE);
        this.mPolicyImg1 = ((ImageView)this.mLayout1.findViewById(R.id.content_image));
        this.mPolicyImg2 = ((ImageView)this.mLayout2.findViewById(R.id.content_image));
        this.mPolicyImg3 = ((ImageView)this.mLayout3.findViewById(R.id.content_image));
        this.mPolicyImg4 = ((ImageView)this.mLayout4.findViewById(R.id.content_image));
        mPolicyImg1.setOnClickListener(this);
        mPolicyImg2.setOnClickListener(this);
        mPolicyImg3.setOnClickListener(this);
        mPolicyImg4.setOnClickListener(this);
        // These tags are how onClick tells the four images apart, since they share one id, and
        // they are the keys of mImageMap.
        mPolicyImg1.setTag(1);
        mPolicyImg2.setTag(2);
        mPolicyImg3.setTag(3);
        mPolicyImg4.setTag(4);
        this.mSaveImglayout = ((LinearLayout)findViewById(R.id.save_policy_layout));
        this.mRemarklayout = ((RelativeLayout)findViewById(R.id.remark_layout));
        this.mShareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shrae_app_icon);
        imglist = new ArrayList();
        // Shown until closedialog runs after details arrive, or until onDestroy.
        this.progssdialog = ToastUtils.progressDialog(this, "加载中...");
        this.progssdialog.show();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_policy_dealtis2;
    }
    /**
     * EventBus calls this on the UI thread because of the onEventMainThread name, so views are
     * updated directly. A null details object is ignored and leaves the loading dialog showing.
     */
    public void onEventMainThread(PolicyDetailsEvent policyDetailsEvent) {
        this.mPolicyDetails = policyDetailsEvent.policyDetailses;
        if (this.mPolicyDetails != null) {
            this.waitdialog = true;
            closedialog();
            this.mPolicyName.setText(NullUtils.handleString(mPolicyDetails.getRrbxProductName()));
            this.mPolicyNum.setText(NullUtils.handleString(this.mPolicyDetails
                    .getInsurePolicyNo()));
            this.mpolicyCategory.setText(NullUtils.handleString(this.mPolicyDetails
                    .getOrderType()));
            this.mInsuredPersonName.setText(NullUtils.handleString(this.mPolicyDetails
                    .getInsuredUserName()));
            // The range needs both dates; each is formatted as yyyy-MM-dd and the two are joined
            // with 至.
            if ((this.mPolicyDetails.getPolicyBeginDate() != null) && (this.mPolicyDetails
                    .getPolicyEndDate() != null)) {
                this.mGuaranteeTime.setText(
                        TimeUtils.longToData(NullUtils.handleString(this.mPolicyDetails
                                .getPolicyBeginDate()), "yyyy-MM-dd") + "至" +
                        TimeUtils.longToData(NullUtils.handleString(this.mPolicyDetails
                                .getPolicyEndDate()), "yyyy-MM-dd"));
            } else {
                this.mGuaranteeTime.setText("");
            }
            // A null field clears its text view rather than leaving an earlier value in place.
            if (this.mPolicyDetails.getInsAmount() != null) {
                this.mMaxCoverage.setText(NullUtils.handleString(this.mPolicyDetails
                        .getInsAmount()));
            } else {
                this.mMaxCoverage.setText("");
            }
            if (this.mPolicyDetails.getPeriodPremium() != null) {
                this.mPolicyPrice.setText(NullUtils.handleString(this.mPolicyDetails
                        .getPeriodPremium()));
            } else {
                this.mPolicyPrice.setText("");
            }
            if (this.mPolicyDetails.getRemark() != null) {
                this.mRemark.setText(NullUtils.handleString(this.mPolicyDetails
                        .getRemark()));
            } else {
                this.mRemark.setText("");
            }
            if (this.mPolicyDetails.getInsureCompanyName() != null) {
                this.mPolicyCompany.setText(NullUtils.handleString(this.mPolicyDetails
                        .getInsureCompanyName()));
            } else {
                this.mPolicyCompany.setText("");
            }
            String imgstr = this.mPolicyDetails.getPolicyIcons();
            String[] icons;
            if (imgstr != null) {
                // The escaped comma splits the same as a plain one; split never returns null and
                // drops trailing empty items, so "u1,u2," yields two entries.
                icons = imgstr.split("\\,");
                if (icons != null) {
                    // "a" marks an empty picture slot
                    for (int i = 0; i < icons.length; i++) {
                        // Entries are appended, so a second details event adds to the existing
                        // list and pictureIndex keeps counting from where it stopped.
                        imglist.add(icons[i].equals("a") ? null : icons[i]);
                    }
                }
                if ((imglist != null) && (imglist.size() > 0)) {
                    for (int i = 0; i < imglist.size(); i++) {
                        // Keys start at 1 to match the view tags.
                        mMap.put(i + 1, imglist.get(i));
                    }
                    // Example: "u1,a,u3" gives imglist [u1, null, u3]; slots 1 and 3 load, slot 2
                    // keeps its no-data view, slot 4 fails the size check, and mImageMap becomes
                    // {1:1, 3:2}.
                    if (imglist.get(0) != null) {
                        add(this.mHaveData1,
                                this.mNoData1,
                                this.mPolicyImg1, imglist.get(0));
                        this.mImageMap.put(mPolicyImg1.getTag(), ++pictureIndex);
                    }
                    // Each size check keeps a list shorter than four from being indexed past its
                    // end; entries after the fourth get no slot.
                    if (imglist.size() > 1 && imglist.get(1) != null) {
                        add(this.mHaveData2,
                                this.mNoData2,
                                this.mPolicyImg2, imglist.get(1));
                        this.mImageMap.put(mPolicyImg2.getTag(), ++pictureIndex);
                    }
                    if (imglist.size() > 2 && imglist.get(2) != null) {
                        add(this.mHaveData3,
                                this.mNoData3,
                                this.mPolicyImg3, imglist.get(2));
                        this.mImageMap.put(mPolicyImg3.getTag(), ++pictureIndex);
                    }
                    if (imglist.size() > 3 && imglist.get(3) != null) {
                        add(this.mHaveData4,
                                this.mNoData4,
                                this.mPolicyImg4, imglist.get(3));
                        this.mImageMap.put(mPolicyImg4.getTag(), ++pictureIndex);
                    }
                }
            }
        }
    }
    private void closedialog() {
        // The flag guards the dismiss so it happens only after details have arrived.
        if (this.waitdialog) {
            this.progssdialog.dismiss();
        }
    }
    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_home_share;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share item opens the warning dialog; super's result is still returned for every
        // item.
        if (item.getItemId() == R.id.menu_home_share) {
            dialogshare();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Switches one slot from its no-data text to the photo overlay and loads url into the image
     * through ImageViewUtils, with a loading placeholder and a failure image.
     */
    public void add(RelativeLayout haveData, TextView noData, ImageView contentImage, String url) {
        haveData.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        ImageViewUtils.display(url,
                contentImage, R.drawable.ic_default_load,
                R.drawable.ic_default_failed,
                this);
    }
    /**
     * Asks the user to confirm before sharing; confirming opens the share popup at the bottom of
     * the root view with the rest of the window dimmed.
     */
    private void dialogshare() {
        RelativeLayout layout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout
                .dialog_delete, null);
        final Dialog dialog = new android.support.v7.app.AlertDialog.Builder(this)
                .create();
        dialog.show();
        // The custom layout is set after show() because AlertDialog installs its own content when
        // it is first shown and would replace a view set earlier.
        dialog.getWindow().setContentView(layout);
        TextView mTitle = (TextView)layout.findViewById(R.id.title_text);
        TextView mContent = (TextView)layout.findViewById(R.id.content_text);
        Button mCancelButton = (Button)layout.findViewById(R.id.cancel_button);
        Button mSureButton = (Button)layout.findViewById(R.id.sure_button);

        mTitle.setText("家人共享");
        mContent.setText("分享内容涉及敏感信息,请谨慎分享(建议分享给家人)");
        mCancelButton.setText("取消");
        mSureButton.setText("确定");

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        mSureButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // The window is dimmed before the popup appears and restored by the dismiss
                // listener below, which also runs when itemClick dismisses the popup.
                backgroundAlpha(0.5F);
                NewPolicyDealtisActivity.this.mPopWindow = new SharePopupWindow(NewPolicyDealtisActivity.this, itemClick);

                mPopWindow.showAtLocation((View) findViewById(R.id.policy_dealtis2), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    public void onDismiss() {
                        backgroundAlpha(1.0F);
                    }
                });
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window: 0.5 dims it behind the popup and 1.0
     * restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Handles the four share targets in the popup. The popup is dismissed first, which restores
     * the window alpha; each target then checks that its client is installed and warns if not. All
     * four send the same title and message plus a link built from URL_BASE and orderNo, and read
     * mPolicyDetails, which is set only after the details event.
     */
    private View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPopWindow.dismiss();
            switch (v.getId()) {
                case R.id.wx_text:
                    if (isWeixinAvilible(NewPolicyDealtisActivity.this)) {
                        ShareUtils.getInstance()
                                .shareWeChat(mPolicyDetails.getRrbxProductName(),
                                        "你的家人在人人保险精心挑选了一份贴心保障来见证你们的亲情，快来瞧瞧吧"
                                        , UrlConstant.URL_BASE + "/mobile/share/share_insurance_policy.html?orderNo=" + orderNo, mShareBitmap);
                    } else {
                        ToastUtils.warn("您还没有安装微信，请先安装微信客户端");
                    }
                    break;
                case R.id.wx_friend_text:
                    if (isWeixinAvilible(NewPolicyDealtisActivity.this)) {
                        ShareUtils.getInstance()
                                .shareMoment(mPolicyDetails.getRrbxProductName(),
                                        "你的家人在人人保险精心挑选了一份贴心保障来见证你们的亲情，快来瞧瞧吧",
                                        UrlConstant.URL_BASE + "/mobile/share/share_insurance_policy.html?orderNo=" + orderNo, mShareBitmap);
                    } else {
                        ToastUtils.warn("您还没有安装微信，请先安装微信客户端");
                    }
                    break;
                case R.id.qq_text:
                    if (isQQClientAvailable(NewPolicyDealtisActivity.this)) {
                        // The QQ shares also take the activity and a picture URL instead of the
                        // bitmap.
                        ShareUtils.getInstance().shareQQFriend(NewPolicyDealtisActivity.this, mPolicyDetails.getRrbxProductName(), "你的家人在人人保险精心挑选了一份贴心保障来见证你们的亲情，快来瞧瞧吧", UrlConstant.URL_BASE + "/mobile/share/share_insurance_policy.html?orderNo=" + orderNo, UrlConstant.URL_BASE + "/pro_img/pro_share_img/app.jpg");
                    } else {
                        ToastUtils.warn("您还没有安装QQ，请先安装QQ客户端");
                    }
                    break;
                case R.id.qq_zone_text:
                    if (isQQClientAvailable(NewPolicyDealtisActivity.this)) {
                        ShareUtils.getInstance().shareQzone(NewPolicyDealtisActivity.this, mPolicyDetails.getRrbxProductName(), "你的家人在人人保险精心挑选了一份贴心保障来见证你们的亲情，快来瞧瞧吧", UrlConstant.URL_BASE + "/mobile/share/share_insurance_policy.html?orderNo=" + orderNo, UrlConstant.URL_BASE + "/pro_img/pro_share_img/app.jpg");
                    } else {
                        ToastUtils.warn("您还没有安装QQ，请先安装QQ客户端");
                    }
                    break;
            }
        }
    };
    @Override
    protected void onDestroy() {
        // A still-showing dialog is dismissed so its window does not outlive the activity;
        // unregistering afterwards stops further events reaching this destroyed screen.
        if (this.progssdialog.isShowing()) {
            this.progssdialog.dismiss();
        }
        super.onDestroy();
        EventBus.getDefault()
                .unregister(this);
    }
    /**
     * Only the four photo views are registered here. A tap opens the viewer only if the tag is
     * within imglist's size and the slot was filled, so it has an mImageMap entry; the viewer gets
     * the full imglist, nulls included, and that entry minus 1, e.g. slot 3 in the "u1,a,u3" case
     * sends index 1.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.content_image:
                // Casting the Object tag to int unboxes the Integer set in initview.
                if (((int)view.getTag() <=  imglist.size()) && mImageMap.get(view.getTag()) != null) {
                    Intent intent = new Intent(this, ImageActivity.class);
                    intent.putStringArrayListExtra("list", (ArrayList<String>) imglist);
                    intent.putExtra("index", mImageMap.get(view.getTag()) - 1);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_normal_enter, R.anim.anim_normal_exit);
                }
                break;
            default:break;
        }
    }
}

/*
 * Shows the invite-friends screen and lets the user view, save or share an invite code. On init it
 * registers with EventBus, binds the views and calls ApiClient.inviteFriend. The reply arrives as
 * an InviteFriend event on the main thread, is stored in mInviteFriend and fills the counters and
 * images. The saving, dialog-image and share paths all read that stored object, so before it
 * arrives those paths do nothing. Clicking the code area opens a dialog whose save button saves
 * the code image on a worker thread and posts a SaveImgEvent. Clicking the claims area opens a
 * share popup.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.bean.InviteFriend;
import com.pribevan.event.SaveImgEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.view.SharePopupWindow;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.ScannerUtils;
import com.pribevan.utils.ShareUtils;
import com.pribevan.utils.SystemUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * @description :邀请好友
 */

public class InvitefriendsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A new popup is built on every click of the claims area. itemsOnClick dismisses it first,
     * which relies on this having been assigned by that click.
     */
    private SharePopupWindow mPopWindow;
    private TextView mgonenum;
    private TextView rewardnum;
    private ImageView mBackground;
    private ImageView mCodeImg;
    private RelativeLayout claimsroom;
    /**
     * This is null until the InviteFriend event arrives. The save runnable and the share handler
     * both return early while it is null.
     */
    private InviteFriend mInviteFriend;
    private AnimationDrawable animationDravable;
    /**
     * Decoded once in findview and passed as the thumbnail to shareWeChat and shareMoment. The QQ
     * shares pass a server image path instead.
     */
    private Bitmap mShareBitmap;

    @Override
    protected void init() {
        // Registering before the request means the InviteFriend event posted in reply has a
        // subscriber. It is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        // findview assigns animationDravable, which onResume and onPause use.
        findview();
        ApiClient.inviteFriend();
    }

    private void findview() {
        mShareBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.shrae_app_icon);
        mBackground = (ImageView) findViewById(R.id.activity_invitefriends_topimgroom);
        mCodeImg = (ImageView) findViewById(R.id.activity_invitefriends_rightitemroom_codebigimg);
        claimsroom = (RelativeLayout) findViewById(R.id.activity_invitefriends_claimsroom);
        // The cast requires the claims area's layout background to be an AnimationDrawable; any
        // other drawable throws ClassCastException here.
        animationDravable = (AnimationDrawable) claimsroom.getBackground();
        mgonenum = (TextView) findViewById(R.id.activity_invitefriends_leftitemroom_gonenum);
        rewardnum = (TextView) findViewById(R.id.activity_rewords_centeritemroom_rewardnum);
        RelativeLayout mCodeRelative = (RelativeLayout) findViewById(R.id.activity_invitefriends_rightitemroom_codeinvite);
        mCodeRelative.setOnClickListener(this);
        claimsroom.setOnClickListener(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_invitefriends;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopped on pause and restarted on resume, so the frame animation runs only while the
        // screen is in the foreground.
        animationDravable.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        animationDravable.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_invitefriends_rightitemroom_codeinvite:   //点击显示二维码弹窗。
                LayoutInflater inflater = LayoutInflater.from(InvitefriendsActivity.this);
                RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_invite_code, null);
                // A fresh dialog and layout are inflated on every click; nothing is kept between
                // clicks.
                final Dialog dialog = new Dialog(InvitefriendsActivity.this, R.style.code_dialog);
                RelativeLayout mlayoutBg = (RelativeLayout) layout.findViewById(R.id.two_code_bg);
                ImageView mSaveImg = (ImageView) layout.findViewById(R.id.save_img);
                mlayoutBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_two_code));
                mlayoutBg.setGravity(Gravity.CENTER);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // The content view is set on the window after show(). The views looked up from
                // layout before and after this call are the ones displayed.
                dialog.getWindow().setContentView(layout);
                ImageView mCodeImageview = (ImageView) layout.findViewById(R.id.code_image);
                // The code image is loaded only when the URL is non-empty; otherwise it keeps the
                // dialog layout's own image.
                if (mInviteFriend != null && mInviteFriend.getImgurl() != null && !mInviteFriend.getImgurl().equals("")) {
                    ImageViewUtils.display(mInviteFriend.getImgurl(), mCodeImageview, R.drawable.ic_default_load, R.drawable.ic_default_failed, this);
                }
                mSaveImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving runs off the main thread, and each tap starts another thread.
                        new Thread(saveImgRunnable).start();
                    }
                });
                break;
            case R.id.activity_invitefriends_claimsroom:   //点击领取弹窗。
                // Dims the activity to half alpha; the dismiss listener below restores full alpha.
                SystemUtils.backgroundAlpha(InvitefriendsActivity.this, 0.5f);
                mPopWindow = new SharePopupWindow(InvitefriendsActivity.this, itemsOnClick);
                mPopWindow.showAtLocation((View) InvitefriendsActivity.this.findViewById(R.id.activity_invitefriends_main),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        SystemUtils.backgroundAlpha(InvitefriendsActivity.this, 1.0f);
                    }
                });
                break;
        }
    }

    /**
     * saveImgRunnable posts this from its worker thread. Delivery through onEventMainThread lets
     * the toast be shown on the UI thread.
     */
    public void onEventMainThread(SaveImgEvent saveImgEvent) {
        ToastUtils.right("保存成功");
    }

    private Runnable saveImgRunnable = new Runnable() {
        @Override
        public void run() {
            // Copies the field to a local so that the null check and the later getImgurl call use
            // the same object, even if a new InviteFriend event replaces the field meanwhile.
            InviteFriend inviteFriend = mInviteFriend;
            if (inviteFriend == null)
                return;
            ScannerUtils.saveImageToGallery(InvitefriendsActivity.this, ImageViewUtils.urlToBitMap(inviteFriend.getImgurl()), ScannerUtils.ScannerType.RECEIVER);
            EventBus.getDefault().post(new SaveImgEvent("SaveImgEvent"));
        }
    };

    ///获取邀请好友信息
    public void onEventMainThread(InviteFriend inviteFriend) {
        // Kept for the dialog, the save runnable and the share handler, which all read this field
        // later.
        mInviteFriend = inviteFriend;
        mgonenum.setText(NullUtils.handleString(mInviteFriend.getSpread()));
        rewardnum.setText(NullUtils.handleString(mInviteFriend.getTotal()));
        // Background and code images use the same loading and failure placeholders. Both URLs go
        // through NullUtils.handleString first.
        ImageViewUtils.display(NullUtils.handleString(mInviteFriend.getBackground()), mBackground, R.drawable.ic_default_load, R.drawable.ic_default_failed, InvitefriendsActivity.this);
        ImageViewUtils.display(NullUtils.handleString(mInviteFriend.getImgurl()), mCodeImg, R.drawable.ic_default_load, R.drawable.ic_default_failed, InvitefriendsActivity.this);
    }

    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup is dismissed before the null check, so it closes even when no invite data
            // has arrived yet.
            mPopWindow.dismiss();
            if (mInviteFriend == null)
                return;
            switch (v.getId()) {
                case R.id.wx_text:
                    // Each share case checks for the matching client first and shows a warning
                    // toast instead of sharing when the check fails.
                    if (!isWeixinAvilible(InvitefriendsActivity.this)) {
                        ToastUtils.warn("您还没有安装微信，请先安装微信客户端");
                    } else {
                        // All four share targets send the same fixed title and text with the
                        // invite URL from mInviteFriend.
                        ShareUtils.getInstance().shareWeChat("我在人人保险等着你", "这简直就是为你量身定制的保障，还有你找不到的最低价，我在人人保险等着你", mInviteFriend.getUrl(), mShareBitmap);
                    }
                    break;
                case R.id.wx_friend_text:
                    if (!isWeixinAvilible(InvitefriendsActivity.this)) {
                        ToastUtils.warn("您还没有安装微信，请先安装微信客户端");
                    } else {
                        ShareUtils.getInstance().shareMoment("我在人人保险等着你", "这简直就是为你量身定制的保障，还有你找不到的最低价，我在人人保险等着你", mInviteFriend.getUrl(), mShareBitmap);
                    }
                    break;
                case R.id.qq_text:
                    if (!isQQClientAvailable(InvitefriendsActivity.this)) {
                        ToastUtils.warn("您还没有安装QQ，请先安装QQ客户端");
                    } else {
                        // The QQ variants take the activity and a remote image path built from
                        // URL_BASE rather than the local bitmap.
                        ShareUtils.getInstance().shareQQFriend(InvitefriendsActivity.this, "我在人人保险等着你", "这简直就是为你量身定制的保障，还有你找不到的最低价，我在人人保险等着你", mInviteFriend.getUrl(), UrlConstant.URL_BASE + "/pro_img/pro_share_img/app.jpg");
                    }
                    break;

                case R.id.qq_zone_text:
                    if (!isQQClientAvailable(InvitefriendsActivity.this)) {
                        ToastUtils.warn("您还没有安装QQ，请先安装QQ客户端");
                    } else {
                        ShareUtils.getInstance().shareQzone(InvitefriendsActivity.this, "我在人人保险等着你", "这简直就是为你量身定制的保障，还有你找不到的最低价，我在人人保险等着你", mInviteFriend.getUrl(), UrlConstant.URL_BASE + "/pro_img/pro_share_img/app.jpg");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}

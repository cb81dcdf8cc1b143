/*
 * Shows an introduction screen with an endlessly panning image and an apply button whose behaviour
 * depends on the login token and the expert-application status. When a token is present, status is
 * requested through ApiClient.whetherexpert on start and on every restart. The answers arrive
 * through EventBus on the main thread: ApplyExpertStatus sets up the button, Login triggers a
 * profile fetch, and MyInfo may hand the user on to ExpertVipActivity. EventBus registration in
 * init is paired with unregistration in onDestroy, which also stops the animation loop.
 */
package com.pribevan.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.bean.ApplyExpertStatus;
import com.pribevan.bean.Login;
import com.pribevan.bean.MyInfo;
import com.pribevan.ui.BaseActivity;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.PreferenceUtil;

import de.greenrobot.event.EventBus;

public class ExpertSpecialActivity extends BaseActivity {

    private AnimatorSet mAnimSet;
    private Button mApplyButton;
    private ApplyExpertStatus mApplyExpertStatus;

    @Override
    protected void init() {
        // Registration comes before the status request so the ApplyExpertStatus answer cannot
        // arrive unheard.
        EventBus.getDefault().register(this);
        initView();
        nextAnim();
        if (!ApiClient.getToken().equals("")) {
            ApiClient.whetherexpert();
        }
    }

    private ImageView mAniImage;

    public void initView() {
        mAniImage = (ImageView) findViewById(R.id.ani_image);
        mApplyButton = (Button) this.findViewById(R.id.apply_now_button);

        // Created here so nextAnim always finds a set to cancel, though nextAnim replaces it with
        // a fresh one.
        mAnimSet = new AnimatorSet();
        // Without a token the button only prompts for login; with a token this code attaches no
        // listener until an ApplyExpertStatus of type "0" arrives.
        if (ApiClient.getToken().equals("")) {
            mApplyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApiClient.checkLogin();
                }
            });
        }
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_details_introduction;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!ApiClient.getToken().equals("")) {
            ApiClient.whetherexpert();
        }
        nextAnim();
    }

    /**
     * Builds a 10 s cycle: translationX goes from -120 to 120 over 5 s, then back from 120 to -120
     * over 5 s, with the image scaled to 1.5 on both axes.
     */
    public void nextAnim() {
        mAniImage.setScaleX(1.5f);
        mAniImage.setScaleY(1.5f);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mAniImage, "translationX", -120f, 120f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mAniImage, "translationX", 120f, -120f);
        anim1.setDuration(5000);
        anim2.setDuration(5000);
        if (mAnimSet != null) {
            // Listeners are removed before cancel because cancelling an AnimatorSet also fires
            // onAnimationEnd, which would make MyAniListener restart the old set.
            mAnimSet.removeAllListeners();
            mAnimSet.cancel();
        }
        mAnimSet = new AnimatorSet();
        mAnimSet.play(anim2).after(anim1);
        mAnimSet.addListener(new MyAniListener());
        mAnimSet.start();
    }

    /**
     * Restarts mAnimSet from onAnimationEnd, so the pan repeats until the listener is removed; it
     * reads the field, so it always restarts the current set.
     */
    class MyAniListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mAnimSet.start();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_details_introduction) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", UrlConstant.URL_BASE + "/html/view/daren_aboutus.html");
            startActivity(intent);
        }
        // The superclass is called even when the item was handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_vip;
    }

    private ImageView createNewView() {
        ImageView ret = new ImageView(this);
        ret.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ret.setScaleType(ImageView.ScaleType.FIT_XY);
        ret.setImageResource(R.drawable.super_man_enjoy);
        return ret;
    }

    /**
     * Saves the user's ID card and real name under "id_card" and "real_name" after
     * NullUtils.handleString. Type "1" greys out and disables the button with the "申请中" label;
     * type "0" re-enables it and opens the application dialog on click; any other type leaves the
     * button as it was.
     */
    public void onEventMainThread(ApplyExpertStatus applyExpertStatus) {
        mApplyExpertStatus = applyExpertStatus;
        if (mApplyExpertStatus.getUser() != null) {
            PreferenceUtil.getInstance().putString("id_card", NullUtils.handleString(mApplyExpertStatus.getUser().getIdentityCard()));
            PreferenceUtil.getInstance().putString("real_name", NullUtils.handleString(mApplyExpertStatus.getUser().getRealname()));
        }
        if (mApplyExpertStatus.getType().equals("1")) {
            mApplyButton.setClickable(false);
            mApplyButton.setBackgroundColor(getResources().getColor(R.color.whiteClicked));
            mApplyButton.setText("申请中");
        } else if (mApplyExpertStatus.getType().equals("0")) {
            mApplyButton.setText("立即申请");
            mApplyButton.setClickable(true);
            mApplyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expertvipdialog();
                }
            });
        }
    }

    /**
     * 数据回调
     */
    public void onEventMainThread(Login login) {
        // Profile info is fetched only when the login result has both an access token and an
        // expiry and the stored token is non-empty; the MyInfo answer is handled below.
        if (login.getAccessToken() != null && login.getExpiresIn() != null) {
            if (!ApiClient.getToken().equals("")) {
                ApiClient.getMyInfo();
            }
        }
    }

    public void onEventMainThread(MyInfo myInfo) {
        // A uType of "11" replaces this screen with ExpertVipActivity, and finish() keeps Back
        // from returning here.
        if (NullUtils.handleString(myInfo.getuType()).equals("11")) {
            Intent intent = new Intent(this, ExpertVipActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void expertvipdialog() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_apply_expert, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // show() runs before setContentView so that the dialog's own content is installed first
        // and then replaced by the inflated layout.
        dialog.show();
        dialog.getWindow().setContentView(layout);
        Button noBtn = (Button) layout.findViewById(R.id.no_button);
        Button yesBtn = (Button) layout.findViewById(R.id.yes_button);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The yes button opens ApplyExpertActivity with a score extra of -1; both buttons
                // dismiss the dialog after starting their activity.
                intent.putExtra("score", -1);
                intent.setClass(ExpertSpecialActivity.this, ApplyExpertActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentweb = new Intent(ExpertSpecialActivity.this, WebActivity.class);
                intentweb.putExtra("url", UrlConstant.URL_BASE + "/mobile/expert/qa");
                startActivity(intentweb);
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Listeners come off before cancel for the same reason as in nextAnim; otherwise the end
        // callback would restart the animation after the screen is gone.
        if (mAnimSet != null) {
            mAnimSet.removeAllListeners();
            mAnimSet.cancel();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}

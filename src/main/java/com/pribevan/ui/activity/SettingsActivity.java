/*
 * Settings screen that routes taps on its rows to the password change screen, the feedback screen,
 * web pages, a version check or a logout dialog. init registers the activity on the EventBus,
 * looks up the views and then attaches click listeners, and onDestroy unregisters it. A version
 * check runs in two steps: tapping the version row only fires an ApiClient request, and the answer
 * comes back later as a VersionUpdate event that onEventMainThread turns into an update-agent call
 * or a toast. Logging out clears the token, posts an ExitLoginEvent and closes the screen.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.AppContext;
import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.bean.VersionUpdate;
import com.pribevan.event.ExitLoginEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.ToastUtils;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

/**
 * 设置
 * <p/>
 * 修改密码
 * 意见反馈
 * 关于我们
 * 退出账号
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 修改密码
     */
    private RelativeLayout mChangePasswordRelative;
    /**
     * 意见反馈
     */
    private RelativeLayout mFeedbackRelative;
    /**
     * 关于我们
     */
    private RelativeLayout mAboutUsRelative;
    /**
     * 资质认证
     */
    private RelativeLayout mAptituderelative;
    /**
     * 版本更新的布局
     */
    private RelativeLayout mVersionRelative;
    /**
     * 退出按钮
     */
    private Button mExitButton;
    /**
     * 版本更新text
     */
    private TextView mVersionText;
    /**
     * 版本更新描述
     */
    private TextView mVersionDescText;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_settings2;
    }

    @Override
    protected void init() {
        // Registration is what lets onEventMainThread receive VersionUpdate results; it is paired
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        onListener();
    }

    /**
     * Click listeners for the about-us and version rows are attached here, and the other four are
     * attached in onListener, so both methods must run before every row responds to taps.
     */
    public void initView() {
        mChangePasswordRelative = (RelativeLayout) findViewById(R.id.change_password_relative);
        mFeedbackRelative = (RelativeLayout) findViewById(R.id.feed_back_relative);
        mAboutUsRelative = (RelativeLayout) findViewById(R.id.about_us_relative);
        mVersionRelative = (RelativeLayout) findViewById(R.id.version_relative);
        mAptituderelative = (RelativeLayout) findViewById(R.id.aptitude_relative);
        mExitButton = (Button) findViewById(R.id.exit_button);
        mVersionText = (TextView) findViewById(R.id.version_text);
        mVersionDescText = (TextView) findViewById(R.id.version_desc_text);
        mAboutUsRelative.setOnClickListener(this);
        mVersionRelative.setOnClickListener(this);
        //如果已经登录的话，就显示退出登录按钮
        if (!ApiClient.getToken().equals("")) {
            mExitButton.setVisibility(View.VISIBLE);
        } else {
            mExitButton.setVisibility(View.GONE);
        }
        //设置当前版本
        mVersionText.setText("版本更新   v" + AppContext.getVersionName());

        // Compares the version name stored in preferences with the running version name: a
        // mismatch shows the check-for-update prompt, and a match shows the already-latest label.
        if (!PreferenceUtil.getInstance().getString("版本号").equals(AppContext.getVersionName())) {
            mVersionDescText.setText("检测更新");
        } else {
            mVersionDescText.setText("已是最新版本");
        }
    }


    private void onListener() {
        mChangePasswordRelative.setOnClickListener(this);
        mFeedbackRelative.setOnClickListener(this);
        mExitButton.setOnClickListener(this);
        mAptituderelative.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This shared Intent is used only by the password and about-us branches, while the
        // feedback and aptitude branches build their own.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.exit_button:
                showExitDialog();
                break;
            //跳转到更改密码页面
            case R.id.change_password_relative:
                intent.setClass(this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.feed_back_relative:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.about_us_relative:
                intent.setClass(this, WebActivity.class);
                // Web pages are addressed as the base URL constant plus a page path, passed to
                // WebActivity under the "url" extra.
                intent.putExtra("url", UrlConstant.URL_BASE + "/html/view/aboutus.html");
                startActivity(intent);
                break;
            //资质认证
            case R.id.aptitude_relative:
                Intent intent1 = new Intent(this, WebActivity.class);
                intent1.putExtra("url", UrlConstant.URL_BASE + "/html/view/new_cooperate.html");
                startActivity(intent1);
                break;
            case R.id.version_relative:
                // Only starts the request, so nothing on screen changes here; the result arrives
                // as a VersionUpdate event.
                ApiClient.getVersionUpdate();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 监听版本更新的结果
     *
     * @param versionUpdate 更新的结果
     */
    public void onEventMainThread(VersionUpdate versionUpdate) {
        // Dispatches on the types string: "1" starts a delta update over any network, "2" starts a
        // full-package update and installs a dialog listener, and "0" shows the already-latest
        // toast. Any other value does nothing.
        if (versionUpdate.getTypes().equals("1")) {
            UmengUpdateAgent.setUpdateOnlyWifi(false);
            UmengUpdateAgent.setDeltaUpdate(true);
            UmengUpdateAgent.update(this);
        } else if (versionUpdate.getTypes().equals("2")) {
            Log.e("TAG", "versionUpdate.getTypes().equals(\"2\")");
            UmengUpdateAgent.setUpdateOnlyWifi(false);
            UmengUpdateAgent.setDeltaUpdate(false);
            UmengUpdateAgent.update(this);
            // 监听版本强制更新的结果
            UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
                @Override
                public void onClick(int status) {
                    switch (status) {
                        case 5:
                            break;
                        default:
                            ToastUtils.warn("非常抱歉，您需要更新应用才能继续使用");
                    }
                }
            });

        } else if (versionUpdate.getTypes().equals("0")) {
            ToastUtils.warn("已是最新版本");
        }
    }

    /**
     * 显示退出的dialog
     */
    private void showExitDialog() {
        // The layout is inflated without a parent, and setContentView is called after show(), so
        // the custom layout replaces the content the AlertDialog sets up when it is shown.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(SettingsActivity.this).inflate(R.layout.dialog_delete, null);
        final Dialog dialog = new AlertDialog.Builder(SettingsActivity.this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);


        TextView mTitle = (TextView) layout.findViewById(R.id.title_text);
        TextView mContent = (TextView) layout.findViewById(R.id.content_text);
        Button mCancelButton = (Button) layout.findViewById(R.id.cancel_button);
        Button mSureButton = (Button) layout.findViewById(R.id.sure_button);

        mTitle.setText("退出登录");
        mContent.setText("确定要退出吗？");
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
                // The token is cleared before ExitLoginEvent is posted, so subscribers reacting to
                // the event see the logged-out state; the activity then finishes.
                ApiClient.cleanToken();
                dialog.dismiss();
                EventBus.getDefault().post(new ExitLoginEvent(""));
                SettingsActivity.this.finish();
            }
        });

    }
}

/*
 * Second step of password recovery: the user enters the verification code and a new password for
 * the phone number passed in the "phone" extra. A 60-second countdown starts right away and keeps
 * the resend text disabled until it ends. Resending repeats the version-plus-phone MD5 request and
 * restarts the countdown. Submitting shows a progress dialog and calls ResetPassword. Its
 * ForgetPasswordEvent triggers a login with the new password, and the resulting Login event either
 * stores the access token and expiry in preferences and fetches further account data, or shows a
 * failure toast. The same progressDialog instance flows from the submit tap into both login calls.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevan.AppContext;
import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.Login;
import com.pribevan.event.ForgetPasswordEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.Validator;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FindPassword2Activity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private TextInputLayout mPasswordWrapper;
    private TextInputLayout mCodeWrapper;
    private EditText mPasswordEdit;
    private EditText mCodeEdit;
    private Button mSureButton;
    private ImageView mPasswordImage;
    private TextView mGetCodeText;
    /**
     * Parity counter for the show-password toggle: odd means the next tap reveals, even means it
     * hides. Starting at 1 makes the first tap reveal.
     */
    private int i = 1;
    private String mPhoneStr;
    private TimeCount mTimeCount;
    /**
     * Created only when the submit button is tapped; the Login handler dismisses it, so it relies
     * on that tap having happened first.
     */
    private Dialog progressDialog;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_find_password2;
    }


    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        // 60000 ms in total with a tick every 1000 ms. CountDownTimer delivers ticks through a
        // main-thread Handler, so the first onTick runs after init has finished and initView has
        // found mGetCodeText.
        mTimeCount = new TimeCount(60000, 1000);
        mTimeCount.start();
        mPhoneStr = getIntent().getStringExtra("phone");
        initView();
    }


    public void initView() {
        mGetCodeText = (TextView) findViewById(R.id.get_code_button);
        mPasswordImage = (ImageView) findViewById(R.id.password_image);
        mPasswordWrapper = (TextInputLayout) findViewById(R.id.password_inputlayout);
        mCodeWrapper = (TextInputLayout) findViewById(R.id.code_inputlayout);
        mPasswordEdit = (EditText) mPasswordWrapper.getEditText().findViewById(R.id.password_edit);
        mCodeEdit = (EditText) mCodeWrapper.getEditText().findViewById(R.id.code_edit);
        mSureButton = (Button) findViewById(R.id.sure_button);
        mSureButton.setOnClickListener(this);
        mPasswordEdit.addTextChangedListener(this);
        mCodeEdit.addTextChangedListener(this);
        mPasswordWrapper.setHint("新密码");

        mGetCodeText.setOnClickListener(this);
        mPasswordImage.setOnClickListener(this);
    }

    public void onEventMainThread() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sure_button:
                progressDialog = ToastUtils.progressDialog(FindPassword2Activity.this, "请稍等...");
                progressDialog.show();
                // The dialog is handed to the API call; success comes back as a
                // ForgetPasswordEvent rather than a return value.
                ApiClient.ResetPassword(mPhoneStr, mCodeEdit.getText().toString(), mPasswordEdit.getText().toString(), progressDialog);
                break;
            case R.id.get_code_button://获取验证码
                String versionName = AppContext.getVersionName();
                String  phoneStr = versionName + mPhoneStr;
                String safeStr = getMD5(phoneStr);
                ApiClient.getForgetPasswordCode(mPhoneStr, safeStr);
                // Restarts the full 60-second window; the first tick disables the resend text
                // again.
                mTimeCount.start();
                break;
            case R.id.password_image://是否显示密码
                // Switching the input type between visible-password and password variations shows
                // or masks the characters already typed.
                if (i % 2 == 1) {
                    mPasswordImage.setImageResource(R.drawable.ic_eye_clicked);
                    mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    i++;
                } else {
                    mPasswordImage.setImageResource(R.drawable.ic_eye);
                    mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    i++;
                }
                break;
            default:
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mGetCodeText.setText("重新获取");
            mGetCodeText.setTextColor(getResources().getColor(R.color.white));
            mGetCodeText.setBackgroundResource(R.drawable.selector_button_sure);
            mGetCodeText.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickability is reapplied on every tick, so the resend text stays disabled for the
            // whole countdown.
            mGetCodeText.setClickable(false);
            mGetCodeText.setBackgroundResource(R.color.whiteClicked);
            // Integer division floors the seconds, e.g. 59999 ms shows "59s". The first span
            // colours the digits (index 0 up to length-1) orange2, and the second colours only the
            // trailing "s" black5.
            mGetCodeText.setText(millisUntilFinished / 1000 + "s");
            String strs = mGetCodeText.getText().toString();
            SpannableStringBuilder style = new SpannableStringBuilder(strs);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange2)), 0, strs.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black5)), strs.length() - 1, strs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mGetCodeText.setText(style);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // One watcher serves both fields, so focus decides which field gets its cursor moved to
        // the end of its own text.
        if (mCodeEdit.isFocused()) {
            mCodeEdit.setSelection(editable.toString().length());
        } else if (mPasswordEdit.isFocused()) {
            mPasswordEdit.setSelection(editable.toString().length());

        }
        // Enables submit when the code has at least six characters, e.g. "123456", and
        // Validator.isPassword accepts the password. A five-character code or a rejected password
        // greys the button out and makes it unclickable.
        if (mCodeEdit.getText().toString().length() >= 6 && Validator.isPassword(mPasswordEdit.getText().toString())) {
            mSureButton.setBackgroundResource(R.drawable.selector_button_sure);
            mSureButton.setTextColor(getResources().getColor(R.color.white));
            mSureButton.setClickable(true);
        } else {
            mSureButton.setBackgroundResource(R.color.whiteClicked);
            mSureButton.setTextColor(getResources().getColor(R.color.black5));
            mSureButton.setClickable(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching the views after the activity is gone.
        mTimeCount.cancel();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ForgetPasswordEvent forgetPasswordEvent) {
        // Logs in with the recovered phone number and the password just set, passing the same
        // progress dialog on so the Login handler can dismiss it.
        ApiClient.login(mPhoneStr, mPasswordEdit.getText().toString(), "", progressDialog, AppContext.getChannelName());

    }

    public void onEventMainThread(Login login) {
        progressDialog.dismiss();
        // Both the token and the expiry must be present; otherwise only a failure toast is shown.
        if (login.getAccessToken()!=null&&login.getExpiresIn()!=null) {
            PreferenceUtil.getInstance().putString("__key_token", login.getAccessToken());
            // The expiry is stored as the current epoch milliseconds plus the parsed expiresIn
            // value, e.g. "7200" adds 7200. A non-numeric value throws NumberFormatException here.
            PreferenceUtil.getInstance().putLong("__key_token_expires", System.currentTimeMillis() + Long.parseLong(login.getExpiresIn()));
            ApiClient.getRyToken("");
            ApiClient.getMyInfo();
            putdevicemessage();
            AppContext.getInstance().removeOtherActivity();
        } else {
            ToastUtils.wrong("登录失败，请重试！");
        }
    }

    public void putdevicemessage() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The resolution is sent as "width*height", e.g. "1080*1920". The network type is always
        // the literal "WIFI", followed by the SDK string, release name and device model.
        ApiClient.PutDeviceMessage(dm.widthPixels + "*" + dm.heightPixels, "WIFI", Build.VERSION.SDK, Build.VERSION.RELEASE, android.os.Build.MODEL);
    }

    /**
     * Produces the same value as FindPassword1Activity.getMD5 for the same version name and phone
     * number, with the same empty-string result if either exception is caught.
     */
    public String getMD5(String info) {
        String s = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(info.getBytes("UTF-8"));
            byte[] encryption = md5.digest();

            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < encryption.length; i++) {
                if (Integer.toHexString(0xff & encryption[i]).length() == 1) {
                    strBuf.append("0").append(Integer.toHexString(0xff & encryption[i]));
                } else {
                    strBuf.append(Integer.toHexString(0xff & encryption[i]));
                }
            }
            s = strBuf.toString();
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }

        return s;
    }
}

/*
 * Runs a two-stage phone sign-up screen. In stage one the button, labelled 注册, is enabled only for
 * a valid mobile number and requests an SMS code. The RegisterCodeEvent reply slides the overlay
 * away and starts the 60-second resend countdown, and the end of that animation shows the code and
 * password rows and relabels the button 完成. In stage two the button calls ApiClient.register once
 * phone, code and password are all valid. The Register reply stores the token and requests the
 * profile, and the MyInfo reply stores the profile, announces success and closes the screen.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.content.Intent;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.AppContext;
import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.MyInfo;
import com.pribevan.bean.Register;
import com.pribevan.event.RegisterCodeEvent;
import com.pribevan.event.RegisterSuccessEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.Validator;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Register2Activity extends BaseActivity implements View.OnClickListener,TextWatcher{
    private TextView mGetCodeText;
    private View mView;
    private ImageView mPasswordImage;
    private LinearLayout mHaveAccountLinear,mForgotPasswordLinear;
    private TextInputLayout mPhoneWrapper,mCodeWrapper,mPasswordWrapper;
    private EditText mPhoneEdit,mCodeEdit,mPasswordEdit;
    private Button mRegisterButton;
    private TimeCount mTimeCount;
    private AnimationSet mAnimationSet;
    private View mOverView;
    /**
     * False in stage one and set true when the overlay animation ends; afterTextChanged uses it to
     * choose which fields must be valid.
     */
    private boolean mOverViewMoved = false;
    /**
     * An odd count means the password is hidden. It starts at 1, so the first tap shows the
     * password (count becomes 2) and the next tap hides it (count 3).
     */
    private int mPasswordToggleCount = 1;
    private RelativeLayout mCodeRelative,mPasswordRelative;
    /**
     * Created by the 完成 click, and dismissed by the Register failure branch or the MyInfo handler.
     */
    private Dialog progressDialog;

    @Override
    protected void init(){
        EventBus.getDefault().register(this);

        mOverViewMoved = false;

        // 60000 ms in total with 1000 ms ticks, so the resend label shows whole seconds left and
        // unlocks after one minute.
        mTimeCount = new TimeCount(60000, 1000);
        initView();
        // The text watchers are already attached, so this prefill runs afterTextChanged and a
        // valid number enables the button at once.
        mPhoneEdit.setText(NullUtils.handleString(getIntent().getStringExtra("phone")));
    }

    public void initView(){
        mView = LayoutInflater.from(this).inflate(R.layout.activity_register2, null);
        mHaveAccountLinear = (LinearLayout) findViewById(R.id.have_account_relative);
        mForgotPasswordLinear = (LinearLayout) findViewById(R.id.forget_password_relative);
        mPasswordImage = (ImageView) findViewById(R.id.password_image);
        mPhoneWrapper = (TextInputLayout) findViewById(R.id.phone_inputlayout);
        mCodeWrapper = (TextInputLayout) findViewById(R.id.code_inputlayout);
        mPasswordWrapper = (TextInputLayout) findViewById(R.id.password_inputlayout);
        mOverView = findViewById(R.id.over_view);
        mPhoneEdit = (EditText) (mPhoneWrapper.getEditText().findViewById(R.id.phone_edit));
        mCodeEdit = (EditText) (mCodeWrapper.getEditText().findViewById(R.id.code_edit));
        mPasswordEdit = (EditText) (mPasswordWrapper.getEditText().findViewById(R.id.password_edit));;
        mRegisterButton = (Button) findViewById(R.id.register_button);
        mGetCodeText = (TextView) findViewById(R.id.get_code_button);
        mCodeRelative = (RelativeLayout) findViewById(R.id.code_relative);
        mPasswordRelative = (RelativeLayout) findViewById(R.id.password_relative);

        mHaveAccountLinear.setOnClickListener(this);
        mForgotPasswordLinear.setOnClickListener(this);
        mPasswordImage.setOnClickListener(this);
        mPhoneWrapper.setHint("手机号");
        mCodeWrapper.setHint("验证码");
        mPasswordWrapper.setHint("密码");
        mPhoneEdit.addTextChangedListener(this);
        mCodeEdit.addTextChangedListener(this);
        mPasswordEdit.addTextChangedListener(this);
        mRegisterButton.setOnClickListener(this);
        mGetCodeText.setOnClickListener(this);

        mAnimationSet = new AnimationSet(true);
        // The start and end Y values of the overlay slide come from the layout positions of the
        // phone wrapper and the password row, read at the moment initView runs.
        final int ToCode = mPhoneWrapper.getTop()+mPhoneWrapper.getHeight();
        final int ToPassword = mPasswordRelative.getTop()+mPasswordRelative.getHeight()-ToCode;
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, ToCode, Animation.RELATIVE_TO_PARENT, ToPassword);
        // A one-second slide; the switch to stage two happens only in onAnimationEnd, so the
        // button keeps its stage-one behaviour until then.
        mTranslateAnimation.setDuration(1000);
        mAnimationSet.addAnimation(mTranslateAnimation);
        // Keeps the overlay at its end position after the animation. onAnimationEnd then clears
        // it and hides the overlay, which would otherwise return over the stage-two rows.
        mAnimationSet.setFillEnabled(true);
        mAnimationSet.setFillAfter(true);
        mAnimationSet.setRepeatCount(0);
        mTranslateAnimation.setAnimationListener((new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Stage two begins here. The rows appear, and the button is relabelled and
                // disabled until afterTextChanged finds all three fields valid.
                mCodeRelative.setVisibility(View.VISIBLE);
                mPasswordRelative.setVisibility(View.VISIBLE);
                mRegisterButton.setText("完成");
                mRegisterButton.setBackgroundResource(R.color.whiteClicked);
                mRegisterButton.setTextColor(getResources().getColor(R.color.black5));
                mRegisterButton.setClickable(false);
                mOverViewMoved = true;
                mOverView.clearAnimation();
                mOverView.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }));
    }

    @Override
    protected int getContentViewId(){
        return R.layout.activity_register2;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.get_code_button:
                // An empty or malformed number is rejected with a toast before any request. A
                // valid one sends the code request and starts the countdown at once, without
                // waiting for the server.
                if(!mPhoneEdit.getText().toString().equals("")){
                    if(Validator.isMobile(mPhoneEdit.getText().toString())){
                        String versionName = AppContext.getVersionName();
                        // The request carries the plain number plus an MD5 of the app version name
                        // followed by the phone digits.
                        String phoneStr = versionName + mPhoneEdit.getText().toString();
                        String safeStr = getMD5(phoneStr);
                        ApiClient.getRegisterCode(mPhoneEdit.getText().toString(), safeStr);
                        mTimeCount.start();
                    }else ToastUtils.wrong("手机号格式错误");
                }else ToastUtils.wrong("手机号不能为空");
                break;
            case R.id.password_image:
                if(mPasswordToggleCount%2 == 1){
                    mPasswordImage.setImageResource(R.drawable.ic_eye_clicked);
                    // The visible-password variation shows the characters.
                    mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPasswordToggleCount ++;
                }else{
                    mPasswordImage.setImageResource(R.drawable.ic_eye);
                    mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPasswordToggleCount ++;
                }
                break;
            case R.id.register_button:
                // The button label selects the stage, so these literals must match the text set in
                // onAnimationEnd and the button's starting label.
                if(mRegisterButton.getText().toString().equals("注册")){
                    String versionName = AppContext.getVersionName();
                    String phoneStr = versionName + mPhoneEdit.getText().toString();
                    String safeStr = getMD5(phoneStr);
                    ApiClient.getRegisterCode(mPhoneEdit.getText().toString(), safeStr);
                    // This path does not start the countdown; the RegisterCodeEvent handler starts
                    // it when the reply arrives.
                    mRegisterButton.setClickable(false);
                }else if(mRegisterButton.getText().toString().equals("完成")){
                    // Validator.isPassword decides; the toast gives a 6 to 18 character rule.
                    if(Validator.isPassword(mPasswordEdit.getText().toString())){
                        progressDialog = ToastUtils.progressDialog(Register2Activity.this, "注册中...");
                        progressDialog.show();

                        String phone = mPhoneEdit.getText().toString();
                        String password = mPasswordEdit.getText().toString();
                        String code = mCodeEdit.getText().toString();
                        // The code is sent as typed; only afterTextChanged's minimum of six
                        // characters has been checked.
                        ApiClient.register(phone, password, code,
                                AppContext.getInstance().getChannelName());
                        mRegisterButton.setClickable(false);
                    }else{
                        ToastUtils.wrong("密码长度6-18位");
                    }
                }
                break;
            case R.id.have_account_relative:
                // Both links pass the typed phone to the next screen and close this one.
                intent = new Intent(Register2Activity.this, Login2Activity.class);
                intent.putExtra("phone", mPhoneEdit.getText().toString());
                startActivity(intent);
                finish();
                break;
            case R.id.forget_password_relative:
                intent = new Intent(Register2Activity.this, FindPassword1Activity.class);
                intent.putExtra("phone", mPhoneEdit.getText().toString());
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Keeps the cursor at the end of whichever field has focus.
        if(mPhoneEdit.isFocused()){
            mPhoneEdit.setSelection(s.toString().length());
        }else if(mCodeEdit.isFocused()){
            mCodeEdit.setSelection(s.toString().length());
        }else if(mPasswordEdit.isFocused()){
            mPasswordEdit.setSelection(s.toString().length());
        }
        // Stage one needs only a valid mobile number.
        if(!mOverViewMoved){
            if(Validator.isMobile(mPhoneEdit.getText().toString())){
                mRegisterButton.setBackgroundResource(R.drawable.selector_button_sure);
                mRegisterButton.setTextColor(getResources().getColor(R.color.white));
                mRegisterButton.setClickable(true);
            }else{
                mRegisterButton.setBackgroundResource(R.color.whiteClicked);
                mRegisterButton.setTextColor(getResources().getColor(R.color.black5));
                mRegisterButton.setClickable(false);
            }
        }
        if(mOverViewMoved){
            // Stage two needs all three: a valid mobile number, a code of at least 6 characters
            // and a valid password. If any check fails, the button is greyed and disabled.
            if(Validator.isMobile(mPhoneEdit.getText().toString()) && mCodeEdit.getText().toString().length()>=6 && Validator.isPassword(mPasswordEdit.getText().toString())){
                mRegisterButton.setBackgroundResource(R.drawable.selector_button_sure);
                mRegisterButton.setTextColor(getResources().getColor(R.color.white));
                mRegisterButton.setClickable(true);
            }else{
                mRegisterButton.setBackgroundResource(R.color.whiteClicked);
                mRegisterButton.setTextColor(getResources().getColor(R.color.black5));
                mRegisterButton.setClickable(false);
            }
        }
    }

    /**
     * Drives the resend label. It is started by a get-code click and again by each
     * RegisterCodeEvent, and cancelled in onDestroy so no tick touches a destroyed view.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Unlocks the label and sets it to 重新获取 so the code can be requested again.
            mGetCodeText.setText("重新获取");
            mGetCodeText.setTextColor(getResources().getColor(R.color.white));
            mGetCodeText.setBackgroundResource(R.drawable.selector_button_sure);
            mGetCodeText.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            mGetCodeText.setClickable(false);
            mGetCodeText.setBackgroundResource(R.color.whiteClicked);
            // Integer division gives whole seconds; for example 42999 ms shows as 42s.
            mGetCodeText.setText(millisUntilFinished / 1000 + "s");
            String strs = mGetCodeText.getText().toString();
            SpannableStringBuilder style = new SpannableStringBuilder(strs);
            // Colours every character but the last orange2 and the trailing s black5; for "42s"
            // the spans cover 0 to 2 and 2 to 3.
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange2)), 0, strs.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black5)), strs.length()-1, strs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mGetCodeText.setText(style);
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        mTimeCount.cancel();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes of info, 32 characters for the 16-byte
     * digest. It returns an empty string if MD5 or UTF-8 is unavailable.
     */
    public String getMD5(String info) {
        String s = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(info.getBytes("UTF-8"));
            byte[] encryption = md5.digest();
            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < encryption.length; i++) {
                // The 0xff mask maps negative bytes to 0 to 255 first. Integer.toHexString drops
                // leading zeros, so single-digit values get a 0 prefix: byte 0x0a gives "a",
                // stored as "0a".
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

    /**
     * Reply to ApiClient.register. A missing token or expiry counts as failure; otherwise the
     * session is saved and follow-up requests are sent.
     */
    public void onEventMainThread(Register register){
        Log.e("TAG","ExpiresIn" +  register.getExpiresIn());
        if(register.getAccessToken() == null || register.getExpiresIn() == null){
            progressDialog.dismiss();
            ToastUtils.wrong("注册失败");
        }else{
            PreferenceUtil.getInstance().putString("__key_token", register.getAccessToken());
            // The absolute expiry is the current millis plus ExpiresIn parsed as a long, so
            // ExpiresIn must be a decimal integer string.
            PreferenceUtil.getInstance().putLong("__key_token_expires",
                    System.currentTimeMillis()+Long.parseLong(register.getExpiresIn()));
            // The MyInfo reply, not this handler, dismisses the dialog and closes the screen.
            ApiClient.getMyInfo();

            putdevicemessage();
            String mClipboardString = PreferenceUtil.getInstance().getString("");
            Log.e("TAG","spread1");
            // The spread call is made only when the stored string is non-empty after
            // NullUtils.handleString.
            if(!NullUtils.handleString(mClipboardString).equals("")){
                Log.e("TAG","spread2,mClipboardString="+mClipboardString);
                ApiClient.spread(mClipboardString, "推广活动");
            }
        }
    }

    /**
     * Second half of sign-up: saves the profile bean and its id, name, type and avatar, posts
     * RegisterSuccessEvent, calls getRyToken, then closes.
     */
    public void onEventMainThread(MyInfo myInfo){
        progressDialog.dismiss();
        PreferenceUtil.getInstance().putBean("_key_my_info", myInfo);
        PreferenceUtil.getInstance().putString("__key_user_id", myInfo.getUid());
        PreferenceUtil.getInstance().putString("__key_name", myInfo.getName());
        PreferenceUtil.getInstance().putString("__key_utype", myInfo.getuType());
        PreferenceUtil.getInstance().putString("__key_avatar", myInfo.getAvatar());
        EventBus.getDefault().post(new RegisterSuccessEvent(""));
        ApiClient.getRyToken("");
        Register2Activity.this.finish();
    }

    /**
     * Sends the screen size as width*height in pixels, such as 1080*1920, with the SDK level,
     * release string and model. The network type is always the constant WIFI.
     */
    public void putdevicemessage(){
        DisplayMetrics dm = new DisplayMetrics();
        Register2Activity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        String Resolution = dm.widthPixels + "*" + dm.heightPixels;
        String NetType = "WIFI";
        String OSVersionInfo = Build.VERSION.SDK;
        String TelephoneSystemInfo = Build.VERSION.RELEASE;
        String TelephoneModelInfo = Build.MODEL;
        ApiClient.PutDeviceMessage(Resolution, NetType, OSVersionInfo, TelephoneSystemInfo, TelephoneModelInfo);
    }

    /**
     * The server accepted the code request: slide the overlay to enter stage two and start the
     * resend countdown.
     */
    public void onEventMainThread(RegisterCodeEvent registerCode){
        mOverView.startAnimation(mAnimationSet);
        mTimeCount.start();
    }
}

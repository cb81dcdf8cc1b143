/*
 * Logs a user in with a phone number and a code requested from the server. Tapping get-code
 * validates the number, sends it with an MD5 signature of the version name plus the phone, and
 * starts a 60-second countdown that locks the button. Tapping login validates both fields and
 * calls ApiClient.login. The resulting Login event stores the token, then requests the profile and
 * posts device details. The MyInfo event stores the profile, requests a Ry token and closes the
 * screen. A stored clickNum, set by 30 taps on a hidden layout, relaxes the code length check; the
 * event posted on the 30th tap switches the code field to text input.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.AppContext;
import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.Login;
import com.pribevan.bean.MyInfo;
import com.pribevan.event.EasterEggEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.Validator;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Login2Activity extends BaseActivity implements View.OnClickListener {
    private Button mLoginButton;
    private LinearLayout mForgotPasswordLinear, mRegisterLinear;
    private ImageView mPasswordImage;
    /**
     * i counts taps on the eye icon: an odd value shows the code and an even value hides it. Count
     * counts taps on the easter egg layout.
     */
    private int i = 1, Count = 0;
    private TextInputLayout mPhoneWrapper, mPasswordWrapper;
    private EditText mPhoneEdit, mCodeEdit;
    private Dialog progressDialog;
    private TimeCount mTimeCount;
    private TextView mGetCodeText;
    private RelativeLayout mEasterEggLayout;
    private boolean fromWeb;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login2;
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        initView();
        // Runs for 60 seconds and ticks once per second; it is started after each code request and
        // cancelled in onDestroy.
        mTimeCount = new TimeCount(60000, 1000);
        mPhoneEdit.setText(NullUtils.handleString(getIntent().getStringExtra("phone")));
        // Read from the launching intent; both outcomes of the profile handler finish the activity
        // anyway.
        fromWeb = getIntent().getBooleanExtra("fromWeb",false);
    }

    public void initView() {
        mPasswordImage = (ImageView) findViewById(R.id.password_image);
        mPhoneWrapper = (TextInputLayout) findViewById(R.id.name_inputlayout);
        mPasswordWrapper = (TextInputLayout) findViewById(R.id.password_inputlayout);
        mRegisterLinear = (LinearLayout) findViewById(R.id.register_linear);
        mForgotPasswordLinear = (LinearLayout) findViewById(R.id.forgot_password_linear);
        mLoginButton = (Button) findViewById(R.id.login_button);
        mGetCodeText = (TextView) findViewById(R.id.get_code_text);
        mEasterEggLayout = (RelativeLayout) findViewById(R.id.easter_egg_layout);
        mPhoneEdit = mPhoneWrapper.getEditText();
        mCodeEdit = mPasswordWrapper.getEditText();
        mPasswordImage.setOnClickListener(this);
        mPhoneWrapper.setHint("手机号");
        mPasswordWrapper.setHint("验证码");
        mGetCodeText.setText("获取验证码");
        mRegisterLinear.setOnClickListener(this);
        mForgotPasswordLinear.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        mGetCodeText.setOnClickListener(this);
        mEasterEggLayout.setOnClickListener(this);
        mCodeEdit.addTextChangedListener(new MyTextWatcher());
    }

    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the cursor at the end of the code field after each edit while the field has
            // focus.
            if (mCodeEdit.isFocused()) {
                mCodeEdit.setSelection(s.toString().length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.password_image:
                // i starts at 1, so the first tap shows the code as visible text and the second
                // tap hides it again.
                if (i % 2 == 1) {
                    mPasswordImage.setImageResource(R.drawable.ic_eye_clicked);
                    mCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    i++;
                } else {
                    mPasswordImage.setImageResource(R.drawable.ic_eye);
                    mCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    i++;
                }
                break;
            case R.id.get_code_text:
                if (!mPhoneEdit.getText().toString().equals("")) {
                    if (Validator.isMobile(mPhoneEdit.getText().toString())) {
                        String versionName = AppContext.getVersionName();
                        // The signature sent with the request is the MD5 hex of the app version
                        // name followed by the phone number.
                        String phoneStr = versionName + mPhoneEdit.getText().toString();
                        String safeStr = getMD5(phoneStr);
                        ApiClient.getRegisterCode(mPhoneEdit.getText().toString(), safeStr);
                        // The countdown starts as soon as the request is sent, not when it
                        // succeeds. Its ticks keep the button unclickable until it finishes.
                        mTimeCount.start();
                    } else {
                        ToastUtils.wrong("手机号格式错误");
                    }
                } else {
                    ToastUtils.wrong("手机号不能为空");
                }
                break;
            case R.id.login_button:
                String mUserNameStr = mPhoneEdit.getText().toString();
                String mCodeStr = mCodeEdit.getText().toString();
                if (mUserNameStr != null) {
                    if (mUserNameStr.equals("")) {
                        ToastUtils.wrong("手机号不能为空");
                    } else {
                        if (!Validator.isMobile(mUserNameStr)) {
                            ToastUtils.wrong("手机号格式不正确");
                        } else {
                            // clickNum is written as 30 by the easter egg case below and removed
                            // after a successful login. Below 30, the code must be exactly 6
                            // characters long, unless it is the exact 7-character string 0909090.
                            int clickNum = PreferenceUtil.getInstance().getInt("clickNum");
                            if (clickNum < 30) {
                                if (mCodeStr == null) {
                                    ToastUtils.wrong("验证码不能为空");
                                    break;
                                } else {
                                    if (mCodeStr.equals("")) {
                                        ToastUtils.wrong("验证码不能为空");
                                        break;
                                    } else {
                                        if (mCodeStr.length() != 6 && !mCodeStr.equals("0909090")) {
                                            ToastUtils.wrong("验证码长度必须为6位");
                                            break;
                                        }

                                    }
                                }
                            } else {
                                if (mCodeStr == null) {
                                    ToastUtils.wrong("验证码不能为空");
                                    break;
                                } else {
                                    if (mCodeStr.equals("")) {
                                        ToastUtils.wrong("验证码不能为空");
                                        break;
                                    } else {
                                        // With clickNum at 30 or more, any code of 5 or more
                                        // characters passes, for example 12345.
                                        if (mCodeStr.length() < 5) {
                                            ToastUtils.wrong("验证码错误");
                                            break;
                                        }
                                    }
                                }
                            }
                            progressDialog = ToastUtils.progressDialog(this, "登录中...");
                            progressDialog.show();
                            // The dialog is passed to ApiClient and is also kept here.
                            // onEvent(Login) dismisses it on failure, and
                            // onEventMainThread(MyInfo) dismisses it on success.
                            ApiClient.login(mUserNameStr, "pribevan", mCodeStr, progressDialog,AppContext.getInstance().getChannelName());
                        }
                    }
                } else {
                    ToastUtils.wrong("手机号不能为空");
                }
                break;
            case R.id.register_linear:
                Intent intent = new Intent(this, Register2Activity.class);
                intent.putExtra("phone",mPhoneEdit.getText().toString());
                startActivity(intent);
                // Register replaces this screen, while forgot-password leaves it on the back
                // stack.
                finish();
                break;
            case R.id.forgot_password_linear:
                Intent intent1 = new Intent(this, FindPassword1Activity.class);
                intent1.putExtra("phone",mPhoneEdit.getText().toString());
                startActivity(intent1);
                break;
            case R.id.easter_egg_layout:
                Count++;
                // Only the 30th tap stores the count and posts the event; later taps keep
                // incrementing the counter but post nothing.
                if (Count == 30) {
                    PreferenceUtil.getInstance().putInt("clickNum", Count);
                    EventBus.getDefault().post(new EasterEggEvent(Count));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimeCount.cancel();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Received by this activity because it registers itself in init. A count of 30 switches the
     * code field to plain text input; any other count switches it to numeric input.
     */
    public void onEvent(EasterEggEvent easterEggEvent) {
        if (easterEggEvent.count == 30) {
            mCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            mCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    /**
     * Runs on the posting thread. A login is accepted only when both token and expiry are present.
     * The expiry is stored as the current time in milliseconds plus expiresIn parsed as a long,
     * which throws if the value is not numeric. Removing clickNum restores the strict code check
     * for the next login.
     */
    public void onEvent(Login login) {
        if (login.getAccessToken() != null && login.getExpiresIn() != null) {
            PreferenceUtil.getInstance().putString("__key_token", login.getAccessToken());
            PreferenceUtil.getInstance().putLong("__key_token_expires", (System.currentTimeMillis() + Long.parseLong(login.getExpiresIn())));
            PreferenceUtil.getInstance().remove("clickNum");
            // The profile request leads to onEventMainThread(MyInfo), which dismisses the dialog
            // and closes this screen.
            ApiClient.getMyInfo();
            putdevicemessage();
        } else {
            progressDialog.dismiss();
            ToastUtils.wrong("登录失败，请重试！");
        }
    }

    public void onEventMainThread(MyInfo myInfo) {
        progressDialog.dismiss();
        // Stores the whole profile object and its separate fields under their own preference keys;
        // a null ranking is passed through handleString before it is stored.
        PreferenceUtil.getInstance().putBean("_key_my_info", myInfo);
        PreferenceUtil.getInstance().putString("__key_user_id", myInfo.getUid());
        PreferenceUtil.getInstance().putString("__key_name", myInfo.getName());
        PreferenceUtil.getInstance().putString("__key_utype", myInfo.getuType());
        PreferenceUtil.getInstance().putString("__key_avatar", myInfo.getAvatar());
        PreferenceUtil.getInstance().putString("_raking", NullUtils.handleString(myInfo.getRanking()));
        ApiClient.getRyToken("");
        if (fromWeb){
            finish();
        }else{
            finish();
        }
    }

    public void putdevicemessage() {
        // Sends the screen size as width*height (for example 1080*1920), a fixed network label,
        // and the build's SDK, release and model.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        ApiClient.PutDeviceMessage(dm.widthPixels + "*" + dm.heightPixels, "WIFI", Build.VERSION.SDK, Build.VERSION.RELEASE, Build.MODEL);
    }


    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button after the countdown so that a new code can be requested.
            mGetCodeText.setText("重新获取");
            mGetCodeText.setTextColor(getResources().getColor(R.color.white));
            mGetCodeText.setBackgroundResource(R.drawable.selector_button_sure);
            mGetCodeText.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mGetCodeText.setClickable(false);
            mGetCodeText.setBackgroundResource(R.color.whiteClicked);
            // Shows whole seconds left through integer division, so 59400 ms appears as 59s.
            mGetCodeText.setText(millisUntilFinished / 1000 + "s");
            String strs = mGetCodeText.getText().toString();
            SpannableStringBuilder style = new SpannableStringBuilder(strs);
            // Colors the digits and the trailing s with two separate spans of the same color.
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange2)), 0, strs.length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange2)), strs.length() - 1,
                    strs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mGetCodeText.setText(style);
        }
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes of info, which is 32 characters long. If
     * the digest or the encoding is unavailable, it returns an empty string.
     */
    public String getMD5(String info) {
        String s = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(info.getBytes("UTF-8"));
            byte[] encryption = md5.digest();

            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < encryption.length; i++) {
                // Masking with 0xff maps a negative byte into 0–255, so -1 becomes ff. A
                // single-digit result gets a leading zero, so 0x0a yields 0a, and every byte adds
                // two characters.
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

/*
 * Shake-to-draw-a-coupon screen built around the accelerometer. The listener is registered in
 * onResume and removed in onPause. A strong enough reading latches mSensorRunning and calls
 * dealSensor, which hides the coupon card, plays the shake animation, vibration and sound, and
 * requests a coupon through ApiClient. One second later the Handler stops the animation, slides
 * the card in and clears the latch, so the next shake can be detected. The server result arrives
 * over the EventBus either as a Coupon, which fills the card and enables tapping through to its
 * details, or as a NoCouponEvent, which shows a random consolation message.
 */
package com.pribevan.ui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.bean.Coupon;
import com.pribevan.event.NoCouponEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.TimeUtils;

import de.greenrobot.event.EventBus;

public class ShakeActivity extends BaseActivity implements SensorEventListener, View.OnClickListener {

    /**
     * 当前是否摇动的传感器
     */
    private boolean mSensorRunning = false;
    /**
     * 语音池
     */
    private SoundPool mSoundPool;
    /**
     * The ID returned by SoundPool.load; dealSensor passes it to play.
     */
    private int mSoundId;
    /**
     * 手机传感器信息
     */
    private SensorManager mSensorManager;
    /**
     * Stays null when the device has no accelerometer, and then onResume registers nothing, so
     * shakes are never detected.
     */
    private Sensor mSensor;
    /**
     * 加速度
     */
    private static final float ACCELERATE_VALUE = 17;
    /**
     * update_ui
     */
    private static final int UPDATE_VIEW = 1;
    /**
     * hide_ui
     */
    private static final int HIDE_VIEW = 2;
    /**
     * 震动
     */
    private Vibrator mVibrator;
    /**
     * 动画集合
     */
    private AnimationSet mAnimationSet;
    /**
     * 通知
     */
    private Handler mHander;
    /**
     * 震动的手势
     */
    private ImageView mshakeImage;
    /**
     * 震动手势的背景
     */
    private AnimationDrawable mShakeAnim;
    /**
     * 优惠券item
     */
    private RelativeLayout mCouponsRelative;
    /**
     * 优惠券的实体类
     */
    private Coupon mCoupon;
    /**
     * 优惠券的面值
     */
    private TextView mValueText;
    /**
     * 优惠券的单位
     */
    private TextView mUnitText;
    /**
     * 优惠券的标签
     */
    private TextView mTagText;
    /**
     * 优惠券的产品名称
     */
    private TextView mProductName;
    /**
     * 优惠券的有效期
     */
    private TextView mOverTime;
    /**
     * 规则说明
     */
    private TextView mRuleText;
    /**
     * 没有优惠券时的图片
     */
    private ImageView mNoCouponImage;
    /**
     * 没有优惠券时的描述
     */
    private TextView mNoCouponText;
    /**
     * 随机标签
     */
    private int mRandomInt = 0;


    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_shake;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_shake;
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    public void initData() {
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (mSensorManager != null) {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The set shares one interpolator. The translation moves the card from one full card
        // height below its place (Y from 1 to 0 relative to itself) up into position over 500 ms.
        mAnimationSet = new AnimationSet(true);
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation
                .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        mTranslateAnimation.setDuration(500);
        mAnimationSet.addAnimation(mTranslateAnimation);
        // Pool of up to 10 streams on the music stream; load returns an ID at once while the sound
        // decodes in the background.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        mSoundId = mSoundPool.load(this, R.raw.shake, 1);

        // UPDATE_VIEW both reveals the card and clears mSensorRunning, so shake detection resumes
        // only after the card is shown; HIDE_VIEW just hides the card.
        mHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case UPDATE_VIEW:
                        mCouponsRelative.startAnimation(mAnimationSet);
                        mCouponsRelative.setVisibility(View.VISIBLE);
                        mSensorRunning = false;
                        break;
                    case HIDE_VIEW:
                        mCouponsRelative.setVisibility(View.GONE);
                        break;
                }
            }
        };

    }


    public void initView() {
        mshakeImage = (ImageView) findViewById(R.id.shake_image);
        //摇动手机时候的动画
        mShakeAnim = (AnimationDrawable) mshakeImage.getBackground();
        mCouponsRelative = (RelativeLayout) findViewById(R.id.coupons_relative);
        mValueText = (TextView) findViewById(R.id.money_text);
        mUnitText = (TextView) findViewById(R.id.unit_text);
        mTagText = (TextView) findViewById(R.id.tag_text);
        mProductName = (TextView) findViewById(R.id.insurance_name_text);
        mOverTime = (TextView) findViewById(R.id.over_time_text);
        mRuleText = (TextView) findViewById(R.id.rule_text);
        mNoCouponImage = (ImageView) findViewById(R.id.no_coupon_image);
        mNoCouponText = (TextView) findViewById(R.id.no_coupon_text);
        mCouponsRelative.setOnClickListener(this);
        mRuleText.setOnClickListener(this);
    }

    /**
     * 优惠券摇动的结果
     *
     * @param coupon
     */
    public void onEventMainThread(Coupon coupon) {
        // Storing the coupon is what lets a tap on the card open its details. The views hidden by
        // the NoCouponEvent handler are restored here, though the unit and tag texts are made
        // visible without new text.
        this.mCoupon = coupon;
        mValueText.setVisibility(View.VISIBLE);
        mProductName.setVisibility(View.VISIBLE);
        mOverTime.setVisibility(View.VISIBLE);
        mUnitText.setVisibility(View.VISIBLE);
        mTagText.setVisibility(View.VISIBLE);
        mNoCouponImage.setVisibility(View.GONE);
        mNoCouponText.setVisibility(View.GONE);
        mValueText.setText(NullUtils.handleString(coupon.getValue()));
        mProductName.setText(NullUtils.handleString(coupon.getName()));
        // The end time is first passed through NullUtils.handleString and then formatted as
        // yyyy-MM-dd.
        mOverTime.setText("有效期至:" + TimeUtils.longToData(NullUtils.handleString(coupon.getEndTime()), "yyyy-MM-dd"));
        Log.e("TAG", "onEventMainThread" + coupon.toString());
    }


    /**
     * 优惠券摇动的结果
     *
     * @param noCouponEvent 没有优惠券时所发送的事件
     */
    public void onEventMainThread(NoCouponEvent noCouponEvent) {
        // With mCoupon null, taps on the card are ignored until a Coupon event arrives.
        this.mCoupon = null;
        mValueText.setVisibility(View.GONE);
        mUnitText.setVisibility(View.GONE);
        mTagText.setVisibility(View.GONE);
        mProductName.setVisibility(View.GONE);
        mOverTime.setVisibility(View.GONE);
        mNoCouponImage.setVisibility(View.VISIBLE);
        mNoCouponText.setVisibility(View.VISIBLE);

        // Math.random() is in [0, 1), so times 3 and truncated it gives 0, 1 or 2; for example 0.7
        // × 3 = 2.1 becomes 2. The default branch repeats case 2's text.
        mRandomInt = (int) (Math.random()*(3));

        switch (mRandomInt){
            case 0:
                mNoCouponText.setText("手气不佳，换只手来试试！");
                break;
            case 1:
                mNoCouponText.setText("没有摇到？洗个手试试！");
                break;
            case 2:
                mNoCouponText.setText("没有摇到？明天再来试试！");
                break;
            default:
                mNoCouponText.setText("没有摇到？明天再来试试！");
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the decoded sound when the screen is destroyed.
        if (mSoundPool != null) {
            mSoundPool.release();
        }
    }

    /**
     * 菜单点击事件
     *
     * @param item 菜单item
     * @return 返回菜单
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //查看款券的点击回调
        if (item.getItemId() == R.id.menu_shake) {
            //查看优惠券
            Intent intent = new Intent(this, CouponsActivity.class);
            intent.putExtra("fromShake", true);
            startActivity(intent);
        }
        // The menu tap is still passed to super, and super's result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Readings arrive at the fastest rate only while the screen is resumed, because onPause
        // unregisters the listener.
        if (mSensor != null) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Once a shake triggers, every reading is ignored until the UPDATE_VIEW message clears the
        // flag about 1 s later. A reading triggers when both |x| and |y| reach 17 or |z| alone
        // does: x=18 with y=18 triggers, x=20 with y=5 and z=9 does not.
        if (!mSensorRunning) {
            float[] values = event.values;
            //x轴摇动
            float x = Math.abs(values[0]);
            float y = Math.abs(values[1]);
            float z = Math.abs(values[2]);
            if ((x >= ACCELERATE_VALUE && y >= ACCELERATE_VALUE) || z >= ACCELERATE_VALUE) {
                mSensorRunning = true;
                dealSensor();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 处理传感器数据
     */
    public synchronized void dealSensor() {
        mHander.sendEmptyMessage(HIDE_VIEW);
        mShakeAnim.start();
        mVibrator.vibrate(200);
        ApiClient.getCoupons("摇一摇");
        mSoundPool.play(mSoundId, 1, 1, 0, 0, 1);
        mHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                mShakeAnim.stop();
                mHander.sendEmptyMessage(UPDATE_VIEW);
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.coupons_relative:
                // Before any result, or after a NoCouponEvent, mCoupon is null and the tap does
                // nothing.
                if (mCoupon != null) {
                    //跳转到优惠券详情
                    Intent intent = new Intent(this, CouponsDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("coupon", mCoupon);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.rule_text:
                // Opens the rules page, built from the base URL constant plus the coupon-play page
                // path, in WebActivity.
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", UrlConstant.URL_BASE + "/html/view/coupon_play.html");
                startActivity(intent);
                break;
        }

    }

}

/*
 * Robolectric tests of coupons won by shaking: a fresh user gets one coupon from the backend, its
 * row in the coupon list and its details screen are checked, and the details screen links to the
 * coupon's product. The shake screen runs on a fake accelerometer: shakeScreen registers the
 * sensor before the activity is set up, and shake() sends a single reading through the sensor
 * manager's shadow. A second shake by the same user brings up one of the no-luck messages.
 */
package com.pribevan.ui.activity;

import static com.pribevan.TestUtil.waitFor;
import static com.pribevan.ui.activity.BuyAndPayTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pribevan.R;
import com.pribevan.TestBackend;
import com.pribevan.bean.Coupon;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** My coupons and a coupon's details, shake for a coupon. */
@RunWith(RobolectricTestRunner.class)
public class CouponsActivityTest {
    static {
        TestBackend.start();
    }

    @Test
    public void myCouponsListTheCouponAndItsDetails() throws Exception {
        Shop.newUser();
        // Wins a coupon for this user straight from the backend; the "response" object carries its
        // end time for the expiry check below.
        JSONObject won = Shop.call("POST", "/coupon/random", "channel=%E6%91%87%E4%B8%80%E6%91%87").getJSONObject("response");
        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) coupons.findViewById(R.id.coupons_list_rececler);
        waitFor(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        // The new user holds exactly this one coupon.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("10", rowText(row, R.id.money_text));
        assertEquals("旅行险立减券", rowText(row, R.id.insurance_name_text));
        // The expiry line shows the end time as a day, formatted the way day() below does it.
        assertEquals("有效期至:" + day(won.getString("endTime")), rowText(row, R.id.over_time_text));

        row.performClick();
        // Shop.open returns the screen that the row click started.
        CouponsDetailsActivity details = Shop.open(coupons, CouponsDetailsActivity.class);
        assertEquals("10元优惠券", text(details, R.id.value_text));
        assertEquals("未使用", text(details, R.id.use_text));
        assertEquals("境外旅行意外险", text(details, R.id.coupons_apply_text));
        assertEquals("摇一摇", text(details, R.id.coupons_get_way_text));
        details.findViewById(R.id.use_coupons_text).performClick();
        // The use link opens the product the coupon applies to, passed as the productId extra.
        assertEquals("p1", Shop.open(details, ProductActivity.class).getIntent().getStringExtra("productId"));
    }

    @Test
    public void shakingWinsACouponOnceThenNoLuck() throws Exception {
        Shop.newUser();
        ShakeActivity shake = shakeScreen();
        shake(shake);
        // Both conditions are needed, because the same card is also shown for a miss, with the
        // amount hidden, as the second shake below shows.
        waitFor(() -> shake.findViewById(R.id.coupons_relative).getVisibility() == View.VISIBLE
                && text(shake, R.id.money_text).length() > 0);
        assertEquals("10", text(shake, R.id.money_text));
        assertEquals("旅行险立减券", text(shake, R.id.insurance_name_text));
        shake.findViewById(R.id.coupons_relative).performClick();
        // The details screen receives the won coupon as a serialized extra, which must name the
        // product it applies to.
        Coupon won = (Coupon) Shop.open(shake, CouponsDetailsActivity.class).getIntent().getSerializableExtra("coupon");
        assertEquals("p1", won.getProductId());

        shake(shake);
        View noLuck = shake.findViewById(R.id.no_coupon_text);
        waitFor(() -> noLuck.getVisibility() == View.VISIBLE && shake.findViewById(R.id.coupons_relative).getVisibility() == View.VISIBLE);
        // The miss text must be one of the three messages, any of which may be drawn.
        assertTrue(text(shake, R.id.no_coupon_text).matches("手气不佳，换只手来试试！|没有摇到？洗个手试试！|没有摇到？明天再来试试！"));
        assertEquals(View.GONE, shake.findViewById(R.id.money_text).getVisibility());
    }

    /** The shake screen on a phone with an accelerometer. */
    static ShakeActivity shakeScreen() {
        // Registers an accelerometer on the shadow sensor manager before the activity is built, so
        // one is present when the screen is set up.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return Robolectric.buildActivity(ShakeActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShakeActivity.class))
                .setup().get();
    }

    /** The accelerometer reports a shake (20 m/s² along z). */
    static void shake(ShakeActivity a) {
        SensorManager sensors = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor finds the accelerometer that shakeScreen added; without it this is null
        // and the event cannot be built.
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The event goes to every listener registered with the manager, so the screen reacts as it
        // would to a real reading.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 0f, 20f}).build());
    }

    static String rowText(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String day(String millis) {
        // Parses an epoch-millisecond string and formats it as year-month-day in the JVM's default
        // time zone; a non-numeric string throws NumberFormatException.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(millis)));
    }
}

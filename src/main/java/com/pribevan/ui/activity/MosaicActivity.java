/*
 * Shows the mosaic layout and adds itself to the application's activity collection under its own
 * class.
 */
package com.pribevan.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.pribevan.AppContext;
import com.pribevan.R;

public class MosaicActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mosaic);
        AppContext.getInstance().addActivity(MosaicActivity.class, this);
    }
}

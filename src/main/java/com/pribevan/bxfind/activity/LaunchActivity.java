package com.pribevan.bxfind.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.trinea.android.common.util.PreferencesUtils;

import com.pribevan.bxfind.initializing.NavigationActivity;

/** Start: the guide on a first run (pref loggg unset), otherwise MainActivity on its home page. */
public class LaunchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferencesUtils.putInt(this, "isrefresh", 1);
		startActivity(new Intent(this, PreferencesUtils.getBoolean(this, "loggg", false)
				? MainActivity.class : NavigationActivity.class));
		finish();
	}
}

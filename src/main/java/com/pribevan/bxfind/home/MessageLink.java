/*
 * Shows the message_link layout as a static screen, with no views bound and no data loaded.
 */
package com.pribevan.bxfind.home;

import android.os.Bundle;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;

/**
 * 类说明手机消息中的链接界面
 */
public class MessageLink extends BaseActivity {
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.message_link);
	}
}

/*
 * Shows the message_richtext layout for a rich-text message screen; onCreate only sets the content
 * view.
 */
package com.pribevan.bxfind.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;

/**
 * 类说明手机消息中的富文本界面
 */
public class MessageRichtext extends BaseActivity implements View.OnClickListener{
	private RelativeLayout realtive;
	private Button lijilook;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.message_richtext);
	}
	/**
	 * Binds the container and the look button; it must run after setContentView so that
	 * findViewById can find them.
	 */
	private void findview() {
		realtive = (RelativeLayout) findViewById(R.id.message_activity_richtext);
		lijilook = (Button) findViewById(R.id.message_btn_look);
	}
	private void onListener() {

	}

	@Override
	public void onClick(View v) {

	}

}

/*
 * Shows a single account reminder message. onCreate reads the message id from the intent extras,
 * binds the views and then starts the inherited onRequest; getURL and execute supply the view URL
 * and a GET call. onRequestSuccess parses the JSON into ResponseDto<MessageSystem> and fills the
 * title, content and time. A parse error, like onRequestFailure, shows a toast. Both the back area
 * and the button close the screen.
 */
package com.pribevan.bxfind.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.MessageSystem;
import com.pribevan.bxfind.dto.ResponseDto;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/** 
 * @ClassName: AccountRemindList 
 * @Description: 账户提醒消息
 */
public class AccountRemindList extends BaseActivity implements View.OnClickListener{
	private TextView account_title;
	private TextView account_content;
	private TextView account_time;
	private Button btn;
	private String id;
	private ResponseDto<MessageSystem> accountMssage;
	private RelativeLayout back;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_message_list);
		
		// The opener passes the id under the key "accountmesageid". getURL reads it, so it must be
		// set before init starts the request.
		id = this.getIntent().getExtras().getString("accountmesageid");
		Log.i("devlog", id);
		
		// Views are bound before the request starts, because onRequestSuccess writes into them.
		findview();
		init();
	}
	
	private void findview() {
		account_title = (TextView) findViewById(R.id.account_message_list_title);
		account_content = (TextView) findViewById(R.id.account_message_list_content);
		account_time = (TextView) findViewById(R.id.account_message_list_time);
		btn = (Button) findViewById(R.id.account_message_btn);
		btn.setOnClickListener(this);
		back = (RelativeLayout) findViewById(R.id.account_activity_list);
		back.setOnClickListener(this);
	}
	
	private void init() {
		onRequest();
	}
	
	@Override
	public String getURL() {
		// The id is appended as a query parameter, so a null id yields "id=null".
		return ApplicationConstant.URL_BASE + "/user/message/view?id=" + id;
	}
	
	@Override
	public RequestHandle execute(com.loopj.android.http.AsyncHttpClient asyncHttpClient,
			String url, Header[] headers, HttpEntity entity,
			ResponseHandlerInterface responseHandler) {
		// Sends a GET with null request params, so the entity argument is ignored here.
		return asyncHttpClient
				.get(this, url, headers, null, responseHandler);
	} 
	
	@Override
	public void onRequestSuccess(String content) {
		Log.i("devlog", content);
		// Malformed JSON is routed to the same toast as a network failure, and the views keep
		// their layout text.
		try {
			accountMssage = new Gson().fromJson(content, new TypeToken<ResponseDto<MessageSystem>>(){}.getType());
		} catch (JsonSyntaxException e) {
			onRequestFailure();
			return;
		}
		// Either a null parse result or a missing response object leaves the views untouched.
		if (accountMssage != null && accountMssage.response != null) {
			account_title.setText(accountMssage.response.tit);
			account_content.setText(accountMssage.response.content);
			account_time.setText(accountMssage.response.createdtime);
		}
	}
	@Override
	public void onRequestFailure() {
		Toast.makeText(AccountRemindList.this, "数据异常，请联系客服", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onClick(View v) {
		// The back area and the button both just finish the activity.
		switch (v.getId()) {
		case R.id.account_activity_list:
			this.finish();
			break;

		case R.id.account_message_btn:
			this.finish();
			break;	
		default:
			break;
		}
	}
}

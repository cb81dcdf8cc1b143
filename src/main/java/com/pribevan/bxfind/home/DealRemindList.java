/*
 * Shows one trade reminder message. onCreate takes the message id from the "deal_id" extra, binds
 * the title, content and time views and the close controls, then starts the inherited onRequest.
 * getURL and execute issue a GET to the message view endpoint. onRequestSuccess parses the JSON
 * into ResponseDto<MessageSystem> and fills the three text views, while onRequestFailure shows a
 * toast. Both the back area and the button finish the activity.
 */
package com.pribevan.bxfind.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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
 * @ClassName: DealRemindList 
 * @Description: 交易提醒消息
 */
public class DealRemindList extends BaseActivity implements View.OnClickListener {
	private String id;
	private ResponseDto<MessageSystem> ms;
	private Button btn_deal;
	private TextView deal_content;
	private TextView deal_time;
	private TextView deal_tit;
	private RelativeLayout back;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_message_list);
		
		// The id must be read before init, because getURL builds the request from it.
		id = this.getIntent().getExtras().getString("deal_id");
		// Views are bound before the request so onRequestSuccess has targets to write into.
		findview();
		init();
	}
	
	private void findview() {
		deal_content = (TextView) findViewById(R.id.deal_message_list_content);
		deal_time = (TextView) findViewById(R.id.deal_message_list_time);
		deal_tit = (TextView) findViewById(R.id.deal_message_list_title);
		btn_deal = (Button) findViewById(R.id.deal_message_btn);
		btn_deal.setOnClickListener(this);
		back = (RelativeLayout) findViewById(R.id.deal_activity_list);
		back.setOnClickListener(this);
	}
	
	private void init() {
		onRequest();
	}
	
	@Override
	public String getURL() {
		// Uses the same view endpoint as the account reminder screen. Only the id differs.
		return ApplicationConstant.URL_BASE + "/user/message/view?id=" + id;
	}
	
	@Override
	public RequestHandle execute(com.loopj.android.http.AsyncHttpClient client,
			String url, Header[] headers, HttpEntity entity,
			ResponseHandlerInterface responseHandler) {
		
		// A GET with null params, so the entity argument is not used.
		return client
				.get(this, url, headers, null, responseHandler);
	}

	@Override
	public void onRequestSuccess(String content) {
		// Gson maps the body into the generic envelope through the TypeToken, which keeps the
		// MessageSystem type argument.
		ms = new Gson().fromJson(content, new TypeToken<ResponseDto<MessageSystem>>(){}.getType());
		
		// The views are updated only when both the envelope and its response are non-null.
		if (ms != null && ms.response != null) {
			deal_content.setText(ms.response.content);
			deal_time.setText(ms.response.createdtime);
			deal_tit.setText(ms.response.tit);
		}
	}
	
	@Override
	public void onRequestFailure() {
		Toast.makeText(DealRemindList.this, "数据异常，请联系客服", Toast.LENGTH_SHORT)
		.show();
	}
	
	@Override
	public void onClick(View v) {
		// The back area and the button both finish the activity.
		switch (v.getId()) {
		case R.id.deal_activity_list:
			this.finish();
			break;
		case R.id.deal_message_btn:
			this.finish();
			break;
		default:
			break;
		}
	}
}

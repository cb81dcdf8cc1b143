/*
 * Loads the current user's commission records from the server and shows them in a list, or a hint
 * text when there are none. onCreate finds the views, creates the empty slist and sends the
 * request. onRequestSuccess parses the orders with gson, flattens every order's commissions into
 * slist and builds an InsOrderAdapter over it. Tapping the back view finishes the activity.
 */
package com.pribevan.bxfind.account;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.adapter.InsOrderAdapter;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.InsOrderDto;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.dto.SingleRate;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class InsOrderActivity extends BaseActivity implements View.OnClickListener {
	private ListView lv;
	private TextView hint;
	private ResponseDto<List<InsOrderDto>> collectiondto;
	/**
	 * Flat list of every SingleRate across all returned orders, the data behind oadapter.
	 */
	private List<SingleRate> slist;
	private InsOrderAdapter oadapter=null;
	private View backroom;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_order_activity);
		findview();
		setview();
		setlistener();
	}
	private void setview() {
		slist=new ArrayList<SingleRate>();
		onRequest();
	}
	private void setlistener() {
		backroom.setOnClickListener(this);
	}	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public String getURL() {
		// Requests commissions of every state in a single call with no paging.
		return ApplicationConstant.URL_BASE + "/user/account/expert/getListByCommission?stateType=All";
	}
	@Override
	public RequestHandle execute(com.loopj.android.http.AsyncHttpClient client, String url,
			Header[] headers, HttpEntity requestentity, ResponseHandlerInterface response) {
		// Plain GET; the request entity is not sent.
		return client.get(this, url, headers, null, response);
	}
	@Override
	public void onRequestSuccess(String jsonStr) {
		Log.i("insorder", jsonStr);
		Gson gson = new Gson();
		collectiondto = gson.fromJson(jsonStr,
				new TypeToken<ResponseDto<List<InsOrderDto>>>() {
				}.getType());
		// A null parse result or null list leaves both views unchanged; an empty list shows the
		// hint instead of the list.
		if(collectiondto!=null&&collectiondto.response!=null){
			if(collectiondto.response.size()!=0){
				hint.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
				// Copies commissions order by order, so orders holding 2 and 3 commissions give
				// five rows in that order.
				for(int i=0;i<collectiondto.response.size();i++){
					for(int j=0;j<collectiondto.response.get(i).commissions.size();j++){
						slist.add(collectiondto.response.get(i).commissions.get(j));
					}
				}
				// A new adapter over slist is created on each success instead of updating an
				// existing one.
				oadapter=new InsOrderAdapter(this, slist);
				lv.setAdapter(oadapter);
				oadapter.notifyDataSetChanged();
			}else{
				hint.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
			}
		}
	}
	private void findview() {
		backroom=(View)findViewById(R.id.client_order_activity_backroom);
		lv=(ListView)findViewById(R.id.client_order_activity_main_list);
		hint=(TextView)findViewById(R.id.client_order_activity_main_hint);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.client_order_activity_backroom:
			finish();
			break;
		}
	}
}

/*
 * Lists orders whose bizStatus is wait, switching to a hint panel when none come back.
 * onCreateView inflates the fragment_two layout, binds the list and hint views, and then starts
 * the inherited onRequest. getURL and execute provide the target address and a GET call, and
 * onRequestSuccess decodes the JSON into OrderDto rows. findView has to run before onRequest,
 * since the reply handler uses lv and hint.
 */
package com.pribevan.bxfind.order;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseFragment;
import com.pribevan.bxfind.adapter.OrderAdapter;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.OrderDto;
import com.pribevan.bxfind.dto.ResponseDto;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class OrderFragmentONeone extends BaseFragment {

	private View messageLayout;
	private ListView lv;
	private OrderAdapter oadapter = null;
	/**
	 * Last decoded reply, overwritten by each successful response.
	 */
	private ResponseDto<List<OrderDto>> orderdto;
	private RelativeLayout lly_all;
	/**
	 * Shown instead of the list when the reply contains an empty order list.
	 */
	private RelativeLayout hint;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		messageLayout = inflater.inflate(R.layout.fragment_two ,container,false);
		findView(messageLayout);
		initView();
		// Placed after findView because onRequestSuccess depends on lv and hint being non-null.
		onRequest();
		return messageLayout;
	}

	private void findView(View view) {
		lv = (ListView) view.findViewById(R.id.fragment_two_list);
		hint = (RelativeLayout) view.findViewById(R.id.fragment_two_main_hint);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initView(){
		
	}
	
	
	@Override
	public String getURL() {
		// Only page 0 is requested, restricted to bizStatus=wait.
		return ApplicationConstant.URL_BASE + "/order/list?page=0&bizStatus=wait";
	}
	@Override
	public RequestHandle execute(AsyncHttpClient httpClient,
			String url, Header[] header, HttpEntity entity, ResponseHandlerInterface responseHandler) {
		// A GET with null params: the entity is dropped and only the headers and URL are sent.
		return httpClient.get(getActivity(),url,header,null,responseHandler);
	}

	@Override
	public void onRequestSuccess(String json) {
		Gson gson = new Gson(); 
		// TypeToken carries the full generic type so each list element is decoded as an OrderDto.
		orderdto = gson.fromJson(json, new TypeToken<ResponseDto<List<OrderDto>>>(){}.getType());
		// A reply with a null response list changes no visibility at all.
		if(orderdto.response != null){
			if(orderdto.response.size()!=0){
				lv.setVisibility(View.VISIBLE);
				hint.setVisibility(View.GONE);
				// Every success installs a fresh adapter over the new list.
				oadapter = new OrderAdapter(getActivity(), orderdto.response);
				lv.setAdapter(oadapter);
				oadapter.notifyDataSetChanged();
			}else{
				lv.setVisibility(View.GONE);
				hint.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onRequestFailure() {
	}
}

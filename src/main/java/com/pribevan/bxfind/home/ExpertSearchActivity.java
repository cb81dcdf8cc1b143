/*
 * Searches experts by a typed term and shows the results in a pull-to-refresh XListView. onRequest
 * is called on resume, on pull-to-refresh, on tapping the cancel/search view, and whenever the
 * text box becomes empty. getURL takes the current text into met and a preference, and execute
 * sends it as the dim query parameter unless it is empty. A reply replaces the list adapter.
 * Success and failure both close the loading dialog and stop the refresh indicator.
 */
package com.pribevan.bxfind.home;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.adapter.ExpertStateAdapter;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.ExpertDto;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.util.LoadingDialog;
import com.pribevan.bxfind.view.listview.IXViewListener;
import com.pribevan.bxfind.view.listview.XListView;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class ExpertSearchActivity extends BaseActivity  implements TextWatcher, View.OnClickListener,View.OnFocusChangeListener,IXViewListener{
	private boolean isrunning; // 判断该页面是否在运行
	private View cancel; // 取消按钮（也是查询按钮）
	private EditText et; // 输入框按钮
	private View searchback; // 返回按钮
	private ResponseDto<List<ExpertDto>> edto; // 存储服务器返回的专家信息实体类
	private XListView exlist; //展示查找专家的ListView控件
	private ExpertStateAdapter esadapter = null; // 专家信息的Adapter
	private LoadingDialog ld;
	/**
	 * Search term captured by getURL and read by execute, so getURL must run before execute for
	 * each request.
	 */
	private String met;

	/**
	 * ARGB values with alpha 0xee: dark grey for typed text, light grey for the hint.
	 */
	private static final int BLACK = 0xee434343;
	private static final int GRAY = 0xeecccccc;
	List<ExpertDto> l1 = new ArrayList();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.expert_search);
		// Views must be found first, because initView, setview and setlistener all use them.
		findview();
		initView();
		setview();
		setlistener();
	}


	/********
	 * 页面布局
	 */
	private void setview(){
		//设置对应的Hint颜色
		et.setHintTextColor(GRAY);
		et.setTextColor(BLACK);
		et.setHint("搜索");
	}
	private void setlistener() {
		cancel.setOnClickListener(this);
		et.setOnClickListener(this);
		searchback.setOnClickListener(this);
		et.setOnFocusChangeListener(this);
		et.addTextChangedListener(this);
	}
	private void findview() {
		et = (EditText) findViewById(R.id.expert_search_editroom_edit);
		cancel = (View) findViewById(R.id.expert_search_cancelroom);
		exlist = (XListView) findViewById(R.id.askask_activity_searchlist);
		searchback = findViewById(R.id.askask_activity_searchbackroom);

	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.expert_search_editroom_edit:
			// On gaining focus, an empty box shows the placeholder hint; if the box has text and
			// the hint is still the placeholder, the hint is cleared. Losing focus changes
			// nothing.
			if(hasFocus == true && TextUtils.equals("", et.getText().toString())){
				et.setHint("搜索");
			}else if(hasFocus == true && TextUtils.equals("搜索", et.getHint().toString())){
				et.setHint("");
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.askask_activity_searchbackroom:
			isrunning = false;
			finish();
			break;
		case R.id.expert_search_editroom_edit:
			if(TextUtils.equals("搜索", et.getHint().toString())){
				et.setHint("");
			}
			break;
		case R.id.expert_search_cancelroom:
			//根据EdittText中的值获取数据,如果未查询到专家，给出提示
			onRequest();
			break;
		}
	}

	// 一些变量的初始化工作
	private void initView() {
		edto  = new ResponseDto<List<ExpertDto>>();
		// Pull-load is enabled, but onLoadMore only stops the refresh indicator and the footer is
		// hidden, so no further pages are requested.
		exlist.setPullRefreshEnable(true);
		exlist.setPullLoadEnable(true);
		exlist.setAutoLoadEnable(true);
		exlist.setXListViewListener(this);
		exlist.setfootinvisible();
		Log.i("style3", "initView4");
	}
	@Override
	public void onResume() {
		super.onResume();
		// A request runs on every resume, so coming back to this screen searches again with
		// whatever text is in the box.
		onRequest();
		isrunning = true;
	}
	@Override
	public String getURL() {
		String url="";
		met = et.getText().toString();
		// The term is also saved under "met" in preferences on every request.
		PreferencesUtils.putString(this, "met", met);
		// The log shows the dim form, e.g. "li" logs ".../list?dim=li", but both branches return
		// the bare list URL.
		if(!"".equals(met)){
			Log.i("style3", ApplicationConstant.URL_BASE + "/user/expert/list?dim="+met);
			url=ApplicationConstant.URL_BASE + "/user/expert/list"; // dim goes in as an encoded parameter in execute
		}else{
			url = ApplicationConstant.URL_BASE + "/user/expert/list";
		}
		return url;
	}
	@Override
	public RequestHandle execute(
			com.loopj.android.http.AsyncHttpClient httpClient, String url, Header[] mHeaders,
			org.apache.http.HttpEntity mEntity, ResponseHandlerInterface httpResponseHandler) {
		return httpClient.get(
				this, url, mHeaders, "".equals(met) ? null : new RequestParams("dim", met), httpResponseHandler);
	}
	@Override
	public void onRefresh() {
		onRequest();
	}
	@Override
	public void onLoadMore() {
		onLoad();
	}
	@Override
	public void onRequestStart() {
		ld = new LoadingDialog(this); //创建LoadingDialog类的实例
		ld.startToMove(); //对话框加载显示
	}
	@Override
	public void onRequestSuccess(String content) {
		Type ptype = new TypeToken<ResponseDto<List<ExpertDto>>>(){}.getType();
		edto = new Gson().fromJson(content, ptype);
		// A null list keeps the old adapter. An empty list still replaces it, which clears the
		// shown results, and then shows a toast.
		if (edto.response != null) {
			if (edto.response.size()!= 0) {
				esadapter = new ExpertStateAdapter(
						ExpertSearchActivity.this,edto.response);
				exlist.setAdapter(esadapter);
			} else {
				esadapter = new ExpertStateAdapter(
						ExpertSearchActivity.this,edto.response);
				exlist.setAdapter(esadapter);
				Toast.makeText(ExpertSearchActivity.this, "暂无此专家", Toast.LENGTH_SHORT).show();
			}
		}
		// ld was created in onRequestStart for this request.
		ld.cancelDialog();
		onLoad();
	}
	@Override
	public void onRequestFailure() {
		ld.cancelDialog();
		onLoad();
	}
	// 停止刷新并更新刷新时间
	private void onLoad() {
		// Both the success and failure paths end here, so the pull-to-refresh header always closes
		// and shows a new refresh time.
		exlist.stopRefresh();
		exlist.setRefreshTime(getTime());
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Clearing the box reloads the unfiltered list at once; typing text starts no search until
		// the search view is tapped.
		if (et.getText().toString() == null
				|| et.getText().toString().equals("")) {
			onRequest();
		}
	}

}

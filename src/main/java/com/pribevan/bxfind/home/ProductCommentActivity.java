/*
 * Shows the comments for one product in a pull-to-refresh list and lets the user post a new one.
 * The product id arrives as the "pid" extra. The isSend flag decides whether the overridden getURL
 * and execute build a GET of the product's comments or a POST of the edit box text, and
 * onRequestSuccess parses the reply as a comment list or as a SafeCode response to match. A
 * successful post clears the box and calls autoRefresh, so the list reloads through onRefresh.
 * Focus, click and text-change listeners swap the placeholder hint in and out of the edit box.
 */
package com.pribevan.bxfind.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.adapter.CommentAdapter;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.Commentdto;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.dto.SafeCode;
import com.pribevan.bxfind.view.listview.IXViewListener;
import com.pribevan.bxfind.view.listview.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class ProductCommentActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener,IXViewListener{
	
	/**
	 * ARGB colours: the 0xEE alpha on BLACK and GRAY makes them slightly translucent (238 of 255),
	 * while the two send-label colours are fully opaque.
	 */
	private static final int BLACK = 0XEE434343;
	private static final int WHITE_TEXT_PRESSED = 0XFFCCCCCC;
	private static final int WHITE_TEXT_UNPRESSED = 0XFF8D8D8D;
	private static final int GRAY = 0XEECCCCCC;
	private XListView commentlist;
	private View backview;
	private TextView send_text;
	/**
	 * Holds the last parsed comment reply; onResume checks its response list to decide whether the
	 * screen still needs its first load.
	 */
	private ResponseDto<List<Commentdto>> commentdto;
	private CommentAdapter cadapter = null;
	private EditText et;
	private View send;
	private ResponseDto<SafeCode> safecodedto = null;
	private String pid;
	/**
	 * True only between a send tap and the reply or failure that resets it; getURL, execute and
	 * onRequestSuccess all branch on it.
	 */
	private boolean isSend;
	private TextView hint;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list);
		findview();
		setview();
		pid = getIntent().getStringExtra("pid");
	}

	private void setview() {
		et.setTextColor(BLACK);
		et.setHint("没事说两句....");
		et.setHintTextColor(GRAY);
	}

	private void findview() {
		backview = findViewById(R.id.comment_list_re_backroom);
		backview.setOnClickListener(this);
		commentlist = (XListView)findViewById(R.id.comment_list);
		commentlist.setPullRefreshEnable(true);
        commentlist.setPullLoadEnable(true);
        commentlist.setAutoLoadEnable(true);
        commentlist.setfootinvisible();
        commentlist.setXListViewListener(this);
		commentdto = new ResponseDto<List<Commentdto>>();
		// The first adapter is bound to the fresh dto's response list; onRequestSuccess later
		// builds a new adapter instead of refreshing this one.
		cadapter = new CommentAdapter(this, commentdto.response);
		commentlist.setAdapter(cadapter);
		cadapter.notifyDataSetChanged();
		send = findViewById(R.id.comment_list_edit_send);
		send_text = (TextView) findViewById(R.id.comment_list_edit_sendtext);
		et = (EditText) findViewById(R.id.comment_list_edit);
		et.setOnClickListener(this);
		et.addTextChangedListener(this);
		hint = (TextView) findViewById(R.id.comment_list_nocommenthint);
		hint.setVisibility(View.GONE);
		send.setOnClickListener(this);
		send.setOnTouchListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Loads only when no comments are held, so coming back to the screen keeps the comments
		// already shown.
		if(commentdto.response == null || commentdto.response.size() <= 0) {
			commentlist.autoRefresh();
		}
	}
	
	
	@Override
	public void onRefresh() {
		onRequest();
	}

	@Override
	public void onLoadMore() {
		// Load-more fetches nothing; it only ends the footer's loading state.
		onLoad();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_list_re_backroom:
			// The "type" extra records which summary screen opened this one (1 normal, 2 hot, 3
			// join), and back reopens that screen with the same pid. Any other value, including
			// the default 0, leaves this screen open.
			switch(getIntent().getIntExtra("type", 0)){
			case 1:
				Intent summary = new Intent(this,ProductSummaryActivity.class);
				summary.putExtra("pid", pid);
				startActivity(summary);
				overridePendingTransition(R.anim.in_from_left,R.anim.out_from_right);
				finish();
				break;
			case 2:
				Intent hotsummary = new Intent(this,ProductHotSummaryActivity.class);
				hotsummary.putExtra("pid", pid);
				startActivity(hotsummary);
				overridePendingTransition(R.anim.in_from_left,R.anim.out_from_right);
				finish();
				break;
			case 3:
				Intent joinsummary = new Intent(this,ProductJoinSummaryActivity.class);
				joinsummary.putExtra("pid", pid);
				startActivity(joinsummary);
				overridePendingTransition(R.anim.in_from_left,R.anim.out_from_right);
				finish();
				break;
			}
			break;
		case R.id.comment_list_edit:
			// The first tap clears the placeholder and only then registers the focus listener,
			// which from then on toggles the hint as focus comes and goes.
			if (TextUtils.equals("没事说两句....", et.getHint())) {
                et.setHint("");
                et.setOnFocusChangeListener(this);
            }
		}
	}

	@Override
	public String getURL() {
		// For example, with pid "42" a list load goes to URL_BASE +
		// "/comment/listByProductId?productId=42", while a send posts to URL_BASE +
		// "/comment/insert".
		return isSend?ApplicationConstant.URL_BASE + "/comment/insert":ApplicationConstant.URL_BASE + "/comment/listByProductId?productId="+pid;
	}

	@Override
	public RequestHandle execute(AsyncHttpClient client,
			String url, Header[] headers,
			HttpEntity entity, ResponseHandlerInterface callback) {
		RequestHandle requestHandle = null;
		if(!isSend) {
			// List loads are GETs with the product id already in the URL; sends post productId and
			// the raw edit text as form parameters, so the entity argument is not used in either
			// case.
			requestHandle = client.get(this, url, headers, null, callback);
		}else {
			RequestParams params = new RequestParams();
			params.put("productId", pid);
			params.put("content", et.getText().toString());
			requestHandle = client.post(url,params, callback);
		}
		return requestHandle;
	}
	
	@Override
	public void onRequestSuccess(String content) {
		Log.i("personaleditinfo", content);
		if(!isSend) {
			// A null response leaves the list and hint as they were; an empty one swaps the list
			// for the no-comment hint.
			commentdto = new Gson().fromJson(content,new TypeToken<ResponseDto<List<Commentdto>>>(){}.getType());
			if(commentdto.response!=null){
				if(commentdto.response.size()!=0){
					hint.setVisibility(View.GONE);
					commentlist.setVisibility(View.VISIBLE);
					cadapter = new CommentAdapter(ProductCommentActivity.this, commentdto.response);
					commentlist.setAdapter(cadapter);
					cadapter.notifyDataSetChanged();
				}else{
					commentlist.setVisibility(View.GONE);
					hint.setVisibility(View.VISIBLE);
				}
			}
			// Stops the refresh spinner whatever the parsed reply held.
			onLoad();
		}else {
			// isSend is cleared before the result is checked, so the next refresh lists comments
			// instead of posting again, even when the post was rejected.
			safecodedto = new Gson().fromJson(content,new TypeToken<ResponseDto<SafeCode>>(){}.getType());
			isSend = false;
			if (safecodedto.response != null) {
				et.setText("");
				// If the hint was showing for an empty list, the list is brought back so the
				// refresh can display the new comment.
				if(commentlist.getVisibility() == View.GONE && hint.getVisibility() == View.VISIBLE) {
					commentlist.setVisibility(View.VISIBLE);
					hint.setVisibility(View.GONE);
				}
				commentlist.autoRefresh();
			}
		}
	}

	@Override
	public void onRequestFailure() {
		// Resetting isSend here keeps a failed post from turning the next pull-to-refresh into
		// another post.
		isSend = false;
		onLoad();
	}
	
	private void onLoad() {
		commentlist.stopRefresh();
		commentlist.stopLoadMore();
		commentlist.setRefreshTime(getTime());
	}

	// 负责et hint的变化
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.comment_list_edit:
			// Hides the placeholder on focus and shows it again only when the box loses focus
			// while its hint is empty.
			if (hasFocus && TextUtils.equals("没事说两句....", et.getHint().toString())) {
				et.setHint("");
			} else if (TextUtils.equals("", et.getHint()) && hasFocus == false) {
				et.setHint("没事说两句....");
			}
			break;
		default:
			break;
		}
	}

	// 监听et的字符串变化
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	// 负责et hint的变化
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Text typed while the box is focused is drawn in BLACK, and a box that has just been
		// emptied gets its placeholder back.
		if (et.isFocused()) {
			et.setTextColor(BLACK);
		}
		if (TextUtils.equals("", et.getText().toString())) {
			et.setHint("没事说两句....");
		}
		// send is enabled on any change, even one that leaves the box empty; blank text is caught
		// on touch-up instead.
		send.setEnabled(true);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The send button is driven by touch rather than click. Down lightens the label. Up
		// restores it and, when the trimmed text is not blank, sets isSend, hides the keyboard and
		// starts the request.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			send_text.setTextColor(WHITE_TEXT_PRESSED);
			break;
		case MotionEvent.ACTION_UP:
			send_text.setTextColor(WHITE_TEXT_UNPRESSED);
			if (TextUtils.isEmpty(et.getText().toString().trim())) {
				Toast.makeText(ProductCommentActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
			}else {
				isSend = true;
				InputMethodManager localInputMethodManager = (InputMethodManager) this
						.getSystemService(INPUT_METHOD_SERVICE);
				localInputMethodManager.hideSoftInputFromWindow(
						v.getWindowToken(), 0);
				onRequest();
			}
			break;
		}
		// Returning true consumes every event, so the click listener also set on send never
		// receives the tap.
		return true;
	}
	
	
}

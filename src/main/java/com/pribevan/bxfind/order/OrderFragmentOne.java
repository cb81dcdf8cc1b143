/*
 * Shows the orders for one business status in a pull-to-refresh list, and lets the user delete an
 * order, pay for it, open its summary, or start a support chat. The int field queststate picks
 * what one request does: 0 fetches the list for the status, and 1 deletes the order whose id is in
 * pmid. getURL and onRequestSuccess both branch on it, so it must be set before onRequest is
 * called. Each fetch builds a new OrderAdapter1. That adapter drops any order whose id is in
 * ApplicationConstant.orcot1, which the delete confirmation fills, so a deleted order stays hidden
 * before the server confirms.
 */
package com.pribevan.bxfind.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseFragment;
import com.pribevan.bxfind.activity.LoginActivity;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.constant.FunctionConstant;
import com.pribevan.bxfind.dto.OrderDto;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.home.ProductInsureActivity;
import com.pribevan.bxfind.modle.OrderBean;
import com.pribevan.bxfind.view.listview.IXViewListener;
import com.pribevan.bxfind.view.listview.XListView;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 各个订单界面片段
 */
public class OrderFragmentOne extends BaseFragment implements IXViewListener
{
	private XListView 							lv;
	private View 								messageLayout;
	private List<OrderDto> 						mlist;
	private List<OrderBean> 					olist = null;
	/**
	 * Starts as an empty response so initView has a list reference to give the first adapter. Each
	 * successful fetch replaces it, and onResume reads it to decide whether to auto-refresh.
	 */
	private ResponseDto<List<OrderDto>>			orderdto = new ResponseDto<List<OrderDto>>();
	private ResponseDto<String>					deleorder;
	RelativeLayout								hint;
	private OrderAdapter1						oadapter = null;
	private RelativeLayout 						lly_all;
	/**
	 * The bizStatus value sent with the list request, so each page of the ViewPager lists one
	 * status.
	 */
	private String								state;//得到当前界面的状态
	/**
	 * Its adapter is told the data changed after the server confirms a delete.
	 */
	private ViewPager 							mViewPager;//对应的viewpager

	public OrderFragmentOne(String s,ViewPager mViewPager){
		this.state = s;
		this.mViewPager = mViewPager;
	}
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		messageLayout = inflater.inflate(R.layout.fargment_one, container, false);
		initView(messageLayout);
		return messageLayout;
	}
	/**
	 * Sets up the list for pull-to-refresh only, because load-more is off, and gives it an adapter
	 * on the current, possibly empty, response.
	 */
	private void initView(View public_listview){
		lv 						= (XListView)public_listview.findViewById(R.id.fragment_one_list);
		lv.setPullRefreshEnable(true);
		lv.setPullLoadEnable(false);
		lv.setAutoLoadEnable(true);
		lv.setXListViewListener(this);
		lv.setfootinvisible();
		oadapter = new OrderAdapter1(getActivity(), orderdto.response);
		lv.setAdapter(oadapter);
		
		hint = (RelativeLayout)public_listview.findViewById(R.id.fragment_one_main_hint);
		
	}
	/**
	 * Shows mlist in a new adapter when it has rows. Otherwise it shows the hint view in place of
	 * the list, whether mlist is null or empty.
	 */
	public void setadpt(){
		if(mlist!=null){
			if(mlist.size()==0){
				lv.setVisibility(View.GONE);
				hint.setVisibility(View.VISIBLE);
			}else{
				lv.setVisibility(View.VISIBLE);
				hint.setVisibility(View.GONE);
				oadapter = new OrderAdapter1(getActivity(), mlist);
				lv.setAdapter(oadapter);
			}
		}else{
			lv.setVisibility(View.GONE);
			hint.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(oadapter.getCount() == 0){
			Log.i("style8", "VISIBLE1");
			hint.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}else{
			hint.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		}
		if(orderdto.response != null && orderdto.response.size() > 0){
			         
		}else{
			lv.autoRefresh();
			PreferencesUtils.putInt(getActivity(), "shifodianji", 1);
		}
	}
	public void re(){
		lv.autoRefresh();
	}
	/**
	 * 0 means fetch the order list and 1 means delete the order in pmid. onRefresh and the delete
	 * confirmation set it just before onRequest.
	 */
	int 	queststate ;
	@Override
	public String getURL(){
		// Any queststate other than 0 or 1 leaves the URL empty.
		String url = "";
		if(queststate == 0){//请求此页面上的信息
			Log.i("style8", state);
			url = ApplicationConstant.URL_BASE + "/order/list?page=0&bizStatus="+state;
		}else if(queststate == 1){
			url = ApplicationConstant.URL_BASE + "/biz/order/deleteOrder.action?orderObjectId="+pmid;
		}
		return url;
	}

	@Override
	public RequestHandle execute(
			com.loopj.android.http.AsyncHttpClient client,
			String url,
			Header[] headers,
			HttpEntity entity,
			ResponseHandlerInterface callback){
		// Every request is a GET with no body: the entity is ignored and null is passed for
		// params, so the delete also travels as a GET.
		return client.get(getActivity(), url, headers, null ,callback);
	}
	@Override
	public void onRequestSuccess(String data){
		Log.i("style8", data);
		if(queststate == 0){//解析此页面上的数据
			// Replaces the whole response. If response is null, the list and hint keep whatever
			// visibility they already had.
			orderdto = new Gson().fromJson(data, new TypeToken<ResponseDto<List<OrderDto>>>(){}.getType());
			if(orderdto.response != null){
				if(orderdto.response.size() == 0){
					lv.setVisibility(View.GONE);
					Log.i("style8", "VISIBLE2");
					hint.setVisibility(View.VISIBLE);
				}else{
					lv.setVisibility(View.VISIBLE);
					hint.setVisibility(View.GONE);
					oadapter = new OrderAdapter1(getActivity(), orderdto.response);
					lv.setAdapter(oadapter);
				}
			}
			// Ends the pull-to-refresh spinner in both the empty and non-empty cases. The delete
			// branch below does not call it.
			onLoad();
		}else if(queststate == 1){//解析网页上删除的数据
			// Only the code field is read. "10000" makes the ViewPager adapter re-query its pages,
			// and any other code leaves the screen as the local removal left it.
			deleorder = new Gson().fromJson(data, new TypeToken<ResponseDto>(){}.getType());
			if(deleorder!=null){
				if(deleorder.code.equals("10000")){
					OrderFragment reload = new OrderFragment();
					mViewPager.getAdapter().notifyDataSetChanged();
				}
			}
		}
	}
	@Override
	public void onRequestFailure() {
		// Also stops the refresh animation, so a failed fetch does not leave the header spinning.
		super.onRequestFailure();
		onLoad();
	}

	@Override
	public void onRefresh(){//获取网路数据
		queststate = 0;
		onRequest();
	}
	@Override
	public void onLoadMore() {
		onLoad();
	}

	/**
	 * Stops the header's refresh animation and stamps it with the value from getTime.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.setRefreshTime(getTime());
	}

	/**
	 * Binds OrderDto rows to order_item views, choosing the status text and which action buttons
	 * show from each order's codes. It works on and changes the list it was given.
	 */
	public class OrderAdapter1 extends BaseAdapter
	{
		Context context ;
		List<OrderDto> olist = null;
		private LayoutInflater inflater = null;

		private final static int RED = 0xffff0000;
		private final static int GREEN = 0xff336633;

		public OrderAdapter1(Context context, List<OrderDto> olist)
		{
			this.context = context;
			// Removes ids already deleted on this device from the incoming list, in place. For the
			// list [A, B, C] with A in orcot1, x=0 removes A, then x-- and the loop's x++ bring x
			// back to 0, so B, now at index 0, is still checked.
			if(olist!=null && ApplicationConstant.orcot1.size()>0){
				for (int x = 0; x < olist.size(); x++) {
					for (int i = 0; i < ApplicationConstant.orcot1.size(); i++) {
						if(olist.get(x).id.equals(ApplicationConstant.orcot1.get(i))){
							olist.remove(x);
							x--;
							break;
						}
					}
				}
				
			}
			this.olist = olist;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return (olist != null) ? olist.size() : 0;
		}
		@Override
		public Object getItem(int position)
		{
			return (olist != null) ? olist.get(position) : null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Uses a Wrapper stored in the view's tag so a recycled row does not look up its children
		 * again. Position i is final so the click listeners below can read the order at that
		 * index.
		 */
		@Override
		public View getView(final int i, View view, ViewGroup parent)
		{
			Wrapper wrapper = null;
			if(view == null)
			{
				view = inflater.inflate(R.layout.order_item, null);
				wrapper = new Wrapper(view);
				view.setTag(wrapper);
			}
			else
			{
				wrapper = (Wrapper)view.getTag();
			}
			TextView time = wrapper.getTime();
			TextView name = wrapper.getName();
			TextView price = wrapper.getPrice();
			TextView state = wrapper.getState();
			final TextView zhifu_text = wrapper.getZhifu_text();
			View main = wrapper.getMain();
			RelativeLayout main_layout = wrapper.getMain_layout();
			RelativeLayout immediate_payment = wrapper.getImmediate_payment();
			RelativeLayout consulting_services = wrapper.getConsulting_services();
			RelativeLayout cancel_layout = wrapper.getCancel_layout();
			RelativeLayout Immediately_active = wrapper.getImmediately_active();
			RelativeLayout agin_buy = wrapper.getagin_buy();
			RelativeLayout claims_consulting = wrapper.getclaims_consulting();

			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");

			// A createTime without a colon is taken as epoch milliseconds and formatted as
			// yyyy/MM/dd. Any other value keeps only the text before its first space. A value that
			// is neither throws from Long.valueOf.
			if (olist.get(i).createTime.indexOf(":")<0) {
				time.setText(sdf2.format(Long.valueOf(olist.get(i).createTime)));
			}else{
				time.setText(olist.get(i).createTime.split(" ")[0]);
			}
			name.setText(olist.get(i).rrbxProductName);
			price.setText(olist.get(i).payMoney);
			// "00" shows unpaid, "09" shows in effect, and every other code shows paid.
			if(olist.get(i).stateCode.equals("00")){
				zhifu_text.setText("订单未支付");
			}else if(olist.get(i).stateCode.equals("09")){
				zhifu_text.setText("订单已生效");
			}else{
				zhifu_text.setText("订单已支付");
			}
			// Each buttenType shows exactly one action area, except "54", which shows both cancel
			// and pay. A type not listed here changes no visibility, so a recycled row keeps the
			// buttons it had for its earlier order.
			if(olist.get(i).buttenType.equals("0")){
				consulting_services.setVisibility(View.VISIBLE);
				claims_consulting.setVisibility(View.GONE);
				Immediately_active.setVisibility(View.GONE);
				main_layout.setVisibility(View.GONE);
				cancel_layout.setVisibility(View.GONE);
				agin_buy.setVisibility(View.GONE);
				immediate_payment.setVisibility(View.GONE);
			}else if(olist.get(i).buttenType.equals("1")){
				consulting_services.setVisibility(View.GONE);
				claims_consulting.setVisibility(View.VISIBLE);
				Immediately_active.setVisibility(View.GONE);
				main_layout.setVisibility(View.GONE);
				cancel_layout.setVisibility(View.GONE);
				agin_buy.setVisibility(View.GONE);
				immediate_payment.setVisibility(View.GONE);
			}else if(olist.get(i).buttenType.equals("2")){
				consulting_services.setVisibility(View.GONE);
				claims_consulting.setVisibility(View.GONE);
				Immediately_active.setVisibility(View.VISIBLE);
				main_layout.setVisibility(View.GONE);
				cancel_layout.setVisibility(View.GONE);
				agin_buy.setVisibility(View.GONE);
				immediate_payment.setVisibility(View.GONE);
			}else if(olist.get(i).buttenType.equals("3")){
				consulting_services.setVisibility(View.GONE);
				claims_consulting.setVisibility(View.GONE);
				Immediately_active.setVisibility(View.GONE);
				main_layout.setVisibility(View.VISIBLE);
				cancel_layout.setVisibility(View.GONE);
				agin_buy.setVisibility(View.GONE);
				immediate_payment.setVisibility(View.GONE);
			}else if(olist.get(i).buttenType.equals("54")){
				consulting_services.setVisibility(View.GONE);
				claims_consulting.setVisibility(View.GONE);
				Immediately_active.setVisibility(View.GONE);
				main_layout.setVisibility(View.GONE);
				agin_buy.setVisibility(View.GONE);
				cancel_layout.setVisibility(View.VISIBLE);
				immediate_payment.setVisibility(View.VISIBLE);
			}else if(olist.get(i).buttenType.equals("6")){
				consulting_services.setVisibility(View.GONE);
				claims_consulting.setVisibility(View.GONE);
				Immediately_active.setVisibility(View.GONE);
				main_layout.setVisibility(View.GONE);
				cancel_layout.setVisibility(View.GONE);
				immediate_payment.setVisibility(View.GONE);
				agin_buy.setVisibility(View.VISIBLE);
			}
			state.setText(olist.get(i).bizStatus);
			cancel_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// pmid is a field shared with getURL, so the order id is stored before the
					// dialog opens. Only the confirm button goes on to send a request.
					pmid = olist.get(i).id;
					final AlertDialog dialog = new AlertDialog.Builder(getActivity(),R.style.dialog).create();
					dialog.show();
					Window window = dialog.getWindow();
					window.setContentView(R.layout.resure_dialog);
					TextView text = (TextView)window.findViewById(R.id.resure_dialog_re_infotext);
					text.setText("您确定删除此订单");
					View re = window.findViewById(R.id.resure_dialog_re_rightbutroom);
					View button = window.findViewById(R.id.resure_dialog_re_leftbutroom_loginbutton);
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
					re.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// Adding the id to orcot1 first makes every adapter built later skip
							// this order, even if a list fetch lands before the delete response.
							// The row is then removed locally, the hint is shown if the list is
							// now empty, and the delete request is sent with queststate set to 1.
							ApplicationConstant.orcot1.add(pmid);
							olist.remove(i);
							notifyDataSetChanged();
							if(olist.size()<=0){
								hint.setVisibility(View.VISIBLE);
							}
							queststate = 1;
							onRequest();
							dialog.dismiss();
						}
					});
				}
			});
			// The main layout, the activate button, the buy-again button and the row body all open
			// the same order summary screen for this order id.
			main_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, OrderSummaryActivity.class);
					intent.putExtra("orderid", olist.get(i).id);
					context.startActivity(intent);
				}
			});
			Immediately_active.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, OrderSummaryActivity.class);
					intent.putExtra("orderid", olist.get(i).id);
					context.startActivity(intent);
				}
			});
			agin_buy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, OrderSummaryActivity.class);
					intent.putExtra("orderid", olist.get(i).id);
					context.startActivity(intent);
				}
			});
			main.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, OrderSummaryActivity.class);
					intent.putExtra("orderid", olist.get(i).id);
					context.startActivity(intent);
				}
			});
			claims_consulting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Works only when the "isconnext" preference is true, and otherwise shows a
					// short disconnected toast. It parses the target id and title out of the fixed
					// chat URL. Without loginflag 1 it opens the login screen; with it, it starts
					// a private RongIM conversation and records the title in
					// ApplicationConstant.chatname.
					if(PreferencesUtils.getBoolean(context, "isconnext", false)){
						String newsurl = "appscheme://view/chat?_sTitle=%E7%90%86%E8%B5%94%E5%92%A8%E8%AF%A2&_sUid=55fa69f50cf259e51b4b8f6f";
						Map<String, String> map = FunctionConstant.URLRequest(newsurl);
						if(PreferencesUtils.getInt(ApplicationConstant.cont, "loginflag")!=1){
							Intent intent = new Intent(ApplicationConstant.cont, LoginActivity.class);
							ApplicationConstant.cont.startActivity(intent);
						}else{
							ApplicationConstant.chatname = map.get("_stitle");
							RongIM.getInstance().startConversation(ApplicationConstant.cont, Conversation.ConversationType.PRIVATE,map.get("_suid"), map.get("_stitle"));
						}
					}else{
						Toast.makeText(getActivity(), "连接断开", Toast.LENGTH_SHORT).show();
					}
				}
			});
			consulting_services.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Follows the same connection and login checks as the claims button, but uses
					// its own chat URL, so only the title differs.
					if(PreferencesUtils.getBoolean(context, "isconnext", false)){
						String newsurl = "appscheme://view/chat?_sTitle=%E5%AE%A2%E6%9C%8D&_sUid=55fa69f50cf259e51b4b8f6f";
						Map<String, String> map = FunctionConstant.URLRequest(newsurl);
						if(PreferencesUtils.getInt(ApplicationConstant.cont, "loginflag")!=1){
							Intent intent = new Intent(ApplicationConstant.cont, LoginActivity.class);
							ApplicationConstant.cont.startActivity(intent);
						}else{
							ApplicationConstant.chatname = map.get("_stitle");
							RongIM.getInstance().startConversation(ApplicationConstant.cont, Conversation.ConversationType.PRIVATE,map.get("_suid"), map.get("_stitle"));
						}
					}else{
						Toast.makeText(getActivity(), "连接断开", Toast.LENGTH_SHORT).show();
					}
				}
			});
			immediate_payment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Passes the order number, not the id, together with the embed extra 18 that
					// ProductInsureActivity reads.
					Intent intent = new Intent(context,ProductInsureActivity.class);
					intent.putExtra("orderNo", olist.get(i).orderNo);
					intent.putExtra("embed", 18);
					context.startActivity(intent);
				}
			});
			return view;
		}
		/**
		 * Holds one row's view and looks up each child the first time its getter is called, then
		 * returns the cached reference on later binds of the recycled view.
		 */
		class Wrapper 
		{
			View view;
			TextView  time;
			TextView  name;
			TextView  price;
			TextView  state;
			TextView  zhifu_text;
			View  main;
			RelativeLayout main_layout;
			RelativeLayout immediate_payment;
			RelativeLayout consulting_services;
			RelativeLayout cancel_layout;
			RelativeLayout Immediately_active;
			RelativeLayout agin_buy;
			RelativeLayout claims_consulting;

			public Wrapper(View view)
			{
				this.view = view;
			}
			public TextView getTime()
			{
				if(this.time == null)
				{
					this.time = (TextView)view.findViewById(R.id.order_item_main_timetext);
				}
				return this.time;
			}
			public TextView getName()
			{
				if(this.name == null)
				{
					this.name = (TextView)view.findViewById(R.id.order_item_main_subinfo_room_linear_re1_nametext);
				}
				return this.name;
			}
			public TextView getPrice()
			{
				if(this.price == null)
				{
					this.price = (TextView)view.findViewById(R.id.order_item_main_subinfo_room_linear_re2_pricetext);
				}
				return this.price;
			}
			public TextView getState()
			{
				if(this.state == null)
				{
					this.state = (TextView)view.findViewById(R.id.order_item_main_subinfo_room_linear_re3_statetext);
				}
				return this.state;
			}
			public View getMain()
			{
				if(this.main == null)
				{
					this.main = view.findViewById(R.id.order_item_main_subinfo);
				}
				return this.main;
			}
			public TextView getZhifu_text()
			{
				if(this.zhifu_text == null)
				{
					this.zhifu_text = (TextView)view.findViewById(R.id.order_item_main_zhifu_text);
				}
				return this.zhifu_text;
			}
			public RelativeLayout getMain_layout()
			{
				if(this.main_layout == null)
				{
					this.main_layout = (RelativeLayout)view.findViewById(R.id.order_item_main_layout);
				}
				return this.main_layout;
			}
			public RelativeLayout getImmediate_payment()
			{
				if(this.immediate_payment == null)
				{
					this.immediate_payment = (RelativeLayout)view.findViewById(R.id.order_item_main_immediate_payment);
				}
				return this.immediate_payment;
			}

			public RelativeLayout getConsulting_services()
			{
				if(this.consulting_services == null)
				{
					this.consulting_services = (RelativeLayout)view.findViewById(R.id.order_item_main_consulting_services);
				}
				return this.consulting_services;
			}
			public RelativeLayout getCancel_layout()
			{
				if(this.cancel_layout == null)
				{
					this.cancel_layout = (RelativeLayout)view.findViewById(R.id.order_item_main_cancel_layout);
				}
				return this.cancel_layout;
			}

			public RelativeLayout getImmediately_active()
			{
				if(this.Immediately_active == null)
				{
					this.Immediately_active = (RelativeLayout)view.findViewById(R.id.order_item_Immediately_active);
				}
				return this.Immediately_active;
			}
			public RelativeLayout getagin_buy()
			{
				if(this.agin_buy == null)
				{
					this.agin_buy = (RelativeLayout)view.findViewById(R.id.order_item_main_agin_buy);
				}
				return this.agin_buy;
			}
			public RelativeLayout getclaims_consulting()
			{
				if(this.claims_consulting == null)
				{
					this.claims_consulting = (RelativeLayout)view.findViewById(R.id.order_item_main_claims_consulting);
				}
				return this.claims_consulting;
			}
		}
	}
	/**
	 * Id of the order chosen for deletion. The cancel click writes it, and getURL reads it when
	 * queststate is 1.
	 */
	String pmid;

}

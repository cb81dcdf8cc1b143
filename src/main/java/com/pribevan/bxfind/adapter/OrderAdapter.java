/*
 * Renders order rows, each showing the order date, product name, paid amount, a payment label and
 * business status, plus the action panel chosen by the order's button type. Clicking the row body
 * or the detail panel opens OrderSummaryActivity with the order id. The two consulting panels
 * parse a chat link with FunctionConstant.URLRequest. If the stored loginflag is not 1 they open
 * LoginActivity; otherwise they start a private RongIM conversation. Views come from a Wrapper
 * kept in the row tag, and its getters look each child up on every call.
 */
package com.pribevan.bxfind.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.LoginActivity;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.constant.FunctionConstant;
import com.pribevan.bxfind.dto.OrderDto;
import com.pribevan.bxfind.order.OrderSummaryActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class OrderAdapter extends BaseAdapter{

	private static final int RED = 0xFFff0000;
	private static final int GREEN = 0xFF336633;
	List<OrderDto> olist = null;
	private LayoutInflater inflater=null;
	Context context;
	
	public OrderAdapter(Context context,List<OrderDto> olist) {
		this.context = context;
		this.olist = olist;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return olist!=null? olist.size():0;
	}

	@Override
	public Object getItem(int position) {
		return olist!=null? olist.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int i, View view, ViewGroup parent) {
		Wrapper wrapper = null;
		if (view == null) {
			view = inflater.inflate(R.layout.order_item, null);
			wrapper = new Wrapper(view);
			view.setTag(wrapper);
		} else {
			wrapper = (Wrapper) view.getTag();
		}
		TextView time = wrapper.getTime();
		TextView name = wrapper.getName();
		TextView price = wrapper.getPrice();
		TextView state = wrapper.getState();
		View main = wrapper.getMain();
		RelativeLayout main_layout = wrapper.getMain_layout();
		RelativeLayout immediate_payment = wrapper.getImmediate_payment();
		RelativeLayout consulting_services = wrapper
				.getConsulting_services();
		RelativeLayout cancel_layout = wrapper.getCancel_layout();
		RelativeLayout immediately_active=wrapper.getImmediately_active();
		RelativeLayout layout=wrapper.getagin_buy();
		TextView zhifu_text=wrapper.getZhifu_text();
		RelativeLayout layout1=wrapper.getclaims_consulting();
		
	// A new formatter is built on every bind; its pattern prints year, month and day separated by
	// slashes.
	SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd");
	
	Log.i("style5", olist.get(i).createTime);
		// createTime comes in two shapes. Without a colon it is read as epoch milliseconds and
		// formatted, and non-numeric text then makes Long.valueOf throw NumberFormatException.
		// With a colon, only the text before the first space is shown, so "a b" displays "a".
		if (olist.get(i).createTime.indexOf(":")<0) {
			time.setText(formatter.format(Long
					.valueOf(olist.get(i).createTime)));
		} else {
			time.setText(olist.get(i).createTime.split(" ")[0]);
		}
		name.setText(olist.get(i).rrbxProductName);
		price.setText(olist.get(i).payMoney);
		// stateCode picks the payment label: "00" shows unpaid, "09" shows in effect, and any
		// other value shows paid. equals is called on the field, so a null stateCode throws.
		if (olist.get(i).stateCode.equals("00")){
			zhifu_text.setText("订单未支付");
		}else if(olist.get(i).stateCode.equals("09")){
			zhifu_text.setText("订单已生效");
		}else{
			zhifu_text.setText("订单已支付");
		}
		// The switchable panels are hidden first because rows are recycled, and a reused view may
		// still show the panel of the order it was bound to before.
		consulting_services.setVisibility(View.GONE);
		layout1.setVisibility(View.GONE);
		immediately_active.setVisibility(View.GONE);
		main_layout.setVisibility(View.GONE);
		immediate_payment.setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
		// buttenType shows at most one of the hidden panels: "0" consulting_services, "1" claims
		// consulting, "2" immediately_active, "3" main_layout, "54" immediate_payment together
		// with cancel_layout, and "6" buy-again. Any other value leaves all of them hidden.
		if(olist.get(i).buttenType.equals("0")){
			consulting_services.setVisibility(View.VISIBLE);
		}else if(olist.get(i).buttenType.equals("1")){
			layout1.setVisibility(View.VISIBLE);
		}else if(olist.get(i).buttenType.equals("2")){
			immediately_active.setVisibility(View.VISIBLE);
		}else if(olist.get(i).buttenType.equals("3")){
			main_layout.setVisibility(View.VISIBLE);
		}else if(olist.get(i).buttenType.equals("54")){
			cancel_layout.setVisibility(View.VISIBLE);
			immediate_payment.setVisibility(View.VISIBLE);
		}else if(olist.get(i).buttenType.equals("6")){
			layout.setVisibility(View.VISIBLE);
		}
		
		
		
		// cancel_layout is set visible for every row after the branch, whatever buttenType is, and
		// this method never hides it.
		cancel_layout.setVisibility(View.VISIBLE);
		state.setText(olist.get(i).bizStatus);
	
		

		cancel_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Listeners are created anew on each bind and capture the final position i, so a click on
		// a recycled view goes to the order it was bound to last.
		main_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				Intent intent=new Intent(context,OrderSummaryActivity.class);
				intent.putExtra("orderid", olist.get(i).id);
				context.startActivity(intent);
				
			}
		});
		main.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,OrderSummaryActivity.class);
				intent.putExtra("orderid", olist.get(i).id);
				context.startActivity(intent);
			}
		});
		// The link is parsed again on each click. The map's _suid and _stitle entries become the
		// conversation target and title, and the title is also stored in
		// ApplicationConstant.chatname before the chat starts.
		layout1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String, String> m = FunctionConstant
						.URLRequest("renrenbaoxian://view/chat?_sTitle=%E7%90%86%E8%B5%94%E5%92%A8%E8%AF%A2&_sUid=55d5a997e4b0868df1351879");
				// Login state is read from the loginflag preference through
				// ApplicationConstant.cont rather than the adapter's context. Any value other than
				// 1 counts as logged out and opens LoginActivity instead of the chat.
				if (1 != PreferencesUtils
						.getInt(ApplicationConstant.cont, "loginflag")) {
					Intent intent = new Intent(
							ApplicationConstant.cont,
							LoginActivity.class);
					ApplicationConstant.cont.startActivity(intent);
					
				} else {
					ApplicationConstant.chatname=m
							.get("_stitle");
					RongIM.getInstance().startConversation(
							ApplicationConstant.cont,
							Conversation.ConversationType.PRIVATE,
							m.get("_suid"),
							m.get("_stitle"));
				}
			}
		});
		// This follows the same login check and conversation flow as the claims panel, only with a
		// different chat link.
		consulting_services.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String, String> m = FunctionConstant
						.URLRequest("renrenbaoxian://view/chat?_sTitle=%E5%AE%A2%E6%9C%8D&_sUid=55efba180cf21ef6af220021");
				if (1 != PreferencesUtils
						.getInt(ApplicationConstant.cont, "loginflag")) {
					Intent intent = new Intent(
							ApplicationConstant.cont,
							LoginActivity.class);
					ApplicationConstant.cont.startActivity(intent);
					
				} else {
					ApplicationConstant.chatname=m
							.get("_stitle");
					RongIM.getInstance().startConversation(
							ApplicationConstant.cont,
							Conversation.ConversationType.PRIVATE,
							m.get("_suid"),
							m.get("_stitle"));
				}
			}
		});
		 return view;
	}
	
	/**
	 * Holds the row root. Each getter calls findViewById on every bind and overwrites its field,
	 * so a field only keeps the result of the latest lookup.
	 */
	class Wrapper {
		View view;

		TextView time, name, price, state;
		RelativeLayout main_layout;
		RelativeLayout immediate_payment;
		RelativeLayout consulting_services;
		RelativeLayout claims_consulting;
		RelativeLayout cancel_layout;
		RelativeLayout agin_buy;
		RelativeLayout Immediately_active;
		TextView zhifu_text;

		public Wrapper(View view) {
			this.view = view;
		}

		public TextView getTime(){
			time = (TextView) view
					.findViewById(R.id.order_item_main_timetext);
			return time;
		}

		public TextView getName() {
			name = (TextView) view
					.findViewById(R.id.order_item_main_subinfo_room_linear_re1_nametext);
			return name;
		}

		public TextView getPrice() {
			price = (TextView) view
					.findViewById(R.id.order_item_main_subinfo_room_linear_re2_pricetext);
			return price;
		}

		public TextView getState() {
			state = (TextView) view
					.findViewById(R.id.order_item_main_subinfo_room_linear_re3_statetext);
			return state;
		}

		View main;

		public View getMain() {
			main = (View) view.findViewById(R.id.order_item_main_subinfo);
			return main;
		}

		public TextView getZhifu_text() {
			zhifu_text=(TextView) view.findViewById(R.id.order_item_main_zhifu_text);
			return zhifu_text;
		}

		public RelativeLayout getMain_layout() {
			main_layout = (RelativeLayout) view.findViewById(R.id.order_item_main_layout);
			return main_layout;
		}

		public RelativeLayout getImmediate_payment() {
			immediate_payment = (RelativeLayout) view.findViewById(R.id.order_item_main_immediate_payment);
			return immediate_payment;
		}

		public RelativeLayout getConsulting_services() {
			consulting_services = (RelativeLayout) view.findViewById(R.id.order_item_main_consulting_services);
			return consulting_services;
		}

		public RelativeLayout getCancel_layout(){
			cancel_layout = (RelativeLayout) view.findViewById(R.id.order_item_main_cancel_layout);
			return cancel_layout;
		}
		public RelativeLayout getImmediately_active(){
			Immediately_active = (RelativeLayout) view.findViewById(R.id.order_item_Immediately_active);
			return Immediately_active;
		}
		public RelativeLayout getagin_buy() {
			agin_buy = (RelativeLayout) view.findViewById(R.id.order_item_main_agin_buy);
			return agin_buy; 
		}

		public RelativeLayout getclaims_consulting() {
			claims_consulting=(RelativeLayout) view.findViewById(R.id.order_item_main_claims_consulting);
			return claims_consulting;
		}
	}
}

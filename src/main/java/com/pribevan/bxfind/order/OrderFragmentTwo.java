/*
 * Shows the signed-in user's orders that are waiting on action. It fetches the list with a GET
 * request, parses the JSON with Gson into a ResponseDto of OrderDto items, and hands the list to
 * the inner adapter. The fragment swaps between the XListView and a hint layout depending on
 * whether any orders came back. Pull-to-refresh reruns the request, and success or failure always
 * ends the refresh animation. Each row shows one action area chosen by the order's buttenType. Row
 * clicks can open an order summary, a chat, or the login screen.
 */
package com.pribevan.bxfind.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class OrderFragmentTwo extends BaseFragment implements IXViewListener {
	/**
	 * Replaced as a whole by each successful parse. onResume auto-refreshes for as long as its
	 * response list is null or empty.
	 */
	private ResponseDto<List<OrderDto>> orderdto = new ResponseDto<List<OrderDto>>();

	public OrderFragmentTwo() {
	}

	private View messageLayout;

	private XListView lv;
	/**
	 * Built in initView, then rebuilt for every non-empty response, so it always wraps the list
	 * inside the current orderdto.
	 */
	private OrderAdapter1 oadapter = null;

	private RelativeLayout hint;
	private RelativeLayout lly_all;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		messageLayout = inflater.inflate(R.layout.fragment_two, container,
				false);
		// onResume reads lv, hint and oadapter, so this setup has to run before the fragment
		// resumes.
		initView(messageLayout);
		return messageLayout;
	}


	@Override
	public void onResume() {
		super.onResume();
		// Uses the adapter count rather than orderdto so that a null list counts as zero and shows
		// the hint.
		if (oadapter.getCount() == 0) {
			hint.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		} else {
			hint.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		}
		// Requests data only while nothing is loaded, so returning to a fragment that already has
		// orders keeps them and sends no request.
		if (orderdto.response == null || orderdto.response.size() <= 0) {
			lv.autoRefresh();
		}
	}

	private void initView(View view) {
		lv = (XListView) view.findViewById(R.id.fragment_two_list);
		// Pull-to-refresh is enabled and load-more is disabled. The list is only ever fetched as
		// page 0, so onLoadMore has no further page to load.
		lv.setPullRefreshEnable(true);
		lv.setPullLoadEnable(false);
		lv.setAutoLoadEnable(true);
		lv.setXListViewListener(this);
		lv.setfootinvisible();
		hint = (RelativeLayout) view.findViewById(R.id.fragment_two_main_hint);
		// orderdto.response may still be null here; getCount reports 0 in that case, so the hint
		// shows until the first response arrives.
		oadapter = new OrderAdapter1(getActivity(), orderdto.response);
		lv.setAdapter(oadapter);
		oadapter.notifyDataSetChanged();
	}

	@Override
	public String getURL() {
		// Fixed to page 0 with bizStatus=wait; no other page is ever requested.
		return ApplicationConstant.URL_BASE + "/order/list?page=0&bizStatus=wait";
	}

	@Override
	public RequestHandle execute(com.loopj.android.http.AsyncHttpClient client, String url, Header[] headers,
			HttpEntity args, ResponseHandlerInterface res) {
		// The args entity is ignored and null parameters are sent, so the query string in the URL
		// carries the only inputs.
		return client.get(getActivity(), url, headers, null, res);
	}

	@Override
	public void onRequestSuccess(String data) {
		super.onRequestSuccess(data);
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic type, which lets Gson build
		// List<OrderDto> rather than a list of untyped maps.
		orderdto = gson.fromJson(data,
				new TypeToken<ResponseDto<List<OrderDto>>>() {
				}.getType());
		// When the response list is null, the previous adapter and visibility stay as they were;
		// only onLoad runs.
		if (orderdto.response != null) {
			if (orderdto.response.size() != 0) {
				lv.setVisibility(View.VISIBLE);
				hint.setVisibility(View.GONE);
				// A fresh adapter is needed because orderdto was just replaced and the old adapter
				// still points at the old list.
				oadapter = new OrderAdapter1(getActivity(), orderdto.response);
				lv.setAdapter(oadapter);
				oadapter.notifyDataSetChanged();
			} else {
				lv.setVisibility(View.GONE);
				hint.setVisibility(View.VISIBLE);
			}
		}
		// Runs on both success and failure, so the refresh header never stays spinning.
		onLoad();
	}

	@Override
	public void onRequestFailure() {
		super.onRequestFailure();
		onLoad();
	}

	public void onRefresh() {
		this.onRequest();
	}

	@Override
	public void onLoadMore() {
		// With no further pages to fetch, load-more only ends the loading state.
		this.onLoad();
	}

	private void onLoad() {
		// stopRefresh has to come before the timestamp update so the header shows the time of the
		// refresh that just finished.
		lv.stopRefresh();
		lv.setRefreshTime(this.getTime());
	}
	/**
	 * Binds OrderDto items to order_item rows and wires each row's buttons to their actions.
	 */
	public class OrderAdapter1 extends BaseAdapter {
		// 红色
		private static final int RED = 0xffff0000;
		// 绿色
		private static final int GREEN = 0xff336633;
		/**
		 * Holds the list it was given as-is, so it reflects exactly the response it was built
		 * from.
		 */
		List<OrderDto> olist = null;
		Context context;
		private LayoutInflater inflater = null;

		public OrderAdapter1(Context context, List<OrderDto> orderList) {
			this.context = context;
			olist = orderList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list counts as empty, which lets the hint logic in onResume and initView work
			// before any data exists.
			return olist != null ? olist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return olist != null ? olist.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(final int i, View convertView, ViewGroup parent) {
			final Wrapper w;
			// Recycles rows by storing the Wrapper in the view tag, so only new rows are inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.order_item, null);
				w = new Wrapper(convertView);
				convertView.setTag(w);
			} else {
				w = (Wrapper) convertView.getTag();
			}
			TextView time = w.getTime();
			TextView name = w.getName();
			TextView price = w.getPrice();
			TextView state = w.getState();
			View main = w.getMain();
			RelativeLayout main_layout = w.getMain_layout();
			RelativeLayout immediate_payment = w.getImmediate_payment();
			RelativeLayout consulting_services = w.getConsulting_services();
			RelativeLayout cancel_layout = w.getCancel_layout();
			RelativeLayout immediately_active = w.getImmediately_active();
			RelativeLayout agin_buy_layout = w.getagin_buy();
			TextView zhifu_text = w.getZhifu_text();
			RelativeLayout claims_consulting_layout = w
					.getclaims_consulting();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			// createTime arrives in two shapes. Text with no colon is read as epoch milliseconds
			// via Long.valueOf and formatted as yyyy/MM/dd. Text with a colon is cut at its first
			// space, so a date-time string keeps only its date part.
			if (olist.get(i).createTime.indexOf(":") < 0) {
				time.setText(sdf.format(Long.valueOf(olist.get(i).createTime)));
			} else {
				time.setText(olist.get(i).createTime.split(" ")[0]);
			}
			name.setText(olist.get(i).rrbxProductName);
			price.setText(olist.get(i).payMoney);
			// stateCode "00" shows the unpaid text and "09" the in-effect text; every other code
			// shows the paid text.
			if (olist.get(i).stateCode.equals("00")) {
				zhifu_text.setText("订单未支付");
			} else if (olist.get(i).stateCode.equals("09")) {
				zhifu_text.setText("订单已生效");
			} else {
				zhifu_text.setText("订单已支付");
			}
			// Every optional action row is hidden first, because a recycled view still carries the
			// visibility set for whichever order it showed before.
			consulting_services.setVisibility(View.GONE);
			claims_consulting_layout.setVisibility(View.GONE);
			immediately_active.setVisibility(View.GONE);
			main_layout.setVisibility(View.GONE);
			immediate_payment.setVisibility(View.GONE);
			agin_buy_layout.setVisibility(View.GONE);
			// buttenType picks which area to show: "0" service chat, "1" claims chat, "2"
			// immediately_active, "3" main_layout, "54" cancel plus payment, "6" buy-again. Any
			// other value leaves them all hidden.
			if (olist.get(i).buttenType.equals("0")) {
				consulting_services.setVisibility(View.VISIBLE);
			} else if (olist.get(i).buttenType.equals("1")) {
				claims_consulting_layout.setVisibility(View.VISIBLE);
			} else if (olist.get(i).buttenType.equals("2")) {
				immediately_active.setVisibility(View.VISIBLE);
			} else if (olist.get(i).buttenType.equals("3")) {
				main_layout.setVisibility(View.VISIBLE);
			} else if (olist.get(i).buttenType.equals("54")) {
				cancel_layout.setVisibility(View.VISIBLE);
				immediate_payment.setVisibility(View.VISIBLE);
			} else if (olist.get(i).buttenType.equals("6")) {
				agin_buy_layout.setVisibility(View.VISIBLE);
			}
			// Placed after the branches, so the cancel area ends up visible on every row whatever
			// buttenType is.
			cancel_layout.setVisibility(View.VISIBLE);
			state.setText(olist.get(i).bizStatus);
			// Opens a confirmation dialog asking whether to delete this order. The only listener
			// attached here, on the left button, just dismisses the dialog.
			cancel_layout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					final AlertDialog dialog = new AlertDialog.Builder(
							getActivity(), R.style.dialog).create();
					dialog.show();
					Window window = dialog.getWindow();
					window.setContentView(R.layout.resure_dialog);
					TextView resure_dialog_re_infotext = (TextView) window
							.findViewById(R.id.resure_dialog_re_infotext);
					resure_dialog_re_infotext.setText("您确定删除此订单");
					window.findViewById(R.id.resure_dialog_re_rightbutroom);
					View resure_dialog_re_leftbutroom_loginbutton = window
							.findViewById(R.id.resure_dialog_re_leftbutroom_loginbutton);
					resure_dialog_re_leftbutroom_loginbutton
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
				}
			});
			// Captures the final position i, so the click opens OrderSummaryActivity for this
			// row's order id, passed under the "orderid" extra.
			main_layout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context,
							OrderSummaryActivity.class);
					intent.putExtra("orderid", olist.get(i).id);
					context.startActivity(intent);
				}
			});
			// Clicking the row's main area does the same as main_layout and opens the order
			// summary.
			main.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context,
							OrderSummaryActivity.class);
					intent.putExtra("orderid", olist.get(i).id);
					context.startActivity(intent);
				}
			});
			claims_consulting_layout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// FunctionConstant.URLRequest turns the chat URL's query into a map that
					// supplies the chat user id and title.
					Map<String, String> paramsMap = FunctionConstant
							.URLRequest("renrenbaoxian://view/chat?_sTitle=%E7%90%86%E8%B5%94%E5%92%A8%E8%AF%A2&_sUid=55d5a997e4b0868df1351879");
					// Only a stored loginflag of 1 counts as logged in; any other value sends the
					// user to LoginActivity instead of opening the chat.
					if (PreferencesUtils.getInt(ApplicationConstant.cont,
							"loginflag") != 1) {
						Intent intent = new Intent(
								ApplicationConstant.cont,
								LoginActivity.class);
						ApplicationConstant.cont.startActivity(intent);
					} else {
						// The chat title is stored in the shared ApplicationConstant.chatname
						// before the RongIM private conversation starts.
						ApplicationConstant.chatname = paramsMap.get("_stitle");
						RongIM.getInstance().startConversation(
								ApplicationConstant.cont,
								Conversation.ConversationType.PRIVATE,
								paramsMap.get("_suid"),
								paramsMap.get("_stitle"));
					}
				}
			});
			// Works like the claims chat above, but parses a different URL and so targets a
			// different chat user and title.
			consulting_services.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Map<String, String> paramsMap = FunctionConstant
							.URLRequest("renrenbaoxian://view/chat?_sTitle=%E5%AE%A2%E6%9C%8D&_sUid=55efba180cf21ef6af220021");
					if (PreferencesUtils.getInt(ApplicationConstant.cont,
							"loginflag") != 1) {
						Intent intent = new Intent(
								ApplicationConstant.cont,
								LoginActivity.class);
						ApplicationConstant.cont.startActivity(intent);
					} else {
						ApplicationConstant.chatname = paramsMap.get("_stitle");
						RongIM.getInstance().startConversation(
								ApplicationConstant.cont,
								Conversation.ConversationType.PRIVATE,
								paramsMap.get("_suid"),
								paramsMap.get("_stitle"));
					}
				}
			});
			return convertView;
		}

		/**
		 * Holds the row's root view. Each getter calls findViewById again on every call and stores
		 * the result in its matching field.
		 */
		class Wrapper {
			View view;
			TextView time;
			TextView name;
			TextView price;
			TextView state;
			View main;
			RelativeLayout immediate_payment;
			RelativeLayout consulting_services;
			RelativeLayout cancel_layout;
			RelativeLayout Immediately_active;
			RelativeLayout agin_buy;
			RelativeLayout claims_consulting;
			TextView zhifu_text;
			RelativeLayout main_layout;

			public Wrapper(View view) {
				this.view = view;
			}

			public TextView getTime() {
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

			public View getMain() {
				main = (View) view.findViewById(R.id.order_item_main_subinfo);
				return main;
			}

			public TextView getZhifu_text() {
				zhifu_text = (TextView) view
						.findViewById(R.id.order_item_main_zhifu_text);
				return zhifu_text;
			}

			public RelativeLayout getMain_layout() {
				main_layout = (RelativeLayout) view
						.findViewById(R.id.order_item_main_layout);
				return main_layout;
			}

			public RelativeLayout getImmediate_payment() {
				immediate_payment = (RelativeLayout) view
						.findViewById(R.id.order_item_main_immediate_payment);
				return immediate_payment;
			}

			public RelativeLayout getConsulting_services() {
				consulting_services = (RelativeLayout) view
						.findViewById(R.id.order_item_main_consulting_services);
				return consulting_services;
			}

			public RelativeLayout getCancel_layout() {
				cancel_layout = (RelativeLayout) view
						.findViewById(R.id.order_item_main_cancel_layout);
				return cancel_layout;
			}

			public RelativeLayout getImmediately_active() {
				Immediately_active = (RelativeLayout) view
						.findViewById(R.id.order_item_Immediately_active);
				return Immediately_active;
			}

			public RelativeLayout getagin_buy() {
				agin_buy = (RelativeLayout) view
						.findViewById(R.id.order_item_main_agin_buy);
				return agin_buy;
			}

			public RelativeLayout getclaims_consulting() {
				claims_consulting = (RelativeLayout) view
						.findViewById(R.id.order_item_main_claims_consulting);
				return claims_consulting;
			}
		}
	}
}

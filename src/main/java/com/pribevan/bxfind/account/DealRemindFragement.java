/*
 * Shows the user's deal-reminder messages in a pull-to-refresh list fetched from the server and
 * parsed with gson, and lets the user open a message or long-press it to delete it. The STATE
 * field selects which of three requests (load the list, delete one message, ignore all) getURL,
 * execute and onRequestSuccess serve, so it must be set before each onRequest call. The parsed
 * dealRemind.response list is shared by the click handlers, the delete dialog and DealAdapter. The
 * map field records which rows were tapped so the adapter can grey them, and forgetallDealremind
 * greys every row without a request.
 */
package com.pribevan.bxfind.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseFragment;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.MessageSystem;
import com.pribevan.bxfind.dto.ResponseBasic;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.home.DealRemindList;
import com.pribevan.bxfind.home.ProductInsureActivity;
import com.pribevan.bxfind.view.listview.IXViewListener;
import com.pribevan.bxfind.view.listview.XListView;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class DealRemindFragement extends BaseFragment implements IXViewListener{
	
	
	private XListView deal_listview;
	private static final int GETMYTYPE = 1;
	private static final int DELETEMESSAGE = 2;
	/**
	 * onResume auto-refreshes while this object or its response list is null; a successful list
	 * request replaces the whole object.
	 */
	ResponseDto<List<MessageSystem>> dealRemind = new ResponseDto<List<MessageSystem>>();
	RelativeLayout realtivelayout_deal;
	DealAdapter dealadapter;
	private RelativeLayout delete;
	private RelativeLayout cancel;
	AlertDialog dialog;
	private static final int FORGETALL_DEALREMIND = 3;
	/**
	 * Id of the last long-pressed message, appended to the delete URL when the user confirms.
	 */
	String dealid;
	private TextView dealtitle_text;
	private TextView dealcontent_text;
	private TextView dealtime_text;
	private static int pageNumber = 0;
	private AtomicInteger pageIndex = new AtomicInteger(1);  //需要实现原子性的计数器
	/**
	 * Current request mode, one of GETMYTYPE, DELETEMESSAGE or FORGETALL_DEALREMIND, read by
	 * getURL, execute and onRequestSuccess.
	 */
	int STATE = 0;
	/**
	 * Indexes of rows the user has tapped, read by DealAdapter to grey those rows; cleared when a
	 * fresh list is loaded and handed to SystemRemindFragement.shiftReadMarks after a deletion.
	 */
	private Map<Integer,Boolean> map = new HashMap<Integer, Boolean>();
	/**
	 * Raw list position of the last long-pressed row, kept so the delete button can remove the
	 * right entry after the dialog opens.
	 */
	int longClickPosition;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Views must be found before init starts the first request, because the response handler
		// changes their visibility and adapter.
		View view = inflater.inflate(R.layout.deal_remind_fragement, null);
		findview(view);
		init();
		return view;
	}	
	
	private void findview(View view){
		realtivelayout_deal = (RelativeLayout) view.findViewById(R.id.realtivelayout_deal);
		deal_listview = (XListView) view.findViewById(R.id.deal_listview);
		
		// Both refresh and load-more are enabled, but onLoadMore only stops the indicators, so the
		// list never grows past the first request.
		deal_listview.setPullRefreshEnable(true);
		deal_listview.setPullLoadEnable(true);
		deal_listview.setAutoLoadEnable(true);
		deal_listview.setXListViewListener(this);
		deal_listview.setfootinvisible();
		listener();
	}
	
	private void listener(){
		//listview的点击事件
		deal_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one ahead of indexes into dealRemind.response, so every
				// lookup subtracts one; tapping position 3 marks and opens response entry 2.
				dealadapter.setSelectedItem(position-1);  //传position给adapter
				dealadapter.notifyDataSetChanged();
				// contentType "text" opens DealRemindList with the message id, "redirect" opens
				// ProductInsureActivity with the message content as dealurl, and any other type
				// only marks the row as tapped.
				if (dealRemind.response.get(position-1).contentType.equals("text")) {    
					Intent intent_deallist = new Intent();
					Bundle bundle = new Bundle();  //用来存放数据
					if (dealRemind!=null&&dealRemind.response!=null) {
						bundle.putString("deal_id", dealRemind.response.get(position-1).id);  //存入bundle
						intent_deallist.putExtras(bundle);
						intent_deallist.setClass(getActivity(), DealRemindList.class);  //跳到下一个界面
						DealRemindFragement.this.startActivity(intent_deallist);
					}
				}else if(dealRemind.response.get(position-1).contentType.equals("redirect")){
					Intent intent_dealurl = new Intent(getActivity(), ProductInsureActivity.class);
					if (dealRemind!=null&&dealRemind.response!=null) {
						intent_dealurl.putExtra("dealurl", dealRemind.response.get(position-1).content);
						
					}
					intent_dealurl.putExtra("embed", 16);
					Log.i("styleliu", dealRemind.response.get(position-1).content);
					DealRemindFragement.this.startActivity(intent_dealurl);
				}
			}		
		});
		
		
		//listview的长按事件
		deal_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position and id are saved here because the delete button's handler runs later
				// and reads them from the fields.
				showupdatedialog();
				longClickPosition = position;
				dealid = dealRemind.response.get(position-1).id;
				return true;
			}     
	     });
	}
	
	//第一次进入界面请求数据
	private void init(){
		STATE = GETMYTYPE;
		onRequest();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// An empty list shows the no-message layout realtivelayout_deal instead of the list.
		if(deal_listview.getCount()==0){
			realtivelayout_deal.setVisibility(View.VISIBLE);
			deal_listview.setVisibility(View.GONE);
		}else{
			realtivelayout_deal.setVisibility(View.GONE);
			deal_listview.setVisibility(View.VISIBLE);
		}
		
			// Only auto-refreshes while no list has been parsed, so returning to the fragment
			// keeps the loaded messages without a new request.
			if (dealRemind!=null&&dealRemind.response!=null) {
				
			}else{
				deal_listview.autoRefresh();
			}
		
	}

	@Override
	public String getURL() {
		String url = null;
		// Any STATE outside the three modes yields a null URL.
		switch (STATE) {
		case GETMYTYPE:    //请求个人消息界面的列表
			// Always asks for page 0 of message type 2, and each refresh replaces the whole list.
			url = ApplicationConstant.URL_BASE + "/user/message?mtype=2&page=0";
			break;
		case DELETEMESSAGE:
			url = ApplicationConstant.URL_BASE + "/user/message/delete?id="+dealid;
			break;
		case FORGETALL_DEALREMIND:
			url = ApplicationConstant.URL_BASE + "/user/message/ingoreAll  ";
			break;
		}
		return url;
	}
	 

	@Override
	public RequestHandle execute(com.loopj.android.http.AsyncHttpClient client, String url,
			Header[] headers, HttpEntity requestEntity, ResponseHandlerInterface asyncHttpResponseHandler) {
		RequestHandle as = null;
		// All three modes are plain GET requests; requestEntity is not used.
		switch (STATE) {
		case GETMYTYPE:
			as = client.get(getActivity(), url, headers, null, asyncHttpResponseHandler);
			break;
		case DELETEMESSAGE:
			as = client.get(getActivity(), url, headers, null, asyncHttpResponseHandler);
			break;
		case FORGETALL_DEALREMIND:
			as = client.get(getActivity(), url, headers, null,asyncHttpResponseHandler);
			break;
		}
		return as;
	}

	@Override
	public void onRequestSuccess(String jsonStr) {
		Log.i("styleliu", "dealremind"  + jsonStr);
		Gson gson = new Gson();
		switch (STATE) {
		case GETMYTYPE:		
			 // Replaces dealRemind entirely, so the click handlers and the new adapter all read
			 // this new list.
			 dealRemind = gson.fromJson(jsonStr,
						new TypeToken<ResponseDto<List<MessageSystem>>>() {
				}.getType());
			//判断是否有交易提醒消息，如果没有的话显示没有消息界面
				if(dealRemind!=null&&dealRemind.response!=null){
					if (dealRemind.response.size()!=0) {
						realtivelayout_deal.setVisibility(View.GONE);
						deal_listview.setVisibility(View.VISIBLE);
						// Tap marks refer to indexes in the old list, so they are cleared before a
						// new adapter is built.
						map.clear();
						dealadapter = new DealAdapter(dealRemind.response);
						deal_listview.setAdapter(dealadapter);
					}else{
						realtivelayout_deal.setVisibility(View.VISIBLE);
						deal_listview.setVisibility(View.GONE);
					}
				}
			break;
		case DELETEMESSAGE:
			// The delete and ignore-all replies are parsed but do not change the list, since the
			// row was already removed locally.
			ResponseBasic deleteresponse = gson.fromJson(jsonStr,
					new TypeToken<ResponseBasic>() {
			}.getType());
			String usercenteraccount;
			if (deleteresponse!=null) {
				 usercenteraccount = deleteresponse.response;
			}
			break;
		case FORGETALL_DEALREMIND:
			ResponseBasic response = gson.fromJson(jsonStr,
					new TypeToken<ResponseBasic>() {
			}.getType());
			if (response!=null) {
				String str = response.response;
			}
			break;
		}
		// Every mode ends by stopping the refresh and load-more indicators and stamping the
		// refresh time.
		onLoad();
	}
			

	@Override
	public void onRequestFailure() {
		onLoad();
	}
		
	@Override
	public void onRefresh() {
		// STATE is reset first because after a delete it would still be DELETEMESSAGE and the
		// refresh would resend the delete.
		STATE = GETMYTYPE;
		onRequest();
	}

	@Override
	public void onLoadMore() {
		onLoad();
	}
	
	
	private void onLoad() {
		deal_listview.stopRefresh();
		deal_listview.stopLoadMore();
		deal_listview.setRefreshTime(getTime());
	}


	
	//长按删除对话框
		final void showupdatedialog() {
			   dialog = new AlertDialog.Builder(getActivity(), R.style.dialog).create();
			   dialog.show();
			   Window window = dialog.getWindow();
			   window.setContentView(R.layout.message_delete_dialog);
			   // Both buttons come from the dialog window's custom layout message_delete_dialog,
			   // so they exist only after setContentView.
			   delete = (RelativeLayout)window.findViewById(R.id.message_rightbutroom);
			   cancel = (RelativeLayout)window.findViewById(R.id.message_mydialog_re_leftbutroom);
			   cancel.setOnClickListener(new View.OnClickListener() {   //取消
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			   //点击删除后执行的事件
			   delete.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						// The entry is removed and the tap marks are shifted before the request is
						// sent, so the list redraws at once; a long-press at position 4 removes
						// response entry 3 and sends the delete for the id saved in dealid.
						dealRemind.response.remove(longClickPosition-1);
						SystemRemindFragement.shiftReadMarks(map, longClickPosition-1);
						if (dealadapter != null) {
							dealadapter.notifyDataSetChanged();
						}
						// Switching STATE right before onRequest makes getURL build the delete URL
						// from dealid.
						STATE = DELETEMESSAGE;
						onRequest();
						// When the last message is gone, the no-message layout is shown.
						if(dealRemind.response.size()<=0){
							realtivelayout_deal.setVisibility(View.VISIBLE);
						}
						dialog.dismiss();
					}
								});
		}
	
	//将文字颜色设置为灰色
		public void forgetallDealremind(){
			// Does nothing before the first list has loaded, since no adapter exists yet.
			if(dealadapter!=null){
				dealadapter.changeTextColor();
				dealadapter.notifyDataSetChanged();
			}
		}
		
	/**
	 * Binds each MessageSystem to a row with title, description and created time. Grey or dark
	 * text is chosen from colorFlag, the message's isRead value and the tap marks in map.
	 */
	public class DealAdapter extends BaseAdapter{
		List<MessageSystem> msgDeal;

		LayoutInflater inflater = null;
		/**
		 * Set by changeTextColor; once true, every row is drawn grey until a new adapter replaces
		 * this one.
		 */
		boolean colorFlag = false;	
		boolean itemcolorFlag = false;
		boolean isSingle = true;
		int old = -1;
		int itemtag = -1;
		SparseBooleanArray selected;
		public DealAdapter(List<MessageSystem> msgDeal) {
			this.msgDeal = msgDeal;
			inflater = LayoutInflater.from(getActivity());
		}
		@Override
		public int getCount() {
			return msgDeal.size();
		}

		@Override
		public Object getItem(int position) {
			return msgDeal.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void changeTextColor(){
			colorFlag = true;
		}
		public void changeItemColor(){
			itemcolorFlag = true;
		}
		
		//取点击事件的position，用map处理这个position
		public void setSelectedItem(int position){
			// Stores the tapped index in the fragment's shared map rather than on the row view, so
			// the mark survives view recycling.
			itemtag = position;
			map.put(position, true);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Wrapper wrapper = null;
			// Recycled rows reuse the Wrapper kept in their tag; new rows inflate deal_adapter.
			if (convertView == null ) {
				convertView = inflater.inflate(R.layout.deal_adapter, parent, false);
				wrapper = new Wrapper(convertView);
				convertView.setTag(wrapper);
			} else {
				wrapper = (Wrapper)convertView.getTag();
				
			}
				TextView tit = wrapper.getTit();
				TextView content = wrapper.getContent();
				TextView createdtime = wrapper.getCreatedtime();
				
				tit.setText(msgDeal.get(position).tit);
				content.setText(msgDeal.get(position).desc);
				createdtime.setText(msgDeal.get(position).createdtime);
				//在单击消息界面的忽略按钮时，更改字体颜色
				
				if (colorFlag) {   //如果忽略按钮单击过，所有item字体颜色都将被改变
					tit.setTextColor(Color.rgb(169, 169, 169));
					content.setTextColor(Color.rgb(169, 169, 169));
					createdtime.setTextColor(Color.rgb(169, 169, 169));
				} else {
					// Reads dealRemind.response rather than msgDeal; both point to the same list
					// because the adapter is built from dealRemind.response.
					if (dealRemind.response.get(position).isRead.equals("0")) {  //这条消息是未读
						tit.setTextColor(Color.rgb(50, 51, 51));
						content.setTextColor(Color.rgb(50, 51, 51));
						createdtime.setTextColor(Color.rgb(50, 51, 51));
					} 
					if (dealRemind.response.get(position).isRead.equals("1") ||  //这条消息是已读 或者 点击过这条消息
							dealRemind.response.get(position) .isRead.equals("2")) {
						tit.setTextColor(Color.rgb(169, 169, 169));
						content.setTextColor(Color.rgb(169, 169, 169));
						createdtime.setTextColor(Color.rgb(169, 169, 169));
					}else{
						if (map.get(position)!=null) {   //点击了给position 个item，就可以改变它的字体颜色
							tit.setTextColor(Color.rgb(169, 169, 169));
							content.setTextColor(Color.rgb(169, 169, 169));
							createdtime.setTextColor(Color.rgb(169, 169, 169));
						}
					}
					
				}	
				
			MessageSystem system = msgDeal.get(position);
			return convertView;
		}	
		/**
		 * Holds the row view; each getter looks its TextView up again with findViewById on every
		 * call and stores it in the field.
		 */
		class Wrapper{ 
			View view;
			TextView tit;
			TextView desc;
			TextView createdtime;
			public Wrapper(View view){
				this.view = view;
			}		
			public TextView getContent(){
				desc = (TextView)view.findViewById(R.id.deal_message_content);
				return desc;
			}		
			public TextView getTit(){
				tit = (TextView)view.findViewById(R.id.deal_message_title);
				return tit;		
			}		
			public TextView getCreatedtime(){
				createdtime = (TextView)view.findViewById(R.id.deal_message_time);
				return createdtime;
			}
		}

	}
}

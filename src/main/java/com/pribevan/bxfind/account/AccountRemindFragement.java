/*
 * Shows account reminder messages fetched from the user message endpoint in a pull-to-refresh
 * list, with tap to open and long-press to delete. The STATE field picks what each request does:
 * getURL builds its URL, execute sends it and onRequestSuccess parses the reply, so STATE must be
 * set just before each onRequest call. A successful fetch replaces accountRemind and builds a new
 * AccountRemindAdapter over its response list. The item handlers, the delete dialog and the
 * adapter's getView all read that list. A row is greyed as read by the server's isRead value, by a
 * local map of tapped rows, or by a flag that greys every row.
 */
package com.pribevan.bxfind.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.pribevan.bxfind.home.AccountRemindList;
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

public class AccountRemindFragement extends BaseFragment implements IXViewListener {

	private XListView account_listview;
	private TextView account_content_text;
	private TextView account_title_text;
	private TextView account_time_text;
	AccountRemindAdapter messageaccountadapter;
	RelativeLayout realtivelayout_account;
	/**
	 * Last parsed fetch result. Its response list is the adapter's list, so removing from it also
	 * removes the row the adapter shows.
	 */
	ResponseDto<List<MessageSystem>> accountRemind = new ResponseDto<List<MessageSystem>>();
	/**
	 * Which request the next onRequest sends: GET_MYTYPE, GETDELETE_FLAG or FORGETALL_ACCOUNT.
	 */
	int STATE = 0;
	private static final int GET_MYTYPE = 0x0001;
	private static final int GETDELETE_FLAG = 0x0002;
	AlertDialog dialog;
	private RelativeLayout delete;
	private RelativeLayout cancel;
	private static int pageNumber = 0;
	private static final int FORGETALL_ACCOUNT = 3;
	private AtomicInteger pageIndex = new AtomicInteger(1);// 当前页编号
	/**
	 * Adapter indexes of rows tapped since the last fetch, which marks them read on screen. It is
	 * cleared when a non-empty list is loaded.
	 */
	private Map<Integer, Boolean> map=new HashMap<Integer, Boolean>();
	/**
	 * List position and message id of the last long-pressed row, read later by the delete button
	 * and by getURL.
	 */
	int  longClickPosition ;
	String messageID ;
	
	/**
	 * Inflates the layout, wires the list and its listeners, then starts the first fetch through
	 * init.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View mainView = inflater.inflate(R.layout.account_remind_fragement,
				null);
		findview(mainView);
		init();
		return mainView;
	}

	private void findview(View view) {
		account_content_text = (TextView) view
				.findViewById(R.id.system_message_content);
		account_title_text = (TextView) view
				.findViewById(R.id.system_message_title);
		account_time_text = (TextView) view.findViewById(R.id.system_message_time);
		account_listview = (XListView) view
				.findViewById(R.id.accountremind_listview);
		realtivelayout_account = (RelativeLayout) view
				.findViewById(R.id.realtivelayout_account);
		// Enables pull-to-refresh and load-more with this fragment as listener, and hides the
		// footer.
		account_listview.setPullRefreshEnable(true);
		account_listview.setPullLoadEnable(true);
		account_listview.setAutoLoadEnable(true);
		account_listview.setXListViewListener(this);
		account_listview.setfootinvisible();
		linstener();
	}

	private void init() {
		// STATE is set before onRequest so that getURL and execute build the list fetch.
		STATE = GET_MYTYPE;
		onRequest();
	}

	private void linstener() {
		account_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List positions are one ahead of indexes in the response list, so tapping
				// position 1 selects message 0. Marking it in the map greys the row on redraw.
				messageaccountadapter.setSelectedItem(position - 1);
				messageaccountadapter.notifyDataSetChanged();
				 // contentType "text" opens the detail list with the message id. "redirect" opens
				 // the product screen with the message content as its URL. Any other type only
				 // marks the row.
				 if(accountRemind.response.get(position-1).contentType.equals("text")){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					if (accountRemind != null && accountRemind.response != null) {
						bundle.putString("accountmesageid",
								accountRemind.response.get(position - 1).id);
						intent.putExtras(bundle);
						intent.setClass(getActivity(), AccountRemindList.class);
						startActivity(intent);
					}
				 }else if(accountRemind.response.get(position-1).contentType.equals("redirect")){
					 Intent intent = new Intent(getActivity(), ProductInsureActivity.class) ;
					 if (accountRemind != null && accountRemind.response != null) {
							intent.putExtra("accounturl", accountRemind.response.get(position-1).content) ;
					 }
						intent.putExtra("embed", 17) ;
						startActivity(intent);
				 }

			}
		});
		account_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so no item click follows. The id and
				// position are stored for the dialog's delete button, which can only be pressed
				// after this handler returns.
				showupdatedialog();
				messageID=accountRemind.response.get(position - 1).id;
				longClickPosition=position;
				return true;
			}
		});

	}

	/**
	 * Returns null for any STATE outside the three known ones. The fetch always asks for page 0 of
	 * message type 3.
	 */
	@Override
	public String getURL() {
		String url = null;
		switch (STATE) {
		case GET_MYTYPE:
			url = ApplicationConstant.URL_BASE + "/user/message?mtype=3&page=0";
			break;
		case GETDELETE_FLAG:
			// Uses the messageID captured at long press, so removing the row locally before the
			// request does not change which message is deleted.
			url = ApplicationConstant.URL_BASE + "/user/message/delete?id=" + messageID;
			break;
		case FORGETALL_ACCOUNT:
			url = ApplicationConstant.URL_BASE + "/user/message/ingoreAll  ";
			break;
		}
		return url;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the empty-state layout instead of the list when the list has no rows.
		if (account_listview.getCount() == 0) {
			realtivelayout_account.setVisibility(View.VISIBLE);
			account_listview.setVisibility(View.GONE);
		} else {
			realtivelayout_account.setVisibility(View.GONE);
			account_listview.setVisibility(View.VISIBLE);
		}
		// When no data has been loaded yet, asks the list to auto-refresh.
		if (accountRemind.response != null && accountRemind.response.size()>0) {
		} else {
			account_listview.autoRefresh();
		}
	}

	@Override
	public RequestHandle execute(com.loopj.android.http.AsyncHttpClient client, String url,
			Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
		RequestHandle urlhandle = null;
		// Each known state sends a plain GET with no request parameters.
		switch (STATE) {
		case GET_MYTYPE:
			urlhandle = client
					.get(getActivity(), url, headers, null, responseHandler);
			break;
		case GETDELETE_FLAG:
			urlhandle = client
					.get(getActivity(), url, headers, null, responseHandler);
			break;
		case FORGETALL_ACCOUNT:
			urlhandle = client
					.get(getActivity(), url, headers, null, responseHandler);
			break;
		}
		return urlhandle;
	}

	@Override
	public void onRequestSuccess(String result) {
		Gson gson;
		switch (STATE) {
		case GET_MYTYPE:
			gson = new Gson();
			// A fetch replaces the whole list. A non-empty one gets a fresh adapter and clears the
			// read marks, since their indexes refer to the old list.
			accountRemind = gson.fromJson(result,
					new TypeToken<ResponseDto<List<MessageSystem>>>() {
					}.getType());
			if (accountRemind != null && accountRemind.response != null) {
				if (accountRemind.response.size() != 0) {
					realtivelayout_account.setVisibility(View.GONE);
					account_listview.setVisibility(View.VISIBLE);
					map.clear();
					messageaccountadapter = new AccountRemindAdapter(
							accountRemind.response);
					account_listview.setAdapter(messageaccountadapter);
				} else {
					realtivelayout_account.setVisibility(View.VISIBLE);
					account_listview.setVisibility(View.GONE);
				}
			}
			break;
		// For delete and ignore-all the list was already changed locally, so the reply is parsed
		// and the view is left as it is.
		case GETDELETE_FLAG:
			gson = new Gson();
			ResponseBasic  deleteid = gson.fromJson(result,
					new TypeToken<ResponseBasic>() {
					}.getType());
			if(deleteid!=null){
				String deleteflag = deleteid.response;
			}
			break;
		case FORGETALL_ACCOUNT:
			gson = new Gson();
			ResponseBasic  allingoreid = gson.fromJson(result,
					new TypeToken<ResponseBasic>() {
					}.getType());
			if(allingoreid!=null){
				String allingoreflag = allingoreid.response;
			}
			break;
		}
		// Every success ends the refresh and load-more indicators and stamps the refresh time,
		// just as onRequestFailure does.
		onLoad();
	}

	@Override
	public void onRefresh() {
		STATE = GET_MYTYPE;
		onRequest();
	}

	@Override
	public void onLoadMore() {
		onLoad();
	}

	public void onLoad() {
		account_listview.stopRefresh();
		account_listview.stopLoadMore();
		account_listview.setRefreshTime(getTime());
	}

	@Override
	public void onRequestFailure() {
		onLoad();
	}
	
	/**
	 * Shows the delete confirmation dialog. The custom content view is set after show, and both
	 * buttons are looked up from the dialog's window.
	 */
	final void showupdatedialog() {
		dialog = new AlertDialog.Builder(getActivity(),R.style.dialog).create();
		dialog.show();
		Window window = dialog.getWindow();
		// 设置自定义布局文件
		window.setContentView(R.layout.message_delete_dialog);
		delete = (RelativeLayout) window
				.findViewById(R.id.message_rightbutroom);
		cancel = (RelativeLayout) window
				.findViewById(R.id.message_mydialog_re_leftbutroom);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes the row locally first, passes the read-mark map and removed index to
				// SystemRemindFragement.shiftReadMarks, redraws, then sends the delete request.
				// For example, a long press at position 3 removes message index 2.
				accountRemind.response.remove(longClickPosition-1);
				SystemRemindFragement.shiftReadMarks(map, longClickPosition-1);
				messageaccountadapter.notifyDataSetChanged();
				STATE=GETDELETE_FLAG;
				onRequest();
				// When the last row is deleted, the empty-state layout is shown.
				if(accountRemind.response.size()>0){
					
				}else{
					realtivelayout_account.setVisibility(View.VISIBLE);
				}
				dialog.dismiss();
			}
		});
	}
	/**
	 * Sets the adapter's itemcolorFlag and redraws every row. It works only after a fetch has
	 * created the adapter.
	 */
	public void changeitemcolor(int position){
		messageaccountadapter.itemTextviewColor();
		messageaccountadapter.notifyDataSetChanged();
	}
	/**
	 * Adapter over one fetched message list. Its indexes match the response list, and itemtag
	 * holds the last selected index.
	 */
	public class AccountRemindAdapter extends BaseAdapter {
		LayoutInflater inflater = null;
		boolean colorFlag = false;
		boolean itemcolorFlag = false;
		int itemtag = -1;
		List<MessageSystem> msgAccount;
		public AccountRemindAdapter(List<MessageSystem> list) {
			msgAccount = list;
			inflater = LayoutInflater.from(getActivity());
		}
		@Override
		public int getCount() {
			return msgAccount.size();
		}
		@Override
		public Object getItem(int position) {
			return msgAccount.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		public void changeTextColor() {
			colorFlag = true;
		}
		public void itemTextviewColor() {
			itemcolorFlag = true;
		}
		/**
		 * Records the selection and marks that index read in the fragment's map.
		 */
		public void setSelectedItem(int itemtag) {
			this.itemtag = itemtag;
			map.put(itemtag, true);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view and its Wrapper tag when one is given. Otherwise it
			// inflates a new row and attaches a Wrapper.
			View view = convertView;
			Wrapper wrapper;
			if (view == null) {
				view = inflater.inflate(R.layout.account_adapter, parent, false);
				wrapper = new Wrapper(view);
				view.setTag(wrapper);
			} else {
				wrapper = (Wrapper) view.getTag();
			}
			TextView tit = wrapper.getTit();
			TextView content = wrapper.getContent();
			TextView createdtime = wrapper.getCreatedtime();
			tit.setText(msgAccount.get(position).tit);
			content.setText(msgAccount.get(position).desc);
			createdtime.setText(msgAccount.get(position).createdtime);
			// If colorFlag is set, every row is grey. Otherwise isRead "0" is dark and "1" or "2"
			// is grey. Any other value, "0" included, turns grey if the map marks the index. For
			// example, isRead "0" with a map entry for index 4 is first set dark, then greyed by
			// the map check.
			if(colorFlag){
				tit.setTextColor(Color.rgb(169, 169, 169));
				content.setTextColor(Color.rgb(169, 169, 169));
				createdtime.setTextColor(Color.rgb(169, 169, 169));
			}else {
				// Reads the fragment's accountRemind.response rather than msgAccount. Both are the
				// same list while this adapter is current.
				if(accountRemind.response.get(position).isRead.equals("0")){
					tit.setTextColor(Color.rgb(50, 51, 51));
					content.setTextColor(Color.rgb(50, 51, 51));
					createdtime.setTextColor(Color.rgb(50, 51, 51));
				}
				if(accountRemind.response.get(position).isRead.equals("1")||accountRemind.response.get(position).isRead.equals("2")){
					tit.setTextColor(Color.rgb(169, 169, 169));
					content.setTextColor(Color.rgb(169, 169, 169));
					createdtime.setTextColor(Color.rgb(169, 169, 169));
				}else{
					if(map.get(position)!=null){
						tit.setTextColor(Color.rgb(169, 169, 169));
						content.setTextColor(Color.rgb(169, 169, 169));
						createdtime.setTextColor(Color.rgb(169, 169, 169));
					}
				}
			}
			msgAccount.get(position);
			return view;
		}

		/**
		 * Holder that looks up each TextView on first request and caches it, so a recycled row
		 * skips findViewById.
		 */
		class Wrapper {
			private View view;
			TextView tit;
			TextView desc;
			TextView createdtime;
			public Wrapper(View view) {
				this.view = view;
			}
			public TextView getContent() {
				if (desc == null) {
					desc = (TextView) view
							.findViewById(R.id.account_message_content);
					return desc;
				} else {
					return desc;
				}
			}
			public TextView getTit() {
				if (tit == null) {
					tit = (TextView) view
							.findViewById(R.id.account_message_title);
					return tit;
				} else {
					return tit;
				}
			}
			public TextView getCreatedtime() {
				if (createdtime == null) {
					createdtime = (TextView) view.findViewById(R.id.account_message_time);
					return createdtime;
				} else {
					return createdtime;
				}
			}
		}
	}
	/**
	 * Greys every row by setting the adapter's colorFlag, and does nothing before a fetch has
	 * created the adapter. The flag stays on until a new fetch replaces the adapter.
	 */
	public void forgetAllAccount(){
		if(messageaccountadapter!=null){
			messageaccountadapter.changeTextColor();
		    messageaccountadapter.notifyDataSetChanged();
		}
	}
}

/*
 * Lists system messages in a pull-to-refresh XListView and lets the user open a message, delete
 * one with a long press, or mark them all as read. One STATE field selects the request: getURL,
 * execute and onRequestSuccess each switch on STATE, so every caller sets it just before calling
 * onRequest. The parsed reply is kept in mSystem, whose list is shared with MessageAdapter. The
 * map of clicked rows and the adapter's colorFlag decide which rows are drawn in the grey "read"
 * colour.
 */
package com.pribevan.bxfind.account;

import android.app.AlertDialog;
import android.content.Context;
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
import com.pribevan.bxfind.home.ProductInsureActivity;
import com.pribevan.bxfind.home.SystemMessageList;
import com.pribevan.bxfind.view.listview.IXViewListener;
import com.pribevan.bxfind.view.listview.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 系统消息。
 */
public class SystemRemindFragement extends BaseFragment implements
		IXViewListener {
	/**
	 * Request kinds stored in STATE: load the list, delete one message, ignore all.
	 */
	private static final int GETMESSAGE = 1;
	private static final int GETMESSAGEDELETE = 2;
	private static final int DELETEFORGETALL = 3;
	public static final String TAG = "SystemRemindFragement";
	private View view;
	private TextView content_text;
	private TextView title_text;
	private TextView time_text;
	RelativeLayout realtivelayout_system;
	private XListView listview_system;
	private static int pageNumber = 0;
	private String systemurl;
	/**
	 * Starts with a null response, so the first onResume sees no messages and triggers an auto
	 * refresh.
	 */
	ResponseDto<List<MessageSystem>> mSystem = new ResponseDto<List<MessageSystem>>();
	/**
	 * STATE is read again when the reply arrives, so it is the value at that moment that decides
	 * how the reply is parsed.
	 */
	int STATE = 0;

	public boolean colorFlag;

	private RelativeLayout delete;
	private RelativeLayout cancel;
	AlertDialog dialog;

	// 定义监听位置
	int longClickPosition;

	/**
	 * Id captured at long-press time and read later by getURL when the delete request is built.
	 */
	String message_id;
	MessageAdapter messageadapter;
	private AtomicInteger pageIndex = new AtomicInteger(1);
	/**
	 * 记录点击之后的颜色
	 */
	private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		view = inflater
				.inflate(R.layout.system_remind_fragement, container, false);
		initView(view);
		init();
		return view;
	}

	private void initView(View view) {
		content_text = (TextView) view.findViewById(R.id.system_message_content);
		title_text = (TextView) view.findViewById(R.id.system_message_title);
		time_text = (TextView) view.findViewById(R.id.system_message_time);
		realtivelayout_system = (RelativeLayout) this.view
				.findViewById(R.id.realtivelayout_system);
		listview_system = (XListView) view.findViewById(R.id.system_listview);
		listview_system.setPullRefreshEnable(true);
		listview_system.setPullLoadEnable(true);
		listview_system.setAutoLoadEnable(true);
		listview_system.setXListViewListener(this);
		listview_system.setfootinvisible();
		listener();

	}

	private void listener() {
		listview_system.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions reported by the list are one higher than indexes into
				// mSystem.response, so each lookup subtracts 1; for example, tapping the first
				// message gives position 1 and index 0.
				messageadapter.setSelectedItem(position - 1);
				messageadapter.notifyDataSetChanged();
				// 内容跟地址跳转
				if (mSystem.response.get(position - 1).contentType
						.equals("text")) {
					// A "text" message opens SystemMessageList with its id; a "redirect" message
					// opens ProductInsureActivity with its content under "systemremindurl" and
					// embed 15; any other type only gets the read mark.
					Intent intent = new Intent();
					Bundle b = new Bundle();
					if (mSystem != null && mSystem.response != null) {
						b.putString("id",
								mSystem.response.get(position - 1).id);

					}
					intent.putExtras(b);
					intent.setClass(getActivity(), SystemMessageList.class);
					startActivity(intent);

				} else if (mSystem.response.get(position - 1).contentType
						.equals("redirect")) {
					Intent intent = new Intent(getActivity(),
							ProductInsureActivity.class);
					if (mSystem != null && mSystem.response != null) {
						intent.putExtra("systemremindurl",
								mSystem.response.get(position - 1).content);
					}
					intent.putExtra("embed", 15);
					startActivity(intent);
				}

			}

		});

		listview_system.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dialog appears first and the position and id are recorded after it; the
				// delete button reads both only when it is tapped.
				showupdatedialog();
				if (mSystem != null && mSystem.response != null) {
					// 记录长按位置
					longClickPosition = position;
					message_id = mSystem.response.get(position - 1).id;

				}

				return true;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the empty placeholder instead of the list whenever the list reports zero rows.
		if (listview_system.getCount() == 0) {
			realtivelayout_system.setVisibility(View.VISIBLE);
			listview_system.setVisibility(View.GONE);
		} else {
			realtivelayout_system.setVisibility(View.GONE);
			listview_system.setVisibility(View.VISIBLE);
		}
		// Refreshes automatically only when nothing is loaded, so coming back to the fragment
		// keeps the current list.
		if (mSystem.response == null || mSystem.response.size() <= 0) {
			listview_system.autoRefresh();

		}

	}

	private void init() {
		STATE = GETMESSAGE;
		onRequest();
	}

	@Override
	public String getURL() {
		String url = null;
		switch (STATE) {
		case GETMESSAGE:
			// Always requests page 0; onLoadMore fetches nothing and only stops the footer
			// indicator.
			url = ApplicationConstant.URL_BASE + "/user/message?mtype=1&page=0";
			break;
		case GETMESSAGEDELETE:
			Log.i("msglog", ApplicationConstant.URL_BASE + "/user/message/delete?id="
					+ message_id);
			url = ApplicationConstant.URL_BASE + "/user/message/delete?id="
					+ message_id;
			break;
		case DELETEFORGETALL:
			url = ApplicationConstant.URL_BASE + "/user/message/ingoreAll  ";
			break;
		}

		return url;
	}

	@Override
	public RequestHandle execute(AsyncHttpClient client, String url, Header[] headers,
			HttpEntity entity, ResponseHandlerInterface handler) {
		// All three states send a GET request with no body; a STATE that matches no case returns
		// null.
		RequestHandle requestHandle = null;
		// 设置请求头
		switch (STATE) {
		case GETMESSAGE:
			requestHandle = client.get(getActivity(), url, headers, null,
					handler);
			break;
		case GETMESSAGEDELETE:
			requestHandle = client.get(getActivity(), url, headers, null,
					handler);

			break;
		case DELETEFORGETALL:
			requestHandle = client.get(getActivity(), url, headers, null,
					handler);
			break;

		}
		return requestHandle;
	}

	@SuppressWarnings({ "serial", "unchecked" })
	@Override
	public void onRequestSuccess(String response) {
		Log.i("msglog", response);
		switch (STATE) {
		case GETMESSAGE:
			// Each successful load builds a new adapter and clears map, because map keys are row
			// indexes into the previous list.
			mSystem = (ResponseDto<List<MessageSystem>>) new Gson().fromJson(
					response, new TypeToken<ResponseDto<List<MessageSystem>>>() {
					}.getType());
			if (mSystem != null && mSystem.response != null) {
				if (mSystem.response.size() != 0) {
					realtivelayout_system.setVisibility(View.GONE);
					listview_system.setVisibility(View.VISIBLE);
					map.clear();
					messageadapter = new MessageAdapter(mSystem.response,
							getActivity());
					listview_system.setAdapter(messageadapter);
				} else {
					// An empty list shows the placeholder; a null response leaves both views as
					// they were.
					realtivelayout_system.setVisibility(View.VISIBLE);
					listview_system.setVisibility(View.GONE);
				}
			}

			break;
		case GETMESSAGEDELETE:
			ResponseBasic mRespBasic = (ResponseBasic) new Gson()
					.fromJson(response, new TypeToken<ResponseBasic>() {
					}.getType());
			if (mRespBasic != null) {
				String mOlditemIsChecked = mRespBasic.response;
			}

			break;
		case DELETEFORGETALL:
			ResponseBasic mRespBasic_delete = (ResponseBasic) new Gson()
					.fromJson(response, new TypeToken<ResponseBasic>() {
					}.getType());
			if (mRespBasic_delete != null) {
				String mOlditemIsChecked = mRespBasic_delete.response;
			}

			break;

		}

		// Runs for every state, so the refresh and load-more indicators stop after any reply.
		onLoad();
	}

	@Override
	public void onRequestFailure() {
		// On failure only the indicators stop; mSystem and the adapter keep their previous
		// contents.
		onLoad();
	}

	@Override
	public void onRefresh() {
		STATE = GETMESSAGE;
		onRequest();
	}

	@Override
	public void onLoadMore() {
		onLoad();
	}

	public void onLoad() {
		listview_system.stopRefresh();
		listview_system.stopLoadMore();
		listview_system.setRefreshTime(getTime());
	}

	/**
	 * 繪製dialog
	 */
	final void showupdatedialog() {
		// A new dialog is created on each long press, and delete and cancel are rebound to that
		// dialog's views.
		dialog = new AlertDialog.Builder(getActivity(), R.style.dialog)
				.create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.message_delete_dialog);
		delete = (RelativeLayout) window.findViewById(R.id.message_rightbutroom);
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
				// The row is removed locally and the read marks are shifted before the delete
				// request is sent, so the list updates without waiting for the server; e.g. a long
				// press on position 3 removes index 2.
				mSystem.response.remove(longClickPosition - 1);
				shiftReadMarks(map, longClickPosition - 1);
				messageadapter.notifyDataSetChanged();
				// STATE changes immediately before onRequest, so getURL builds the delete URL from
				// the message_id captured at long press.
				STATE = GETMESSAGEDELETE;
				onRequest();
				// 如果为空
				if (mSystem.response.size() <= 0) {

					// Only the placeholder is made visible here; the list view's own visibility is
					// left unchanged.
					realtivelayout_system.setVisibility(View.VISIBLE);
				}

				dialog.dismiss();
			}
		});

	}

	/**
	 * 忽略全部消息，并将所有消息显示为已读颜色。
	 */
	/** Drops the read mark of the removed row and moves the marks of the rows after it up by one. */
	static void shiftReadMarks(Map<Integer, Boolean> marks, int removed) {
		// Example: marks {0, 2, 5} with removed = 2 become {0, 4}, because key 2 is dropped and
		// key 5 moves to 4. A separate map is built so that shifted keys do not overwrite entries
		// that have not been read yet.
		Map<Integer, Boolean> shifted = new HashMap<Integer, Boolean>();
		for (Map.Entry<Integer, Boolean> e : marks.entrySet()) {
			if (e.getKey() < removed) {
				shifted.put(e.getKey(), e.getValue());
			} else if (e.getKey() > removed) {
				shifted.put(e.getKey() - 1, e.getValue());
			}
		}
		marks.clear();
		marks.putAll(shifted);
	}

	/**
	 * Sends the ignore-all request and at once sets the adapter's colorFlag, so every row turns
	 * grey without waiting for the reply; before the first load there is no adapter and only the
	 * request is sent.
	 */
	public void forgetAllSystem() {
		STATE = DELETEFORGETALL;
		onRequest();
		if (messageadapter != null) {
			messageadapter.changeTextColor();
			messageadapter.notifyDataSetChanged();
		}

	}

	/**
	 * Holds the same list object as mSystem.response, so removals made in the delete dialog show
	 * up after notifyDataSetChanged.
	 */
	public class MessageAdapter extends BaseAdapter {

		List<MessageSystem> msgSystem;
		LayoutInflater inflater = null;

		boolean colorFlag = false;
		private Context context;
		// 记录每条消息是否已读
		SparseBooleanArray selected;
		boolean isSingle = true;
		int old = -1;
		int itemtag = -1;

		public MessageAdapter(List<MessageSystem> msgSystem, Context context) {
			this.msgSystem = msgSystem;
			this.context = context;
			inflater = LayoutInflater.from(getActivity());
			this.selected = new SparseBooleanArray();
			for (int i = 0; i < this.msgSystem.size(); i++) {
				// True for each index whose isRead is anything other than "0".
				selected.put(i, !(msgSystem.get(i).isRead.equals("0")));
			}

		}

		@Override
		public int getCount() {
			return msgSystem.size();
		}

		@Override
		public Object getItem(int position) {
			return msgSystem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void changeTextColor() {
			colorFlag = true;
		}

		public void setSelectedItem(int itemtag) {
			this.itemtag = itemtag;
			// Writes into the fragment's map rather than adapter state, so a clicked row stays
			// grey until the next load clears the map.
			map.put(itemtag, true);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Wrapper wrapper = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.system_adapter, parent,
						false);
				wrapper = new Wrapper(convertView);
				convertView.setTag(wrapper);
			} else {
				wrapper = (Wrapper) convertView.getTag();
			}
			TextView tittle = wrapper.getTittle();
			TextView content = wrapper.getContent();
			TextView createdtime = wrapper.getCreatedtime();

			tittle.setText(msgSystem.get(position).tit);
			content.setText(msgSystem.get(position).desc);
			createdtime.setText(msgSystem.get(position).createdtime);

			
			
				// Colour priority: colorFlag makes every row grey; otherwise isRead "1" or "2" is
				// grey, and "0" is dark unless the row has a click mark in map. This branch reads
				// mSystem.response, which is the same list as msgSystem.
				if (colorFlag) {
					tittle.setTextColor(Color.rgb(169, 169, 169));
					content.setTextColor(Color.rgb(169, 169, 169));
					createdtime.setTextColor(Color.rgb(169, 169, 169));
				} else {
					// 这里得通过数据控制。
					if (mSystem.response.get(position).isRead.equals("0")) {
						tittle.setTextColor(Color.rgb(50, 51, 51));
						content.setTextColor(Color.rgb(50, 51, 51));
						createdtime.setTextColor(Color.rgb(50, 51, 51));
					}

					if (mSystem.response.get(position).isRead.equals("1")
							|| mSystem.response.get(position).isRead
									.equals("2")) {
						tittle.setTextColor(Color.rgb(169, 169, 169));
						content.setTextColor(Color.rgb(169, 169, 169));
						createdtime.setTextColor(Color.rgb(169, 169, 169));
					} else {
						// Only the presence of a key is checked; setSelectedItem always stores
						// true.
						if (map.get(position) != null) {
							tittle.setTextColor(Color.rgb(169, 169, 169));
							content.setTextColor(Color.rgb(169, 169, 169));
							createdtime.setTextColor(Color.rgb(169, 169, 169));

						}
					}

				}

			MessageSystem message = msgSystem.get(position);
			return convertView;
		}
	}

	/**
	 * Stored as the tag of each inflated row so that reused rows can get their TextViews back;
	 * each getter repeats findViewById and caches the result in its field.
	 */
	public class Wrapper {
		View view;
		TextView desc;
		TextView tittle;
		TextView createdtime;

		public Wrapper(View view) {
			this.view = view;
		}

		public TextView getContent() {
			desc = (TextView) view.findViewById(R.id.system_message_content);
			return desc;
		}

		public TextView getTittle() {
			tittle = (TextView) view.findViewById(R.id.system_message_title);
			return tittle;
		}

		public TextView getCreatedtime() {
			createdtime = (TextView) view.findViewById(R.id.system_message_time);
			return createdtime;
		}
	}

}

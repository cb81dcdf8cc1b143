/*
 * Shows a list of comments, each row with the author's name, avatar, content and a relative
 * posting time. getView reuses row views through a Wrapper stored as the view's tag. Avatar
 * loading goes through a BaseActivity instance created in the constructor. turntoCustomTime turns
 * a creation time in milliseconds into a short Chinese phrase for just now, minutes ago or hours
 * ago, and falls back to a formatted date after a day.
 */
package com.pribevan.bxfind.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.trinea.android.common.util.TimeUtils;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.dto.Commentdto;
import com.pribevan.bxfind.view.CustomRoundView;

import java.util.Calendar;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Context context;
	private List<Commentdto> comment;
	private LayoutInflater inflater = null;
	private BaseActivity base;

	public CommentAdapter(Context context, List<Commentdto> comment) {
		this.context = context;
		this.comment = comment;
		inflater = LayoutInflater.from(context);
		// Used only to call loadImageForPerson for the avatars in getView.
		base = new BaseActivity();
	}

	@Override
	public int getCount() {
		return comment != null ? comment.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return comment != null ? comment.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// keep a wrapper on each row view so recycled rows can be reused
		Wrapper wrapper = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_list_item, null);
			wrapper = new Wrapper(convertView);

			convertView.setTag(wrapper);
		} else {
			wrapper = (Wrapper) convertView.getTag();
		}

		TextView name = wrapper.getName();
		TextView time = wrapper.getTime();
		TextView content = wrapper.getContent();
		CustomRoundView head = wrapper.getHead();

		name.setText(comment.get(position).uname);
		// createdTime must be a decimal string of epoch milliseconds; any other value makes
		// Long.parseLong throw NumberFormatException while the row is being bound.
		time.setText(turntoCustomTime(Long.parseLong(comment.get(position).createdTime)));
		content.setText(comment.get(position).content);
		base.loadImageForPerson(comment.get(position).avatar, head);

		return convertView;
	}

	/**
	 * Keeps only the row's root view; each getter repeats findViewById and overwrites its field,
	 * so child views are looked up on every bind, not once per row.
	 */
	class Wrapper {
		View view;
		TextView name;
		TextView time;
		TextView content;
		CustomRoundView head;

		public Wrapper(View view) {
			this.view = view;
		}

		public TextView getName() {
			name = (TextView) view
					.findViewById(R.id.comment_list_item_mainroom_toproom_name);
			return name;
		}

		public CustomRoundView getHead() {
			head = (CustomRoundView) view
					.findViewById(R.id.comment_list_item_mainroom_toproom_head);
			return head;
		}

		public TextView getTime() {
			time = (TextView) view
					.findViewById(R.id.comment_list_item_mainroom_toproom_time);
			return time;
		}

		public TextView getContent() {
			content = (TextView) view
					.findViewById(R.id.comment_list_item_mainroom_bottomcontent);
			return content;
		}
	}

	/**
	 * 计算开始时间与当前时间 时间差 并返回适当说法字符串
	 * 
	 * @param createTime 创建时间，毫秒
	 * @return 时间差的说法字符串
	 */
	private String turntoCustomTime(long createTime) {
		Calendar calendar = Calendar.getInstance();
		long currentTime = calendar.getTimeInMillis();// 获取系统当前时间,毫秒为单位
		// Elapsed time is cut to whole seconds and then to whole minutes by truncation; a comment
		// 119 s old yields minute 1 and still reads as 刚刚.
		long mss = (currentTime - createTime) / 1000;
		int minute = (int) (mss / 60);
		String time = "";
		// 0 or 1 minute shows 刚刚; 2 to 59 minutes show the count followed by 分钟前, so minute 45
		// gives 45分钟前.
		if (minute >= 0 && minute <= 1) {
			time = "刚刚";
		} else if (minute > 1 && minute < 60) {
			time = minute + "分钟前";
		} else if (minute >= 60) {
			// Trace: 150 minutes gives hour 2 and the text 2小时前, while 1500 minutes gives hour 25,
			// so TimeUtils formats the absolute creation time instead.
			int hour = minute / 60;
			if (hour < 24) {
				time = hour + "小时前";
			} else {
				time = TimeUtils.getTime(createTime);
			}
		} else {
			// Reached only when minute is negative, that is, when the creation time lies about a
			// minute or more ahead of the device clock.
			time = "几天前";
		}
		return time;
	}

}

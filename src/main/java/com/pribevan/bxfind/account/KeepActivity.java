/*
 * Shows two tabbed lists of KeepCustomDto items and switches between them, the left one served by
 * KeepProductBelongAdapter and KeepMadeTask and the right one by KeepTopMoneyAdapter and
 * KeepHotTask. onCreate looks up the views, binds empty lists to both adapters and registers click
 * listeners. onResume and each tab tap call judgetoggleroom. It uses isHot to show one tab's room,
 * background and text colours, and it starts that tab's AsyncTask unless one is still pending or
 * running.
 */
package com.pribevan.bxfind.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.adapter.KeepProductBelongAdapter;
import com.pribevan.bxfind.adapter.KeepTopMoneyAdapter;
import com.pribevan.bxfind.dto.KeepCustomDto;
import com.pribevan.bxfind.util.KeepHotTask;
import com.pribevan.bxfind.util.KeepMadeTask;
import com.pribevan.bxfind.view.listview.IXViewListener;

import java.util.ArrayList;
import java.util.List;

public class KeepActivity extends BaseActivity implements OnClickListener,IXViewListener{
	
	private ListView madelist,hotlist;
	private View main,backroom;
	private View maderoom,hotroom;
	/**
	 * Both lists are created empty in setview and handed to the adapters; the loading tasks
	 * receive the ListViews and hint views rather than these lists.
	 */
	private List<KeepCustomDto> made_list,hot_list;
	private KeepProductBelongAdapter kpbadapter = null;
	private KeepTopMoneyAdapter ktmadapter = null;
	/**
	 * Holding each task lets judgetoggleroom tell a still-running load from a finished one, so one
	 * tab never has two loads at once.
	 */
	private KeepMadeTask kmtask = null;
	private KeepHotTask khtask = null;
	private TextView nomadehint,nohothint;
	//切换时的背景界面。左右
	private View tab_on_leftview,tab_on_rightview;
	private TextView tab_left_tv,tab_right_tv;
	private View tab_left,tab_right;
	/**
	 * True selects the right tab; the field's default of false makes the first onResume open the
	 * left tab.
	 */
	private boolean isHot;//初始在左面
	/**
	 * These are opaque ARGB colours: the page background differs per tab, and the two tab labels
	 * swap between the selected and unselected text colours.
	 */
	private static final int bg_made_color = 0xFFFFFFFF;
	private static final int bg_hot_color = 0xFFF2F0ED;
	private static final int selected_bar_text_color = 0xFFFFFFFF;
	private static final int unselected_bar_text_color = 0XFFFF8B00;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_keep);
		// findview must run first, because setview and setlistener dereference the fields it
		// fills.
		findview();
		setview();
		setlistener();
	}
	private void setlistener() {
		backroom.setOnClickListener(this);
		tab_left.setOnClickListener(this);
		tab_right.setOnClickListener(this);
	}
	private void setview() {
		made_list = new ArrayList<KeepCustomDto>();
		hot_list = new ArrayList<KeepCustomDto>();
		kpbadapter = new KeepProductBelongAdapter(this, made_list);
		ktmadapter = new KeepTopMoneyAdapter(this, hot_list);
		madelist.setAdapter(kpbadapter);
		hotlist.setAdapter(ktmadapter);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The current tab is reloaded each time the activity comes back to the foreground, not
		// just on creation.
		judgetoggleroom();
	}
	private void judgetoggleroom() {
		if(!isHot)
		{
			main.setBackgroundColor(bg_made_color);
			maderoom.setVisibility(View.VISIBLE);
			hotroom.setVisibility(View.GONE);
			tab_on_leftview.setVisibility(View.VISIBLE);
			tab_on_rightview.setVisibility(View.GONE);
			tab_left_tv.setTextColor(selected_bar_text_color);
			tab_right_tv.setTextColor(unselected_bar_text_color);
			// An AsyncTask instance can execute only once, so a FINISHED task is dropped and
			// replaced; a PENDING or RUNNING one is left alone, so repeated taps start no
			// duplicate load.
			if(kmtask!=null&&kmtask.getStatus()==AsyncTask.Status.FINISHED)
			{
				kmtask = null;
			}
			if(kmtask==null)
			{
				kmtask = new KeepMadeTask(this,madelist,nomadehint);
				kmtask.execute();
			}
		}else{
			main.setBackgroundColor(bg_hot_color);
			maderoom.setVisibility(View.GONE);
			hotroom.setVisibility(View.VISIBLE);
			tab_on_leftview.setVisibility(View.GONE);
			tab_on_rightview.setVisibility(View.VISIBLE);
			tab_left_tv.setTextColor(unselected_bar_text_color);
			tab_right_tv.setTextColor(selected_bar_text_color);
			if(khtask!=null&&khtask.getStatus()==AsyncTask.Status.FINISHED)
			{
				khtask = null;
			}
			// Same rule as the left tab: only a missing or finished task leads to a new
			// KeepHotTask.
			if(khtask==null)
			{
				khtask = new KeepHotTask(this, hotlist,nohothint);
				khtask.execute();
			}
		}
	}
	private void findview() {
		main = findViewById(R.id.my_keep_mainroom);
		backroom = findViewById(R.id.my_keep_titleroom_backroom);
		madelist = (ListView) findViewById(R.id.my_keep_made_list);
		hotlist = (ListView) findViewById(R.id.my_keep_hot_list);
		maderoom = findViewById(R.id.my_keep_made_room);
		hotroom = findViewById(R.id.my_keep_hot_room);
		nomadehint = (TextView) findViewById(R.id.my_keep_made_nohint);
		nohothint = (TextView) findViewById(R.id.my_keep_hot_nohint);
		tab_on_leftview = findViewById(R.id.my_keep_toggleroom_inside_leftroom_bg);
		tab_on_rightview = findViewById(R.id.my_keep_toggleroom_inside_rightroom_bg);
		tab_left = findViewById(R.id.my_keep_toggleroom_inside_leftroom);
		tab_right = findViewById(R.id.my_keep_toggleroom_inside_rightroom);
		tab_left_tv = (TextView) findViewById(R.id.my_keep_toggleroom_inside_leftroom_text);
		tab_right_tv = (TextView) findViewById(R.id.my_keep_toggleroom_inside_rightroom_text);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_keep_titleroom_backroom:
			finish();
			break;
		case R.id.my_keep_toggleroom_inside_leftroom:
			// Tapping the tab that is already shown still repaints it and reloads its data if its
			// last task has finished.
			isHot = false;
			judgetoggleroom();
			break;
		case R.id.my_keep_toggleroom_inside_rightroom:
			isHot = true;
			judgetoggleroom();
			break;
		default:
			break;
		}
	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		
	}
}

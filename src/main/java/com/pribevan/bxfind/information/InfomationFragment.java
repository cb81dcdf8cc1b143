/*
 * Shows two lists, "made" and "hot", one at a time, and recolors the tab bar and background to
 * match. onCreateView inflates the layout, looks up the views, attaches adapters over empty lists,
 * hides the toggle and title bars, and wires the clicks. On every resume, and on each tab tap,
 * judgetoggleroom shows the selected tab and starts that tab's AsyncTask. The task is given the
 * ListView and the empty hint view, and a new one starts only if none is pending or running. isHot
 * is the only tab state; it starts false, so the made tab shows first.
 */
package com.pribevan.bxfind.information;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseFragment;
import com.pribevan.bxfind.adapter.KeepProductBelongAdapter;
import com.pribevan.bxfind.adapter.KeepTopMoneyAdapter;
import com.pribevan.bxfind.dto.KeepCustomDto;
import com.pribevan.bxfind.util.KeepHotTask;
import com.pribevan.bxfind.util.KeepMadeTask;
import com.pribevan.bxfind.view.listview.IXViewListener;

import java.util.ArrayList;
import java.util.List;

public class InfomationFragment extends BaseFragment implements View.OnClickListener,IXViewListener {

	/**
	 * ARGB colors: white background for made and light grey for hot; the selected tab text is
	 * white and the unselected tab text is orange.
	 */
	private static final int bg_made_color = 0xffffffff;// 白色
	private static final int bg_hot_color = 0xfff2f0ed;// 淡灰色
	private static final int selected_bar_text_color = 0xffffffff;//白色
	private static final int unselected_bar_text_color = 0xffff8b00;//橙色
	private View main;
	private View backroom;// 后退区域
	private ListView madelist;// 制单
	private ListView hotlist;//热点
	private View maderoom;// 制单房间
	private View hotroom;// 热点房间
	private TextView nomadehint;// 没有制单的提示
	private TextView nohothint;// 没有热点的提示
	private View tab_on_leftview,tab_on_rightview;//选择框波浪
	private View tab_left, tab_right;//左右切换区域
	private TextView tab_left_tv,tab_right_tv;//左右菜单栏
	/**
	 * false selects the made tab and true the hot tab; the value lasts as long as this fragment
	 * instance, so a resume shows the last chosen tab again.
	 */
	private boolean isHot;
	private KeepProductBelongAdapter kpbadapter = null;
	private KeepTopMoneyAdapter ktmadapter = null;
	private List<KeepCustomDto> made_list;
	private List<KeepCustomDto> hot_list;
	private View keep_toggleroom;
	private View keep_titleroom;
	private KeepMadeTask kmtask = null;// 收藏任务
	private KeepHotTask khtask = null;//热点任务
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.my_keep, container, false);
		findview(view);
		setview();
		setlistener();
		return view;
	}

	private void setlistener() {
		backroom.setOnClickListener(this);
		tab_left.setOnClickListener(this);
		tab_right.setOnClickListener(this);
	}

	private void setview() {
		made_list = new ArrayList<KeepCustomDto>();
		hot_list = new ArrayList<KeepCustomDto>();
		kpbadapter = new KeepProductBelongAdapter(getActivity(), made_list);
		ktmadapter = new KeepTopMoneyAdapter(getActivity(),hot_list);
		madelist.setAdapter(kpbadapter);
		hotlist.setAdapter(ktmadapter);
		// The toggle bar and title bar start hidden, even though click listeners are still
		// attached to views inside them.
		keep_toggleroom.setVisibility(View.GONE);
		keep_titleroom.setVisibility(View.GONE);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, so returning to the fragment starts the current tab's task
		// again once the previous one has finished.
		judgetoggleroom();
	}
	
	/**
	 * Applies isHot to the screen. The selected tab gets white text and its highlight view, the
	 * other tab gets orange text and its highlight hidden, and only the matching list area is
	 * visible.
	 */
	private void judgetoggleroom(){
		if(!isHot){
			main.setBackgroundColor(bg_made_color);
			maderoom.setVisibility(View.VISIBLE);
			hotroom.setVisibility(View.GONE);
			tab_on_leftview.setVisibility(View.VISIBLE);
			tab_on_rightview.setVisibility(View.GONE);
			tab_left_tv.setTextColor(selected_bar_text_color);
			tab_right_tv.setTextColor(unselected_bar_text_color);
			// An AsyncTask can execute only once, so a finished task is dropped and replaced. A
			// task that is still PENDING or RUNNING is kept, which stops repeated taps or resumes
			// from starting a duplicate load.
			if (kmtask != null && kmtask.getStatus() == AsyncTask.Status.FINISHED)
				kmtask = null;
			if (kmtask == null) {
				kmtask = new KeepMadeTask(getActivity(), madelist, nomadehint);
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
			if (khtask != null && khtask.getStatus() == AsyncTask.Status.FINISHED)
				khtask = null;
			if (khtask == null) {
				khtask = new KeepHotTask(getActivity(), hotlist, nohothint);
				khtask.execute();
			}
		}
	}

	private void findview(View view) {
		main = view.findViewById(R.id.my_keep_mainroom);
		backroom = view.findViewById(R.id.my_keep_titleroom_backroom);
		madelist = (ListView) view.findViewById(R.id.my_keep_made_list);
		hotlist = (ListView) view.findViewById(R.id.my_keep_hot_list);
		maderoom = view.findViewById(R.id.my_keep_made_room);
		hotroom = view.findViewById(R.id.my_keep_hot_room);
		nomadehint = (TextView) view.findViewById(R.id.my_keep_made_nohint);
		nohothint = (TextView)view.findViewById(R.id.my_keep_hot_nohint);
		tab_on_leftview = view.findViewById(R.id.my_keep_toggleroom_inside_leftroom_bg);
		tab_on_rightview = view.findViewById(R.id.my_keep_toggleroom_inside_rightroom_bg);
		tab_left = view.findViewById(R.id.my_keep_toggleroom_inside_leftroom);
		tab_right = view.findViewById(R.id.my_keep_toggleroom_inside_rightroom);
		tab_left_tv = (TextView) view.findViewById(R.id.my_keep_toggleroom_inside_leftroom_text);
		tab_right_tv = (TextView) view.findViewById(R.id.my_keep_toggleroom_inside_rightroom_text);
		keep_toggleroom = view.findViewById(R.id.my_keep_toggleroom);
		keep_titleroom = view.findViewById(R.id.my_keep_titleroom);
	}

	@Override
	public void onClick(View v) {
		// A tab tap only sets isHot and reapplies it. Tapping the tab already selected redraws the
		// same state and starts a load only if the last task finished.
		switch (v.getId()) {
		case R.id.my_keep_toggleroom_inside_leftroom:
			isHot = false;
			judgetoggleroom();
			break;
		case R.id.my_keep_toggleroom_inside_rightroom:
			isHot = true;
			judgetoggleroom();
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

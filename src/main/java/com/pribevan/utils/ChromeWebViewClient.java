/*
 * Chrome client that swaps the page's custom view, such as fullscreen video, into a separate
 * fullscreen container and back. onShowCustomView hides the normal containers, removes the WebView
 * from its parent and adds the custom view to the big-screen parent, keeping that view and its
 * callback in tempView and customViewCallback. onHideCustomView undoes this and puts the WebView
 * back. The host activity forwards its onPause, onResume, onStop and onDestroy here. After
 * onDestroy the WebView reference is null, and those calls no longer touch it.
 */
package com.pribevan.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pribevan.R;

import java.lang.reflect.Method;

/**
 * @ClassName: ChromeWebViewClient
 * @Description: TODO(webview对象设置)
 */

public class ChromeWebViewClient extends WebChromeClient {

	// 为了添加和删除
	ViewGroup vg_bigScreenParent;
	ViewGroup vg_originalScreenParent;
	ViewGroup vg_hideWhenFull;

	// 全屏时显示的view
	View tempView;

	// 保留这个对象用于全屏时显示和退出全屏时隐藏之用
	WebChromeClient.CustomViewCallback customViewCallback;

	// webview对象
	WebView wv;

	Activity activity;
	ViewGroup mRlContent;
	ViewGroup mRlTitle;
	ViewGroup tablayout;
	/**
	 * Set only after the reflective onPause succeeds, so onResume resumes only a WebView this
	 * class paused.
	 */
	boolean isOnPause = false;

	/**
	 * True from onShowCustomView until onHideCustomView, and readable by the host.
	 */
	public boolean isFullPlaying = false;

	public ChromeWebViewClient(Activity activity,
			ViewGroup vg_bigScreenParent, ViewGroup vg_originalScreenParent,
			ViewGroup vg_hideWhenFull, WebView wv, ViewGroup rlContent,
			ViewGroup rlTitle, ViewGroup mTabLayout) {
		super();
		this.vg_bigScreenParent = vg_bigScreenParent;
		this.vg_originalScreenParent = vg_originalScreenParent;
		this.vg_hideWhenFull = vg_hideWhenFull;
		this.wv = wv;
		this.activity = activity;
		this.mRlContent = rlContent;
		this.mRlTitle = rlTitle;
		this.tablayout = mTabLayout;
	}

	@Override
	public void onShowCustomView(View view,
			WebChromeClient.CustomViewCallback callback) {
		try {
			isFullPlaying = true;
			// 强制竖屏
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// 全屏的父容器可见
			vg_bigScreenParent.setVisibility(View.VISIBLE);
			//黑色全屏
			vg_bigScreenParent.setBackgroundColor(activity.getResources().getColor(R.color.black));
			// 正常显示的父容器不可见
			vg_hideWhenFull.setVisibility(View.GONE);
			mRlContent.setVisibility(View.GONE);
			mRlTitle.setVisibility(View.GONE);
			tablayout.setVisibility(View.GONE);
			// If a custom view is already shown, the new one is refused at once through its own
			// callback and the current one stays.
			if (tempView != null) {
				callback.onCustomViewHidden();
			} else {
				// 将原本容器的webview移除
				vg_originalScreenParent.removeView(wv);
				// 加入到全屏的容器中
				vg_bigScreenParent.addView(view);
				tempView = view;
				customViewCallback = callback;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHideCustomView() {
		try {
			vg_bigScreenParent.setVisibility(View.VISIBLE); 
			vg_originalScreenParent.setVisibility(View.VISIBLE);
			vg_hideWhenFull.setVisibility(View.VISIBLE);
			mRlContent.setVisibility(View.VISIBLE);
			mRlTitle.setVisibility(View.VISIBLE);
			tablayout.setVisibility(View.VISIBLE);
			// 调用这1个函数，会把全屏的webview和容器释放
			customViewCallback.onCustomViewHidden();
			//强制更改为竖屏
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			//设置全屏的状态
			isFullPlaying = false;
			// 判断全屏容器是否有webview对象,如果有的话,就从全屏的容器里面移除,然后在正常显示的容器里面在加入进去
			if (tempView != null) {
				// 如果全屏的容器中有webview,就先移除
				vg_bigScreenParent.removeView(tempView);
				tempView = null;
				// 正常的容器添加webview对象
				vg_originalScreenParent.addView(wv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the custom view and WebView from both parents because either may hold them, and
	 * removeView on a non-child does nothing. The WebView is then cleared, destroyed and dropped.
	 */
	public void onDestroy(){
		if(tempView != null){
			vg_bigScreenParent.removeView(tempView);
			vg_originalScreenParent.removeView(tempView);
			tempView = null;
		}
		if (wv != null) {
			vg_bigScreenParent.removeView(wv);
			vg_originalScreenParent.removeView(wv);
			wv.clearCache(true);
			wv.clearView();
			wv.removeAllViews();
			wv.destroy();
			wv = null;
		}
	}
	public void onPause(){
		try {
			if (wv != null) {
				// Looks up the public no-argument onPause on the WebView's runtime class. Any
				// failure is printed and leaves isOnPause false.
				Method method = wv.getClass().getMethod("onPause");
				method.invoke(wv, (Object[]) null);
				isOnPause = true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onResume(){
		try {
			if(isOnPause){
				if (wv != null) {
					Method method = wv.getClass().getMethod("onResume");
					method.invoke(wv, (Object[]) null);
				}
				isOnPause = false;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onStop(){
		if (wv != null) {
			wv.stopLoading();
		}
	}
	

}

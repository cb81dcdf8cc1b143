/*
 * Shows a full-screen popup of share targets and posts a share to WeChat, WeChat moments, QZone or
 * QQ through the Umeng social SDK. The static umshare entry point first registers the platform
 * handlers on a shared UMSocialService, then fills platmap, then builds an instance whose popup
 * sends share clicks to that instance's onClick. On each click, one set* method reads title, text,
 * link and image path from shared preferences and stores a platform-specific content object on the
 * shared service. onClick then looks up the matching SHARE_MEDIA and posts. Apart from the popup
 * and the chosen platform, all state is static, so each call overwrites what earlier calls set.
 */
package com.pribevan.bxfind.constant;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;

import com.pribevan.bxfind.R;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Independentshareconstant implements OnClickListener{
	public PopupWindow popupWindow;
	public static UMSocialService umshare;
	public static UMWXHandler wxhandler;
	public static UMWXHandler wx;
	public static UMQQSsoHandler qqSsoHandler;
	public static com.umeng.socialize.sso.QZoneSsoHandler qzhandler=null;
	public static SocializeConfig config;
	public static SinaSsoHandler sinahandler;
	/**
	 * Maps each label in items to its SHARE_MEDIA; it stays null until setmap runs, and onClick
	 * depends on it.
	 */
	public static Map<String, SHARE_MEDIA> platmap=null;
	/**
	 * Chosen in onClick just before posting and passed to postShare.
	 */
	public SHARE_MEDIA platform;
	/**
	 * Keys for platmap, and onClick looks them up by position: index 0 is WEIXIN, 1 is
	 * WEIXIN_CIRCLE, 2 is QZONE and 3 is QQ.
	 */
	public static final String[] items = new String[]{"微信", "朋友圈", "QQ空间", "QQ"};
	public static TextView payprice;
	public static TextView sold;
	public static TextView protecttime;
	public static TextView intro;
	public static TextView rate;
	public static TextView amounttext;
	public static TextView favors;
	public static TextView comments;
	public static TextView award;
	public static TextView objectage;
	public static TextView tips;
	public static TextView must;
	public static ImageView logo;
	public static GridView shareplate;
	public static View more_comment;
	public static View expertroom;
	public static View baobaokuaibox;
	public static View awardroom;
	/**
	 * Handlers and the map must be ready before the popup can take a click, so this order is
	 * required.
	 */
	public static void umshare(Activity act,int layout){
		Independentshareconstant shareconstant=new Independentshareconstant();
		setUMShareData(act);
		setmap();
		shareconstant.dosharePopup(act, layout);
	}

	public static void setUMShareData(Activity act) {
		// Replaces any earlier static service, so content set on the old one does not carry over.
		umshare = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("www.umeng.com", RequestType.SOCIAL);
		sinahandler=new SinaSsoHandler(ApplicationConstant.cont);
		sinahandler.addToSocialSDK();
		SinaSsoHandler sinasso=new SinaSsoHandler();
		umshare.getConfig().setSsoHandler(sinasso);
		wxhandler=new UMWXHandler(ApplicationConstant.cont, "WX_APP_ID_PLACEHOLDER", "WX_APP_SECRET_PLACEHOLDER");
		// setToCircle(true) makes this handler serve WeChat moments, while the wx handler below
		// serves plain WeChat chats.
		wxhandler.setToCircle(true);
		wxhandler.addToSocialSDK();
		wx=new UMWXHandler(ApplicationConstant.cont, "WX_APP_ID_PLACEHOLDER", "WX_APP_SECRET_PLACEHOLDER");
		wx.addToSocialSDK();
		// Unlike the WeChat and Sina handlers, both QQ handlers are built with the activity rather
		// than the application context.
		qqSsoHandler = new UMQQSsoHandler(act, "QQ_APP_ID_PLACEHOLDER", "QQ_APP_KEY_PLACEHOLDER");
		qqSsoHandler.addToSocialSDK();
		qzhandler=new com.umeng.socialize.sso.QZoneSsoHandler(act, "QQ_APP_ID_PLACEHOLDER", "QQ_APP_KEY_PLACEHOLDER");
		qzhandler.addToSocialSDK();
	}
	public void dosharePopup(Activity fac,int layout) { 
		LayoutInflater laytout = (LayoutInflater) fac
				.getSystemService(ApplicationConstant.cont.LAYOUT_INFLATER_SERVICE);   
		View productview=laytout.inflate(R.layout.independent_product_share, null);
		productview.setFocusableInTouchMode(true);
		// FILL_PARENT in both dimensions makes the popup cover the screen, and the inflated layout
		// draws the share panel inside it.
		popupWindow = new PopupWindow(productview,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		//设置控件
		RelativeLayout wx=(RelativeLayout) productview.findViewById(R.id.independent_product_share_toplly_wx);
		RelativeLayout qq=(RelativeLayout) productview.findViewById(R.id.independent_product_share_toplly_qq);
		RelativeLayout wxcircle=(RelativeLayout) productview.findViewById(R.id.independent_product_share_bomlly_wxcircle);
		RelativeLayout qqzone=(RelativeLayout) productview.findViewById(R.id.independent_product_share_bomlly_qqzone);
		RelativeLayout dismiss=(RelativeLayout) productview.findViewById(R.id.independeng_onclick_dismiss);
		RelativeLayout cancel=(RelativeLayout) productview.findViewById(R.id.independent_product_share_cancelbut);
		//设置view能够获取焦点
		popupWindow.setFocusable(true);
		//设置view能够触摸
		popupWindow.setTouchable(true);
		//不设置这个popview点击屏幕其他地方将会消失
		popupWindow.setOutsideTouchable(false);
		// layout is a view id, not a layout resource; it is looked up in the activity's current
		// content to anchor the popup at bottom centre with no offset.
		popupWindow.showAtLocation((View) fac.findViewById(layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// The four share targets route to this instance's onClick, which posts without dismissing
		// the popup.
		wx.setOnClickListener(this);
		qq.setOnClickListener(this);
		wxcircle.setOnClickListener(this);
		qqzone.setOnClickListener(this);
		// Both the backdrop area and the cancel button only close the popup.
		dismiss.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	public static void setmap() {
		platmap=new HashMap<String, SHARE_MEDIA>();
		platmap.put(items[0],  SHARE_MEDIA.WEIXIN);
		platmap.put(items[1],  SHARE_MEDIA.WEIXIN_CIRCLE);
		platmap.put(items[2],  SHARE_MEDIA.QZONE);
		platmap.put(items[3],  SHARE_MEDIA.QQ);
	}
	@Override
	public void onClick(View v) {
		// Each branch first stores the content for its platform on umshare, then picks the
		// platform, so postShare below sends what was just set.
		switch (v.getId()) {
		case R.id.independent_product_share_toplly_wx:
			setwxcontent();
			platform=platmap.get(items[0]);
			break;
		case R.id.independent_product_share_toplly_qq:
			setQQShareContent();
			platform=platmap.get(items[3]);
			break;
		case R.id.independent_product_share_bomlly_qqzone:
			setQZoneContent();
			platform=platmap.get(items[2]);
			break;
		case R.id.independent_product_share_bomlly_wxcircle:
			setfriendcontent();
			platform=platmap.get(items[1]);
			break;
		}
		// Uses the application context, and the listener only reports failures.
		umshare.postShare(ApplicationConstant.cont, platform, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() { }

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity eMsg) {						
				// Status 200 and 40000 count as success, and anything else shows a toast.
				if ((stCode != 200)&&(stCode!=40000)) {
					// Only -101 gets an extra text. For example, a status of 500 gives the failure
					// text followed by "500[]".
					String msg=stCode==-101?"没有授权":"";
					Toast.makeText(ApplicationConstant.cont, "分享失败"+stCode+"["+msg+"]", Toast.LENGTH_SHORT).show();
				}
			}

		});

	}
	public static void setwxcontent() {
		UMImage wxlogo=new UMImage(ApplicationConstant.cont,new File(PreferencesUtils.getString(ApplicationConstant.cont, "sharelogo")));
		WeiXinShareContent weixinContent =  new WeiXinShareContent(wxlogo);
		String title=PreferencesUtils.getString(ApplicationConstant.cont, "sTitle","");
		String url=PreferencesUtils.getString(ApplicationConstant.cont, "shareurl");
		// A loginflag of 1 fills the uid in. Otherwise the placeholder is removed. String.replace
		// swaps every occurrence, so with uid "42", "a/@uid/b" becomes "a/42/b", and when logged
		// out it becomes "a//b".
		if(PreferencesUtils.getInt(ApplicationConstant.cont, "loginflag")==1){
			String uid=PreferencesUtils.getString(ApplicationConstant.cont, "uid.txt","");
			url=url.replace("@uid", uid);
		}else{
			url=url.replace("@uid", "");
		}
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(url);
		weixinContent.setShareContent(PreferencesUtils.getString(ApplicationConstant.cont, "sharing"));
		weixinContent.setShareMedia((UMediaObject) new UMImage(ApplicationConstant.cont,PreferencesUtils.getString(ApplicationConstant.cont, "sharelogo")));
		umshare.setShareMedia(weixinContent);

	}
	/**
	 * Builds moments content from the same preference keys and uid substitution as setwxcontent.
	 */
	public void setfriendcontent() {
		String title=PreferencesUtils.getString(ApplicationConstant.cont, "sTitle","");
		String url=PreferencesUtils.getString(ApplicationConstant.cont, "shareurl");
		if(PreferencesUtils.getInt(ApplicationConstant.cont, "loginflag")==1){
			String uid=PreferencesUtils.getString(ApplicationConstant.cont, "uid.txt","");
			url=url.replace("@uid", uid);
		}else{
			url=url.replace("@uid", "");
		}
		UMImage share_friendimg=new UMImage(ApplicationConstant.cont,new File(PreferencesUtils.getString(ApplicationConstant.cont, "sharelogo")));
		CircleShareContent friendcontext=new CircleShareContent(share_friendimg);
		//设置朋友圈title
		friendcontext.setTitle(title);
		friendcontext.setShareContent(PreferencesUtils.getString(ApplicationConstant.cont, "sharing"));
		friendcontext.setTargetUrl(url);
		//设置朋友圈图片
		friendcontext.setShareMedia((UMediaObject) new UMImage(ApplicationConstant.cont,PreferencesUtils.getString(ApplicationConstant.cont, "sharelogo")));
		umshare.setShareMedia(friendcontext);

	}
	/**
	 * Builds QZone content from the same keys and the same uid rule. It sets no File-based image,
	 * only the path-based one.
	 */
	public void setQZoneContent() {
		QZoneShareContent qzone = new QZoneShareContent();
		//设置qq空间subject为title
		String title=PreferencesUtils.getString(ApplicationConstant.cont, "sTitle","");
		String url=PreferencesUtils.getString(ApplicationConstant.cont, "shareurl");
		if(PreferencesUtils.getInt(ApplicationConstant.cont, "loginflag")==1){
			String uid=PreferencesUtils.getString(ApplicationConstant.cont, "uid.txt","");
			url=url.replace("@uid", uid);
		}else{
			url=url.replace("@uid", "");
		}
		qzone.setShareContent(PreferencesUtils.getString(ApplicationConstant.cont, "sharing"));
		qzone.setTargetUrl(url);
		qzone.setTitle(title);
		qzone.setShareMedia((UMediaObject) new UMImage(ApplicationConstant.cont,PreferencesUtils.getString(ApplicationConstant.cont, "sharelogo")));
		umshare.setShareMedia(qzone);
	}
	/**
	 * Builds QQ content in the same way as setQZoneContent, with the same uid rule.
	 */
	public void setQQShareContent() {
		QQShareContent qqShareContent = new QQShareContent();
		String url=PreferencesUtils.getString(ApplicationConstant.cont, "shareurl");
		if(PreferencesUtils.getInt(ApplicationConstant.cont, "loginflag")==1){
			String uid=PreferencesUtils.getString(ApplicationConstant.cont, "uid.txt","");
			url=url.replace("@uid", uid);
		}else{
			url=url.replace("@uid", "");
		}
		String title=PreferencesUtils.getString(ApplicationConstant.cont, "sTitle","");
		//设置分享文字
		qqShareContent.setShareContent(PreferencesUtils.getString(ApplicationConstant.cont, "sharing"));
		//设置点击消息的跳转URL
		qqShareContent.setTargetUrl(url);
		//设置分享内容的标题
		qqShareContent.setTitle(title);
		//设置分享图片
		qqShareContent.setShareMedia((UMediaObject) new UMImage(ApplicationConstant.cont,PreferencesUtils.getString(ApplicationConstant.cont, "sharelogo")));
		umshare.setShareMedia(qqShareContent);
	}
}

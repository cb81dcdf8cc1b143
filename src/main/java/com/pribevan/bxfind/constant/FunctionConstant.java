package com.pribevan.bxfind.constant;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.adapter.ShareAdapter;
import com.pribevan.bxfind.home.ProductHotSummaryActivity;
import com.pribevan.bxfind.home.ProductListViewpage2;
import com.pribevan.bxfind.home.ProductSummaryActivity;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * An instance is created for each share panel in umshare so it can serve as the grid's click
 * listener; most state lives in static fields shared across calls.
 */
public class FunctionConstant implements AdapterView.OnItemClickListener {
	
	public static View more_comment;
	
	public static final String VIEW_TYPE = "renrenbaoxian://view/";
	
	public static TextView must,comments,amounttext,rate,payprice,protecttime,intro,tips,objectage,sold,favors,award;
	public static View awardroom,expertroom,baobaokuaibox;
	public static ImageView logo;

	/**
	 * 跳转链接处理 
	 * @param url
	 */
	public static void jumpUrlUtils(Context context,String url){
		//適用於產品列表跳轉
		HashMap<String , String> map;
		// indexOf(...) == 0 means the link starts with this prefix; url must be non-null or this
		// call throws.
		if (url.indexOf("renrenbaoxian://view/insuranceProductList") == 0) {
			// URLRequest lowercases the keys of pairs that have a value, so "_SuperType=hot" still
			// matches "_supertype"; the values are compared case-sensitively.
			map = (HashMap<String, String>) URLRequest(url);
			if (map!= null) {
				// Each known _subtype maps to a list tab index 0 to 5 with producttype 0; for
				// example "_subtype=szjz" gives productlist 2. An unrecognised _subtype still
				// opens the list screen, just without these extras.
				if (map.get("_supertype") != null && map.get("_supertype").equals("custom") && map.get("_subtype") != null) {
					Intent intent = new Intent(context, ProductListViewpage2.class);
					if (map.get("_subtype").equals("jyen")) {
						intent.putExtra("productlist", 0);
						intent.putExtra("producttype", 0);
					}else if (map.get("_subtype").equals("lysy")) {
						intent.putExtra("productlist", 1);
						intent.putExtra("producttype", 0);
					}else if (map.get("_subtype").equals("szjz")) {
						intent.putExtra("productlist", 2);
						intent.putExtra("producttype", 0);
					}else if (map.get("_subtype").equals("zczh")) {
						intent.putExtra("productlist", 3);
						intent.putExtra("producttype", 0);
					}else if (map.get("_subtype").equals("lcdr")) {
						intent.putExtra("productlist", 4);
						intent.putExtra("producttype", 0);
					}else if (map.get("_subtype").equals("jjbb")) {
						intent.putExtra("productlist", 5);
						intent.putExtra("producttype", 0);
					}
					context.startActivity(intent);
				}else if (map.get("_supertype") != null && map.get("_supertype").equals("hot")) {
					Intent intent = new Intent(context, ProductListViewpage2.class);
					intent.putExtra("productlist", 0);
					intent.putExtra("producttype", 1);
					context.startActivity(intent);
				}
			}
		}else if (url.indexOf("renrenbaoxian://view/insuranceProductDetail") == 0) {
			//適用与自定義，熱銷品種詳情跳轉
			 map = (HashMap<String, String>) URLRequest(url);
			if (map != null) {
				// _insurancetype must be exactly "Custom" or "Hot", and _productid is passed on as
				// "pid". For example "...insuranceProductDetail?_insurancetype=Hot&_productid=12"
				// opens ProductHotSummaryActivity with pid "12".
				if (map.get("_insurancetype") != null && map.get("_insurancetype").equals("Custom") && map.get("_productid") != null) {
					Intent detailintent = new Intent(context, ProductSummaryActivity.class);
					detailintent.putExtra("pid", map.get("_productid"));
					context.startActivity(detailintent);
				}else if (map.get("_insurancetype") != null && map.get("_insurancetype").equals("Hot") && map.get("_productid") != null) {
					Intent detailintent=new Intent(context,ProductHotSummaryActivity.class);
					detailintent.putExtra("pid", map.get("_productid"));
					context.startActivity(detailintent);
				}
			}
		}
	}
	// 解析参数
	@SuppressLint("DefaultLocale")
	public static Map<String, String> URLRequest(String URL) {
		// Returns an empty map rather than null when the URL has no query part, so callers can
		// call get() directly.
		Map<String, String> mapRequest = new HashMap<String, String>();
		String strUrlParam = TruncateUrlPage(URL);
		if (strUrlParam == null) {
			return mapRequest;
		}
		// 每个键值为一组
		String[] arrSplit = strUrlParam.split("[&]");
		for (String strSplit : arrSplit) {
			String[] arrSplitEqual = null;
			// Only the first two pieces are used, so "a=b=c" stores a -> "b".
			arrSplitEqual = strSplit.split("[=]");
			// 解析出键值
			if (arrSplitEqual.length > 1) {
				// 正确解析
				//new URLDecoder();
				String decodeValue = null;
				String readKey = null;
				try {
					// Percent-escapes are decoded and '+' becomes a space; the key itself is not
					// decoded.
					decodeValue = URLDecoder.decode(arrSplitEqual[1],
							"UTF-8");
					readKey = arrSplitEqual[0].toLowerCase();
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is always available on the platform, so this path is not expected; if
					// it ran, both key and value would still be null when put.
					e.printStackTrace();
				}
				mapRequest.put(readKey,
						decodeValue);
			} else {
				// A bare key such as "flag" is stored as flag -> "" and keeps its original case,
				// unlike keys that have values.
				if (!"".equals(arrSplitEqual[0])) {
					// 只有参数没有值
					mapRequest.put(arrSplitEqual[0], "");
				}
			}
		}
		return mapRequest;
	}

	/**
	 * 去掉url中的路径，留下请求参数部分
	 * 
	 * @param strURL
	 *            url地址
	 * @return url请求参数部分
	 */
	public static String TruncateUrlPage(String strURL) {
		String strAllParam = null;
		strURL = strURL.trim();
		String[] arrSplit = strURL.split("[?]");
		if (strURL.length() > 1) {
			if (arrSplit.length > 1) {
				if (arrSplit[1] != null) {
					strAllParam = arrSplit[1];
				}
			}
		}
		return strAllParam;
	}
	/**
	 * Created in setUMShareData and read by every content setter and by onItemClick, so
	 * setUMShareData must run before any of them.
	 */
	public static UMSocialService umshare;
	
	/**
	 * The order matters: onItemClick reads both umshare and platmap, so both are set before the
	 * panel is shown.
	 */
	public static  void  umshare(Activity en){
		FunctionConstant targu=new FunctionConstant(); 
		setUMShareData(en);
		setmap();

		targu.showcustomshare(en);
	}

	// 窗口在底部全宽显示
	public static  void  showshare(Window window)    
	{  
		// Widening the window to MATCH_PARENT and anchoring it at the bottom turns the dialog into
		// a full-width sheet along the bottom edge.
		WindowManager.LayoutParams wl = window.getAttributes();  
		//设置当前窗体宽度铺满
		wl.width = LayoutParams.MATCH_PARENT;
		window.setAttributes(wl);         
		window.setGravity(Gravity.BOTTOM);     
	}   
	public static  void  setUMShareData(Activity en){
		umshare= com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("www.umeng.com", RequestType.SOCIAL);
		//设置新浪
		sinahandler=new SinaSsoHandler(ApplicationConstant.cont);
		sinahandler.addToSocialSDK();
		umshare.getConfig().setSsoHandler(new SinaSsoHandler());
		// 微信
		wxhandler = new UMWXHandler(ApplicationConstant.cont,  "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		// Two WeChat handlers are registered: the one with setToCircle(true) serves moments, the
		// other plain chat, matching the separate WEIXIN and WEIXIN_CIRCLE entries in platmap.
		wxhandler.setToCircle(true);
		wxhandler.addToSocialSDK();
		wx=new UMWXHandler(ApplicationConstant.cont, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wx.addToSocialSDK();
		// qq
		qqSsoHandler = new UMQQSsoHandler(en,"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		//QQ空间
		qzhandler= new  com.umeng.socialize.sso.QZoneSsoHandler(en,"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qzhandler.addToSocialSDK();
	}
	public static SinaSsoHandler    sinahandler;
	public static UMWXHandler  wxhandler,wx;
	public static UMQQSsoHandler qqSsoHandler;
	public static com.umeng.socialize.sso.QZoneSsoHandler qzhandler=null;

	/**
	 * Keyed by the same labels as items, so onItemClick can map a grid position to a platform
	 * through items[position].
	 */
	public static Map<String,SHARE_MEDIA>  platmap=null;
	/**
	 * Position order (chat, moments, QQ Zone, QQ) must match shareicon in showcustomshare and the
	 * switch cases in onItemClick.
	 */
	public static final String[] items={"微信","朋友圈","QQ空间","QQ",};

	public static void setmap(){
		platmap=new HashMap<String,SHARE_MEDIA>();
		platmap.put("微信",SHARE_MEDIA.WEIXIN);
		platmap.put("朋友圈",SHARE_MEDIA.WEIXIN_CIRCLE);
		platmap.put("QQ空间",SHARE_MEDIA.QZONE);
		platmap.put("QQ",SHARE_MEDIA.QQ);

	}

	//自定义分享面板
	public static AlertDialog dialog;
	public static  SocializeConfig  config=null;
	public void showcustomshare(Context mcontext){
		// Kept static so onItemClick can dismiss it. show() runs before the window is customised
		// because AlertDialog installs its own content when shown, which would replace the layout
		// set below.
		dialog = new AlertDialog.Builder(mcontext,R.style.dialog).create();
		dialog.show();
		// Parallel to items: icon i belongs to label i.
		int[] shareicon=new int[]{
				R.drawable.umeng_socialize_wechat,
				R.drawable.umeng_socialize_wxcircle,
				R.drawable.umeng_socialize_qzone_on,
				R.drawable.umeng_socialize_qq_on,
		};
		Window window = dialog.getWindow();			
		//设置窗口底部显示
		showshare(window);
		window.setContentView(R.layout.cusshareboard);
		shareplate=(GridView) window.findViewById(R.id.cusshareboard_grid);
		ShareAdapter shareadap=new ShareAdapter(mcontext,shareicon,items);
		shareplate.setAdapter(shareadap);
		shareadap.notifyDataSetChanged();
		// Clicks go to this instance's onItemClick.
		shareplate.setOnItemClickListener(this);
	}
	public static GridView  shareplate;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// platmap is null until setmap runs, so this lookup needs umshare(...) to have prepared
		// it.
		SHARE_MEDIA  plat=platmap.get(items[position]);
		// The content setter must run before postShare, which sends whatever content was last set
		// on umshare.
		switch (position) {
		case 0:
			setwxcontent();
			break;
		case 1:
			setfriendcontent();
			break;
		case 2:
			setQZoneContent();
			break;
		case 3:
			setQQShareContent();
			break;
		default:
			break;
		}
		//分享完给出提示
		umshare.postShare(ApplicationConstant.cont, plat, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA plat, int eCode, SocializeEntity entity) {
				// Codes 200 and 40000 show nothing. Any other code shows a toast, e.g. -101 gives
				// "分享失败-101[没有授权]".
				String text = "";
				if (eCode == 200) {
				} else if (eCode == 40000) {
					text = "";
				} else {
					if (eCode == -101) {
						text = "没有授权";
					}

					Toast.makeText(ApplicationConstant.cont, "分享失败" + eCode + "[" + text
							+ "]", Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialog.dismiss();
	}

	//微信
	public static  void setwxcontent() {
		// "sharelogo" and "shareurl" must be stored in preferences, since the File constructor and
		// replace below need non-null strings.
		UMImage treeimage = new UMImage(ApplicationConstant.cont, new File(PreferencesUtils.getString(ApplicationConstant.cont, "sharelogo")));
		WeiXinShareContent  wxcontent=new WeiXinShareContent(treeimage);
		String mtitle=PreferencesUtils.getString(ApplicationConstant.cont, "sTitle","");//分享标题
		String mshareurl=PreferencesUtils.getString(ApplicationConstant.cont, "shareurl");//分享路径
		String value="";

		// A loginflag of 1 puts the stored "uid.txt" value in place of "@uid". For example
		// "p?u=@uid" with uid "42" gives "p?u=42", and when logged out it gives "p?u=".
		int loginflag=PreferencesUtils.getInt(ApplicationConstant.cont, "loginflag");
		if (loginflag==1) {
			String uid = PreferencesUtils.getString(ApplicationConstant.cont, "uid.txt","");
			value = mshareurl.replace("@uid",uid);
		}
		else {
			value = mshareurl.replace("@uid","");
		}
		wxcontent.setTitle(mtitle);
		wxcontent.setTargetUrl(value);
		wxcontent.setShareContent(PreferencesUtils.getString(ApplicationConstant.cont, "sharing"));
		wxcontent.setShareMedia((UMediaObject) new UMImage(ApplicationConstant.cont, PreferencesUtils.getString(ApplicationConstant.cont, "sharelogo")));
		umshare.setShareMedia(wxcontent);
	}
	//朋友圈
	public void setfriendcontent() {
		// Builds the same title, text, link and image as setwxcontent, wrapped in
		// CircleShareContent for the moments platform.
		String mtitle=PreferencesUtils.getString(ApplicationConstant.cont, "sTitle","");//分享标题
		String mshareurl=PreferencesUtils.getString(ApplicationConstant.cont, "shareurl");//分享路径

		String value="";
		int loginflag=PreferencesUtils.getInt(ApplicationConstant.cont, "loginflag");
		if (loginflag==1) {
			String uid = PreferencesUtils.getString(ApplicationConstant.cont, "uid.txt","");
			value = mshareurl.replace("@uid",uid);
		}
		else {
			value = mshareurl.replace("@uid","");
		}

		CircleShareContent circleMedia = new CircleShareContent(new UMImage(ApplicationConstant.cont, new File(PreferencesUtils.getString(ApplicationConstant.cont, "sharelogo"))));
		//设置分享文字
		circleMedia.setTitle(mtitle);
		circleMedia.setShareContent(PreferencesUtils.getString(ApplicationConstant.cont, "sharing"));

		//设置点击分享内容的跳转链接
		circleMedia.setTargetUrl(value);
		//设置分享图片
		circleMedia.setShareMedia((UMediaObject) new UMImage(ApplicationConstant.cont, PreferencesUtils.getString(ApplicationConstant.cont, "sharelogo")));
		umshare.setShareMedia(circleMedia);
	}
	//QQ空间 
	public void setQZoneContent() {
		// QQ Zone variant: same text, link, title and preference image, with no constructor image.
		QZoneShareContent qzone = new QZoneShareContent();
		//设置分享内容
		String mtitle=PreferencesUtils.getString(ApplicationConstant.cont, "sTitle","");//分享标题
		String mshareurl=PreferencesUtils.getString(ApplicationConstant.cont, "shareurl");//分享路径
		String value="";

		int loginflag=PreferencesUtils.getInt(ApplicationConstant.cont, "loginflag");
		if (loginflag==1) {
			String uid = PreferencesUtils.getString(ApplicationConstant.cont, "uid.txt","");
			value = mshareurl.replace("@uid",uid);
		}
		else {
			value = mshareurl.replace("@uid","");
		}
		
		qzone.setShareContent(PreferencesUtils.getString(ApplicationConstant.cont, "sharing"));
		qzone.setTargetUrl(value);
		qzone.setTitle(mtitle);
		//设置分享图片
		qzone.setShareMedia((UMediaObject) new UMImage(ApplicationConstant.cont, PreferencesUtils.getString(ApplicationConstant.cont, "sharelogo")));
		umshare.setShareMedia(qzone);
	}
	//QQ分享 
	public void setQQShareContent() {
		// QQ variant of the same content; the title is read after the link is built, which does
		// not change the result.
		QQShareContent qq = new QQShareContent();
		String mshareurl=PreferencesUtils.getString(ApplicationConstant.cont, "shareurl");//分享路径
		String value="";
		int loginflag=PreferencesUtils.getInt(ApplicationConstant.cont, "loginflag");
		if (loginflag==1) {
			String uid = PreferencesUtils.getString(ApplicationConstant.cont, "uid.txt","");
			value = mshareurl.replace("@uid",uid);
		}
		else {
			value = mshareurl.replace("@uid","");
		}
		String mtitle=PreferencesUtils.getString(ApplicationConstant.cont, "sTitle","");//分享标题
		
		qq.setShareContent(PreferencesUtils.getString(ApplicationConstant.cont, "sharing"));
		qq.setTargetUrl(value);
		qq.setTitle(mtitle);
		//设置分享图片
		qq.setShareMedia((UMediaObject) new UMImage(ApplicationConstant.cont, PreferencesUtils.getString(ApplicationConstant.cont, "sharelogo")));
		umshare.setShareMedia(qq);
	}
	/**
	 * Weibo variant sets no title; instead it appends "详情:" and the stored share URL to the text
	 * on a new line.
	 */
	public void setweiboContent() {
		SinaShareContent sinaContent = new SinaShareContent();
		String mshareurl=PreferencesUtils.getString(ApplicationConstant.cont, "shareurl");//分享路径
		String value="";

		int loginflag=PreferencesUtils.getInt(ApplicationConstant.cont, "loginflag");
		if (loginflag==1) {
			String uid = PreferencesUtils.getString(ApplicationConstant.cont, "uid.txt","");
			value = mshareurl.replace("@uid",uid);
		}
		else {
			value = mshareurl.replace("@uid","");
		}
		// The appended URL is mshareurl as stored, while the target URL below uses the value after
		// "@uid" substitution.
		sinaContent.setShareContent(PreferencesUtils.getString(ApplicationConstant.cont, "sharing")+"\n详情:"+mshareurl);
		sinaContent.setTargetUrl(value);
		//设置分享图片
		sinaContent.setShareMedia((UMediaObject) new UMImage(ApplicationConstant.cont, PreferencesUtils.getString(ApplicationConstant.cont, "sharelogo")));
		umshare.setShareMedia(sinaContent);
	}
}

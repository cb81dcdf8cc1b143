/*
 * Hosts a web page and intercepts its navigation, sending each link to the phone dialer, to
 * WeChat, to a native screen, or back into the WebView. initview configures the views and the
 * WebView and registers with EventBus. It then passes the intent's "url" extra, with token and uid
 * injected by ApiClient, through switchScheme, the same router the WebViewClient uses for in-page
 * links. In switchScheme, a null result from SchemeUtils.parse means an ordinary page, which loads
 * in place. Any other result picks a native activity by its view name, and many branches then
 * close this screen through finishActivity unless the URL carries isClose=-1. A header menu
 * toggles a popup whose items load fixed site paths, and isShow tracks whether it is open.
 */
package com.pribevan.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribevan.AppConstant;
import com.pribevan.AppContext;
import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.event.UploadImageStringEvent;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.SchemeUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class BaoduoduoWebActivity extends Activity implements View.OnClickListener{

    private WebView mWebView;
    private ImageView mBackImg;
    /**
     * Holds the platform default agent, captured before AppConstant.UserAgent is appended to it.
     */
    private String mUserAgent;
    private TextView mCloseText;
    private TextView mMenuText;
    private TextView mTitleText;
    private PopupWindow mPopWindow;
    private Dialog progressDialog;
    /**
     * Set to true when the menu popup is opened from onClick, and reset by onClick, the popup's
     * touch handler and its item handler.
     */
    private Boolean isShow;
    /**
     * Written only by switchScheme, with the last ordinary URL it handed to the WebView.
     */
    private String mUrl;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baodd);
		initview();
	}
	
    private void initview(){
    	// Starts false so the first menu tap opens the popup rather than dismissing a popup that
    	// does not exist.
    	isShow=false;
        mWebView = (WebView) findViewById(R.id.activity_baodd_web);
        mBackImg = (ImageView) findViewById(R.id.cancel_img);
        mCloseText = (TextView) findViewById(R.id.close_text);
        mMenuText = (TextView) findViewById(R.id.menu_text);
        mTitleText = (TextView) findViewById(R.id.title_text);
        // Registration lets onEventMainThread receive upload results; onDestroy undoes it.
        EventBus.getDefault().register(this);
        mBackImg.setOnClickListener(this);
        mCloseText.setOnClickListener(this);
        mMenuText.setOnClickListener(this);
        // The dialog stays up until onPageFinished or an upload event dismisses it.
        progressDialog = ToastUtils.progressDialog(this, "加载中...");
        progressDialog.show();
        final String url = getIntent().getStringExtra("url");
        // Read before setUserAgentString so the suffix is appended to the default agent exactly
        // once.
        mUserAgent = mWebView.getSettings().getUserAgentString();
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存级别
        mWebView.getSettings().setJavaScriptEnabled(true);// 可用JS
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUserAgentString(mUserAgent+AppConstant.UserAgent);// 设置User-Agent
        mWebView.getSettings().setAllowFileAccess(true); //设置允许访问文件数据 
        mWebView.getSettings().setDatabaseEnabled(true); //设置支持数据库
        // Geolocation data goes to an app-private directory named "database".
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();  
        mWebView.getSettings().setGeolocationDatabasePath(dir); //指定数据库路径
        mWebView.getSettings().setGeolocationEnabled(true); //启用地理定位
        mWebView.getSettings().setSupportZoom(false);// 不支持缩放
        mWebView.getSettings().setBuiltInZoomControls(false);// 不显示缩放按钮
        mWebView.getSettings().setUseWideViewPort(true);//设置适应屏幕或视窗的大小
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置单列
        mWebView.getSettings().setLoadWithOverviewMode(true); //缩小内容以适应屏幕宽度
        mWebView.setWebChromeClient(new WebChromeClient(){
		    @Override
		        public void onReceivedTitle(WebView view, String title) {
		    	mTitleText.setText(title);
		    }
        });
        mWebView.setWebViewClient(new WebViewClient() {
        	
            // Always returns true, because switchScheme does too, so the WebView never loads a
            // link by itself; ordinary pages are reloaded through loadUrl inside switchScheme.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            	boolean returned = false;
        		// tel: links open the dialer; if no app handles them the exception is swallowed,
        		// and the link is still consumed.
        		if (url.startsWith("tel:")) {
        			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        			try {
        				startActivity(intent);
        			} catch (ActivityNotFoundException e) {
        				// 没有可处理该链接的应用
        			}
        			returned = true;
        		} 
        		else {
        			returned = switchScheme(url);
        		}
        		return returned;
            }
            @Override
        	public void onPageFinished(WebView view, String url) {
        		super.onPageFinished(view, url);
        		// Copies the page title to the activity title; the header TextView is updated
        		// separately by onReceivedTitle.
        		setTitle(view.getTitle());
        		// Runs on every finished page, so the first load hides the dialog shown in
        		// initview.
        		progressDialog.dismiss();
        	}
        });
        // With no url extra nothing loads, and the loading dialog stays until an upload event or
        // onDestroy.
        if (!TextUtils.isEmpty(url)) {
        	// The initial URL goes through the router too, so a scheme link passed in the intent
        	// opens its native screen directly.
        	switchScheme(ApiClient.injectTokenUid(url));
        }
    }

    /**
     * Routes one URL and returns true on every path. The order of checks is WeChat first, then
     * scheme parsing, then a view-name match. An unmatched view name, or a branch whose condition
     * fails, does nothing and leaves the page as it is.
     */
    private boolean switchScheme(String url) {
    	if(url.contains("weixin://")){
    		Uri uri = Uri.parse(url);
    		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    		try {
    			startActivity(intent);
    			// Closes only after startActivity succeeds; when WeChat is missing, the exception
    			// skips this and the activity stays open.
    			finishActivity(url);
    		} catch (ActivityNotFoundException e) {
    			// 没有可处理该链接的应用
    		}
    	}else{
    		SchemeUtils.Scheme scheme = SchemeUtils.parse(url);
    		if (scheme == null) {
    			mUrl = url;
    			mWebView.loadUrl(url);
    			return true;
    		} else {
    			// The raw parameter string is forwarded as "data" for SurePayActivity to parse.
    			if ("pay".equals(scheme.view)) {
    				Intent intent = new Intent(this, SurePayActivity.class);
    				intent.putExtra("data", scheme.paramsStr);
    				startActivity(intent);
    				finishActivity(url);
    			}
    			else if ("payResult".equals(scheme.view)) {
    				// "1" opens the finished screen and "2" the failed one; a missing or other
    				// value opens nothing and keeps this activity open.
    				if ("1".equals(scheme.params.get("success"))) {
    					Intent intent = new Intent(this,
    							PayFinishedActivity.class);
    					intent.putExtra("orderno", scheme.params.get("orderNo"));
    					intent.putExtra("productId",
    							scheme.params.get("productId"));
    					startActivity(intent);
    					finishActivity(url);
    				} else if ("2".equals(scheme.params.get("success"))) {
    					Intent intent = new Intent(this,
    							PayFailedActivity.class);
    					intent.putExtra("productId",
    							scheme.params.get("productId"));
    					intent.putExtra("orderno", scheme.params.get("orderNo"));
    					startActivity(intent);
    					finishActivity(url);
    				}
    			} 
    			else if ("questionDetail".equals(scheme.view)) {
    				Intent intent = new Intent(this, AnswerActivity.class);
    				// The key is read exactly as spelled here, so the page must send that
    				// spelling.
    				intent.putExtra("questionid", scheme.params.get("_quesionId"));
    				startActivity(intent);
    			} 
    			else if ("insuranceProductDetail".equals(scheme.view)) {
    				Intent intent = new Intent(this, ProductActivity.class);
    				intent.putExtra("productId",scheme.params.get("_productId"));
    				startActivity(intent);
    				finishActivity(url);
    			} 
    			else if ("contactList".equals(scheme.view)) {
    				Intent intent = new Intent(this, AddContactActivity.class);
    				startActivity(intent);
    				finishActivity(url);
    			} 
    			else if ("coupon".equals(scheme.view)) {
    				Intent intent = new Intent(this, ShakeActivity.class);
    				startActivity(intent);
    				finishActivity(url);
    			}
    			else if ("expert".equals(scheme.view)) {
    				// If the user is not logged in or has no stored type, nothing opens. Type "1"
    				// goes to ExpertSpecialActivity and any other non-null value goes to
    				// ExpertVipActivity.
    				if (ApiClient.checkLogin()) {
    					String uType = PreferenceUtil.getInstance().getString("__key_utype");
    					if (uType != null) {
    						if ("1".equals(uType)) {
    							Intent intent = new Intent(this,ExpertSpecialActivity.class);
    							startActivity(intent);
    							finishActivity(url);
    						} else {
    							Intent intent = new Intent(this, ExpertVipActivity.class);
    							startActivity(intent);
    							finishActivity(url);
    						}
    					}
    				}
    			} else if ("addContacts".equals(scheme.view)) {
    				Intent intent = new Intent(this, InvitefriendsActivity.class);
    				startActivity(intent);
    				finishActivity(url);
    			}
    			// 跳转至问答列表页
    			else if ("questionList".equals(scheme.view)) {
    				// Stores index 2 under "_key_index" and calls removeOtherActivity; no activity
    				// is started here and finishActivity is not called.
    				PreferenceUtil.getInstance().putInt("_key_index", 2);
    				AppContext.getInstance().removeOtherActivity();
    			}
    			// 跳转至申请网络专家页
    			else if ("applyExpert".equals(scheme.view)) {
    				Intent intent = new Intent(this,ApplyExpertActivity.class);
    				// The "score" extra is always 1 from this route.
    				intent.putExtra("score", 1);
    				startActivity(intent);
    			}
    			// 跳转至我的地址界面
    			else if ("myAddress".equals(scheme.view)) {
    				Intent intent = new Intent(this, MyAddressActivity.class);
    				startActivity(intent);
    			}
    			// 跳转至登录界面
    			else if ("login".equals(scheme.view)) {
    				Intent intent = new Intent(this, Login2Activity.class);
    				// Passes fromWeb=true to Login2Activity; this activity stays open underneath.
    				intent.putExtra("fromWeb", true);
    				startActivity(intent);
    			} else if ("alert".equals(scheme.view)) {
    				// Title and content are URL-decoded and joined with a full-width colon, for
    				// example title=Hi and content=Done give "Hi：Done".
    				ToastUtils.warn(Uri.decode(scheme.params.get("title")) + "："+ Uri.decode(scheme.params.get("content")));
    				finishActivity(url);
    			} else if ("invite".equals(scheme.view)) {
    				Intent intent = new Intent(this, InvitefriendsActivity.class);
    				startActivity(intent);
    				finishActivity(url);
    			}
    		}
    	}
    	return true;
    }

    /**
     * A plain substring test: "...?isClose=-1&a=2" keeps the activity open, while "isClose=1" or
     * no parameter closes it.
     */
    private void finishActivity(String url) {
    	if (!url.contains("isClose=-1")) {
    		finish();
    	}
    }
    
    public void onEventMainThread(final UploadImageStringEvent uploadImageStringEvent) {
    	// Calls the page's JavaScript function upload with the event string as its single-quoted
    	// argument.
    	mWebView.loadUrl("javascript:upload('"+uploadImageStringEvent.str+"')");
    	if (progressDialog != null) {
    		progressDialog.dismiss();
    	}
    }
    
    @Override
    public void onBackPressed() {
        // Back walks WebView history first and leaves the activity only when there is none.
        if (mWebView.canGoBack()){
            mWebView.goBack();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing before the window goes away keeps the dialog from outliving its activity.
        if (progressDialog != null) {
        	progressDialog.dismiss();
        }
        // Child views are removed before destroy so the WebView is fully released, and the
        // EventBus registration from initview is then dropped.
        mWebView.removeAllViews();
        mWebView.destroy();
        EventBus.getDefault().unregister(this);
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_img:
			// Mirrors onBackPressed but calls super directly, because the history check was
			// already made here.
			if (mWebView.canGoBack()){
                mWebView.goBack();
            }
            else {
                super.onBackPressed();
            }
			break;
		case R.id.close_text:
			// Close leaves at once, whatever history the WebView has.
			finish();
			break;
		case R.id.menu_text:
			// isShow decides whether this tap opens or closes the popup.
			if (!isShow) {
   				showPopwindow(this, findViewById(R.id.top_layout), itemsOnClick);
   				isShow=true;
   			} else {
   				isShow=false;
   				mPopWindow.dismiss();
   			}
			break;
		default:
			break;
		}
	}
	
    /**
     * Inflates the menu layout into a new PopupWindow shown under mMenuText, and wires its three
     * items to itemsOnClick. It also installs a touch handler that closes the popup on a release
     * below the menu panel. Each call replaces mPopWindow, so later dismiss calls act on the
     * newest popup.
     */
    private void showPopwindow(Context mContext, View v,
			View.OnClickListener itemsOnClick) {  
		LayoutInflater inflater = (LayoutInflater) mContext  
  	               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
  	      //填充视图  
  	      final View baoddView = inflater.inflate(R.layout.baoduoduo_pop, null, false);  
  	      mPopWindow = new PopupWindow();
  	      mPopWindow = new PopupWindow(BaoduoduoWebActivity.this); 
  	      int[] location = new int[2];
  	      v.getLocationOnScreen(location);
  	      mPopWindow.setContentView(baoddView);
  	      mPopWindow.setWidth(LayoutParams.WRAP_CONTENT);//设置popupwindow宽高  
  	      mPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
  	      //设置弹出动画      
  	      mPopWindow.setAnimationStyle(R.style.PopupTopAnimation);  
  	      mPopWindow.setBackgroundDrawable(null);  
  	      mPopWindow.showAsDropDown(mMenuText);
  	      mPopWindow.setOutsideTouchable(true);
  	      TextView merCarQueryText = (TextView) baoddView.findViewById(R.id.car_query_text);
	  	  TextView merOrdrManagertext = (TextView) baoddView.findViewById(R.id.order_manager_text);
  	      TextView merCarManagertext = (TextView) baoddView.findViewById(R.id.car_manager_text);  
  	      // 点击菜单下方区域时关闭弹窗
  	      baoddView.setOnTouchListener(new View.OnTouchListener() {
  	    	  
  	        @Override
  	        public boolean onTouch(View v, MotionEvent event) {
  	        	// The bottom edge of the menu panel is measured on each touch. With a bottom of
  	        	// 300 px, releasing at y=420 dismisses the popup and releasing at y=200 does not.
  	        	int height = baoddView.findViewById(R.id.menu_pop).getBottom();
  	        	int y = (int) event.getY();
  	            if (event.getAction() == MotionEvent.ACTION_UP) {
	                if (y > height) {
	                	isShow=false;
	                	mPopWindow.dismiss();
	                }
  	            }
  	            // Returns true for every touch, so the content view consumes all events it
  	            // receives.
  	            return true;
  	        }
  	    });
	  	merCarQueryText.setOnClickListener(itemsOnClick);
	  	merCarManagertext.setOnClickListener(itemsOnClick);
	  	merOrdrManagertext.setOnClickListener(itemsOnClick);
  	}
  	/**
  	 * Each item loads a fixed path under URL_BASE with token and uid injected, by calling loadUrl
  	 * directly instead of switchScheme. isShow is cleared first so the next menu tap reopens the
  	 * popup.
  	 */
  	private View.OnClickListener itemsOnClick = new View.OnClickListener() {  
  		  
  	    public void onClick(View v) {  
  	        isShow=false;
  	        switch(v.getId()){  
  	            case R.id.car_query_text:  
  	                mWebView.loadUrl(ApiClient.injectTokenUid(UrlConstant.URL_BASE + "/mobile/bdd"));
  	                mPopWindow.dismiss();
  	                break;  
  	            case R.id.order_manager_text:  
  	            	mWebView.loadUrl(ApiClient.injectTokenUid(UrlConstant.URL_BASE + "/mobile/bdd/order"));
  	                mPopWindow.dismiss();
  	                break;  
  	            case R.id.car_manager_text:
  	            	mWebView.loadUrl(ApiClient.injectTokenUid(UrlConstant.URL_BASE + "/mobile/bdd/car"));
  	                mPopWindow.dismiss();
  	            default:  
  	                break;  
  	        }  
  	    }  
  	};
}

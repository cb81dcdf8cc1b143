/*
 * Hosts a WebView for the URL in the "url" intent extra and turns page navigation into native
 * actions. Tel and mailto links go to system apps, and every other link passes through
 * switchScheme. switchScheme either loads the link in the WebView or, when SchemeUtils parses it,
 * opens the matching screen and usually finishes this activity. The takePhoto scheme starts a
 * chain of popup, camera or gallery, onActivityResult and doPhoto, which shrinks the image, saves
 * it and uploads it. An UploadImageStringEvent from EventBus then hands its string to the page's
 * JavaScript upload function; EventBus registration spans init to onDestroy.
 */
package com.pribevan.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pribevan.AppConstant;
import com.pribevan.AppContext;
import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.event.UploadImageStringEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.view.SelectPicPopupWindow;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.SchemeUtils;
import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.uploadimg.ResponseListener;
import com.pribevan.utils.uploadimg.UploadImgApi;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WebActivity extends BaseActivity {

    private final String TAG = WebActivity.class.getName();
    /**
     * Holds the WebView's default user agent, read before AppConstant.UserAgent is appended to it.
     */
    private String mUserAgent;
    /**
     * Set by switchScheme to the last URL that SchemeUtils could not parse, whether or not that
     * URL was then loaded.
     */
    private String mUrl;
    private LinearLayout mView;
    private WebView mWebView;
    /**
     * Shared by page loading and image uploading: doPhoto replaces it with an upload dialog, and
     * onPageFinished, the takePhoto scheme, the upload event and onDestroy dismiss whichever one
     * is current.
     */
    private Dialog progressDialog;
    private SelectPicPopupWindow mSelectPicPop;

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        // Shown before anything loads and dismissed in onPageFinished.
        progressDialog = ToastUtils.progressDialog(WebActivity.this, "加载中...");
        progressDialog.show();
        final String url = getIntent().getStringExtra("url");
        mView = (LinearLayout) findViewById(R.id.web_linear);
        // Built from the application context rather than the activity, then attached to the
        // web_linear container; onDestroy destroys it.
        mWebView = new WebView(getApplicationContext());
        mWebView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mView.addView(mWebView);
        mWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Reading the default agent first means the app suffix is appended to it rather than
        // replacing it.
        mUserAgent = mWebView.getSettings().getUserAgentString();
        // Every load goes to the network and ignores cached copies.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // JavaScript must be on for the javascript:upload call made in onEventMainThread.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true); // 开启 DOM storage API 功能
        mWebView.getSettings().setUserAgentString(mUserAgent + AppConstant.UserAgent);
        mWebView.getSettings().setAllowFileAccess(true); // 设置可以访问文件
        mWebView.getSettings().setSupportZoom(false); // 不支持变焦
        mWebView.getSettings().setBuiltInZoomControls(false); // 关闭内置的缩放控件
        mWebView.getSettings().setUseWideViewPort(true); // 使用宽视口
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title becomes the activity title as soon as it arrives, and
                // onPageFinished sets it again.
                setTitle(title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = true;
                // Phone and mail links open external apps and leave this activity and its page in
                // place.
                if (url.startsWith("tel:")) {
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(mIntent);
                } else if (url.startsWith("mailto:")) { //启动邮件发送程序
                    Intent clientIntent = new Intent(Intent.ACTION_SENDTO);
                    clientIntent.setData(Uri.parse(url));
                    startActivity(clientIntent);
                } else {
                    result = switchScheme(url);
                }
                return result;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setTitle(view.getTitle());
                // Runs after every finished page; dismissing a dialog that is already hidden has
                // no effect, so later loads do no harm.
                progressDialog.dismiss();
            }
        });
        // With no url extra, nothing is loaded and onPageFinished never runs. The start URL goes
        // through ApiClient.injectTokenUid and then switchScheme, so an app-scheme start URL opens
        // a native screen instead of a page.
        if (!TextUtils.isEmpty(url)) {
            switchScheme(ApiClient.injectTokenUid(url));
        }
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_home;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_home) {
            // Stores 0 under _key_index and then calls removeOtherActivity, the same pattern the
            // questionList scheme uses with 2.
            PreferenceUtil.getInstance().putInt("_key_index", 0);
            AppContext.getInstance().removeOtherActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Routes one URL: weixin links go outside the app, unparsed URLs load in the WebView, and
     * parsed schemes dispatch on scheme.view. Most branches call finishActivity afterwards.
     */
    private boolean switchScheme(String url) {
        if (url.contains("weixin://")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            finishActivity(url);
        } else {
            SchemeUtils.Scheme scheme = SchemeUtils.parse(url);
            if (scheme == null) {
                mUrl = url;
                if (!url.startsWith("renrenbaoxian://")) mWebView.loadUrl(url);
            } else if (scheme.view.equals("pay")) {
                Intent intent = new Intent(this, SurePayActivity.class);
                intent.putExtra("data", scheme.paramsStr);
                startActivity(intent);
                finishActivity(url);
            } else if (scheme.view.equals("payResult")) {
                // success "1" opens the finished screen and "2" opens the failed screen; any other
                // value starts nothing and leaves this activity open.
                if (scheme.params.get("success").equals("1")) {
                    Intent intent = new Intent(this, PayFinishedActivity.class);
                    intent.putExtra("orderno", scheme.params.get("orderNo"));
                    intent.putExtra("productId", scheme.params.get("productId"));
                    startActivity(intent);
                    finishActivity(url);
                } else if (scheme.params.get("success").equals("2")) {
                    Intent intent = new Intent(this, PayFailedActivity.class);
                    intent.putExtra("productId", scheme.params.get("productId"));
                    intent.putExtra("orderno", scheme.params.get("orderNo"));
                    startActivity(intent);
                    finishActivity(url);
                }
            } else if (scheme.view.equals("questionDetail")) {
                Intent intent = new Intent(this, AnswerActivity.class);
                intent.putExtra("questionid", scheme.params.get("_quesionId"));
                // questionDetail does not finish, so this page stays beneath AnswerActivity.
                startActivity(intent);
            } else if (scheme.view.equals("insuranceProductDetail")) {
                Intent intent = new Intent(this, ProductActivity.class);
                intent.putExtra("productId", scheme.params.get("_productId"));
                startActivity(intent);
                finishActivity(url);
            } else if (scheme.view.equals("contactList")) {
                Intent intent = new Intent(this, AddContactActivity.class);
                startActivity(intent);
                finishActivity(url);
            } else if (scheme.view.equals("coupon")) {
                Intent intent = new Intent(this, ShakeActivity.class);
                startActivity(intent);
                finishActivity(url);
            } else if (scheme.view.equals("expert")) {
                // Only for logged-in users. __key_utype "1" opens ExpertSpecialActivity and any
                // other non-null value opens ExpertVipActivity; if the user is logged out or the
                // type is null, nothing happens.
                if (ApiClient.checkLogin()) {
                    String str = PreferenceUtil.getInstance().getString("__key_utype");
                    if (str != null) {
                        if (str.equals("1")) {
                            Intent intent = new Intent(this, ExpertSpecialActivity.class);
                            startActivity(intent);
                            finishActivity(url);
                        } else {
                            Intent intent = new Intent(this, ExpertVipActivity.class);
                            startActivity(intent);
                            finishActivity(url);
                        }
                    }
                }
            } else if (scheme.view.equals("addContacts")) {
                Intent intent = new Intent(this, InvitefriendsActivity.class);
                startActivity(intent);
                finishActivity(url);
            } else if (scheme.view.equals("questionList")) {
                // Stores tab index 2, then removeOtherActivity clears the other activities, the
                // same pattern as the home menu item.
                PreferenceUtil.getInstance().putInt("_key_index", 2);
                AppContext.getInstance().removeOtherActivity();
            }
            else if (scheme.view.equals("applyExpert")) {
		    Intent intent = new Intent(this, ApplyExpertActivity.class);
		    // The score extra is always 1, whatever the scheme parameters are.
		    intent.putExtra("score",1);
		    startActivity(intent);
	    }
	    else if(scheme.view.equals("myAddress")){
		    Intent intent = new Intent(this, MyAddressActivity.class);
            startActivity(intent);
	    }
	    else if (scheme.view.equals("login")) {
                    Intent intent = new Intent(this, Login2Activity.class);
		    // fromWeb=true tells Login2Activity that it was opened from this page.
		    intent.putExtra("fromWeb",true);
                    startActivity(intent);
                    finishActivity(url);
		} else if (scheme.view.equals("takePhoto")) {
			// Hides the loading dialog, then opens the picker popup through popupHandler 200 ms
			// later instead of inline.
			if (progressDialog != null) progressDialog.dismiss();

			popupHandler.sendEmptyMessageDelayed(0, 200);
		} else if (scheme.view.equals("alert")) {
			String title = scheme.params.get("title");
			String content = scheme.params.get("content");
		    //转码
			ToastUtils.warn(Uri.decode(title) + "：" + Uri.decode(content));
			finishActivity(url);
                } else if (scheme.view.equals("invite")) {
                    // The activity finishes either way; only a logged-in user also gets the invite
                    // screen.
                    if(ApiClient.checkLogin()) {
                        Intent intent = new Intent(this, InvitefriendsActivity.class);
                        startActivity(intent);
                        finishActivity(url);
                    } else {
                        finishActivity(url);
                    }
                } else if (scheme.view.equals("baoduoduo")) {
		    	Intent intent = new Intent(this, BaoduoduoWebActivity.class);
			// Ignores the scheme's parameters and always passes URL_BASE + "/mobile/bdd" through
			// injectTokenUid.
			intent.putExtra("url", ApiClient.injectTokenUid(UrlConstant.URL_BASE + "/mobile/bdd"));
			startActivity(intent);
			finishActivity(url);
	    	} else if ("orderList".equals(scheme.view)) {
                    Intent intent = new Intent(this, MyOrderActivity.class);
                    startActivity(intent);
                    finishActivity(url);
                } else if ("orderDetail".equals(scheme.view)) {
                    Intent intent = new Intent(this, OrderDetailsActivity.class);
                    intent.putExtra("orderno", scheme.params.get("orderNo"));
                    startActivity(intent);
                    finishActivity(url);
                } else if ("customService".equals(scheme.view)) {
                    // Needs a login and a RongIM instance. With an IM client the chat opens;
                    // without one getRyToken is requested and the user is asked to wait. This
                    // branch never finishes the activity.
                    if (ApiClient.checkLogin() && RongIM.getInstance() != null) {
                        if (RongIM.getInstance().getRongIMClient() != null) {
                            CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("示例保险").build();
                            RongIM.getInstance().startCustomerServiceChat(this, "YOUR_CUSTOMER_SERVICE_ID", "示例保险客服", csInfo);
                        } else {
                            ApiClient.getRyToken("");
                            ToastUtils.warn("正在连接聊天服务器，请稍等。");
                        }
                    }
	    	} else if ("NewActivity".equals(scheme.view)) {
			//统计
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "NewProduct");
			// Logs an analytics event with type NewProduct; the FreeList branch logs the same
			// event id with type FreeProduct.
			MobclickAgent.onEvent(WebActivity.this, " home_product_tab", map);

		    	Intent intent = new Intent(this, NewEventActivity.class);
			startActivity(intent);
			finishActivity(url);
	    	} else if ("FreeList".equals(scheme.view)) {
			//统计
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "FreeProduct");
			MobclickAgent.onEvent(WebActivity.this, " home_product_tab", map);

		    	Intent intent = new Intent(this, FreeTrialActivity.class);
			startActivity(intent);
			finishActivity(url);
		}
	}
        // Every path returns true, which is what shouldOverrideUrlLoading passes back to the
        // WebView.
        return true;
    }

    private void finishActivity(String url) {
        // A URL containing isClose=-1 keeps this activity open: "...?isClose=-1" stays, while
        // "...?isClose=1" or a URL with no flag finishes.
        if (!url.contains("isClose=-1")) {
            this.finish();
        }
    }

    private static final int REQUESTCODE_WRITE = 101;

    private static final int TAKE_PHOTO = 1;
    private static final int PICK_PHOTO = TAKE_PHOTO + 1;
    /**
     * Created during construction on the main thread, so it handles messages there; only what 0
     * does anything, which is opening the picker popup.
     */
    private Handler popupHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    newPopwindow();
                    break;
            }
        }
    };
    /**
     * Path of the image being processed. It starts empty, and doPhoto sets it from the gallery
     * cursor or from the fixed camera file.
     */
    private String picPath = "";

    /**
     * Dims the window to 0.5 and shows the picker at the bottom. The popup is created once and
     * reused, and its dismiss listener restores full opacity.
     */
    public void newPopwindow() {
        //设置背景层透明度
        backgroundAlpha(0.5f);
        if (mSelectPicPop == null) {
            mSelectPicPop = new SelectPicPopupWindow(WebActivity.this, itemsOnClick);
        }
        mSelectPicPop.showAtLocation((View) findViewById(R.id.web_linear),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mSelectPicPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1);
            }
        });
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Dismissing first also fires the dismiss listener, which restores the window alpha
            // before the chosen action starts.
            mSelectPicPop.dismiss();
            switch (v.getId()) {
                case R.id.pickPhotoBtn:
                    pickPhoto();
                    break;
                case R.id.takePhotoBtn:
                    // The camera needs a runtime permission. If it is missing, the request answer
                    // reaches onRequestPermissionsResult, which calls takePhoto on grant. The
                    // gallery path has no check here.
                    if (ContextCompat.checkSelfPermission(WebActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(WebActivity.this, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
                    } else {
                        takePhoto();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets the whole window's alpha: 0.5 dims it behind the popup and 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    private static final int PERMISSION_CAMERA = 100;
    private Uri photoUri;
    /**
     * Used for the camera output file, for the name passed to ImageViewUtils.saveFile, and for the
     * file uploaded from the external storage root.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";

    private void takePhoto() {
        // External storage must be mounted, because the camera writes its photo there; otherwise
        // only a toast is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // 指定调用相机拍照后照片的储存路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                    IMAGE_FILE_NAME)));
            // The photo goes to a fixed file, so for TAKE_PHOTO doPhoto rebuilds that path instead
            // of reading the returned intent.
            startActivityForResult(intent, TAKE_PHOTO);
        } else {
            ToastUtils.wrong("内存卡不存在");
        }
    }

    private void pickPhoto() {
        // 调用相册
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_PHOTO);
    }

    /**
     * 选图片回调
     *
     * @param requestCode the code want to choose
     * @param resultCode  the result code
     * @param data        the intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results skip both doPhoto and the super call. Both request codes share
        // doPhoto, which tells them apart.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case TAKE_PHOTO:
                    doPhoto(requestCode, data);
                    break;
                case PICK_PHOTO:
                    doPhoto(requestCode, data);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 选择图片后，获取图片的路径
     *
     * @param requestCode the code
     * @param data        the data
     */
    private void doPhoto(int requestCode, Intent data) {
        // A gallery pick returns a content URI, which is resolved to a file path through the
        // MediaStore DATA column.
        if (requestCode == PICK_PHOTO) { // 从相册取图片
            if (data == null) {
                ToastUtils.wrong("选择图片文件出错");
                return;
            }
            photoUri = data.getData();
            if (photoUri == null) {
                ToastUtils.wrong("选择图片文件出错");
                return;
            }
            String[] pojo = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(photoUri, pojo, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(pojo[0]);
            picPath = cursor.getString(columnIndex);
            cursor.close();
        }
        if (requestCode == TAKE_PHOTO) {
            picPath = Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME;
        }
        // Only paths ending in .png, .PNG, .jpg or .JPG pass, so "a.jpeg" or "a.Jpg" is rejected,
        // as is a null DATA value.
        if (picPath == null || !(picPath.endsWith(".png") || picPath.endsWith(".PNG")
                || picPath.endsWith(".jpg") || picPath.endsWith(".JPG"))) {
            ToastUtils.wrong("选择图片文件不正确");
        } else {
            BitmapFactory.Options option = new BitmapFactory.Options();
            // Decoding at a quarter of the width and height turns a 4000x3000 photo into 1000x750,
            // one sixteenth of the pixels.
            option.inSampleSize = 4; // 图片的长宽都是原来的1/4

            // 压缩图片
            Bitmap bm = BitmapFactory.decodeFile(picPath, option);
            // Decoding failures and save errors both stop here with a toast before any upload
            // starts.
            if (bm != null) {
                try {
                    ImageViewUtils.saveFile(bm, IMAGE_FILE_NAME);
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.wrong("选择图片文件出错");
                    return;
                }
            } else {
                ToastUtils.wrong("选择图片文件出错");
                return;
            }
            File file = null;
            Map<String, File> fileMap = new HashMap<String, File>();
            // The uploaded file is always avatarImage.jpg at the external storage root, sent under
            // the form key "file".
            file = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
            fileMap.put("file", file);

            String url = ApiClient.injectToken(UrlConstant.URL_BASE + "/upload/image");
            // Replaces the shared dialog field; the upload event handler dismisses it.
            progressDialog = ToastUtils.progressDialog(WebActivity.this, "正在上传图片，请稍候...");
            progressDialog.show();
            UploadImgApi.uploadImg(url, null, fileMap, new ResponseListener());
        }
    }

    /**
     * EventBus calls this on the main thread. It passes the event string into the page, e.g. str
     * "a.jpg" becomes javascript:upload('a.jpg').
     */
    public void onEventMainThread(UploadImageStringEvent uploadImageStringEvent) {
        mWebView.loadUrl("javascript:upload('" + uploadImageStringEvent.str + "')");
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onHomeClick() {
        // Home and back both step back through the WebView history first, and leave the screen
        // only when there is no history left.
        if(mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onHomeClick();
        }
    }

    @Override
    public void onBackPressed() {
        if(mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_web;
    }

    @Override
    protected void onDestroy() {
        // The current dialog is dismissed and the WebView torn down, and unregistering stops
        // EventBus from delivering upload events to this finished activity.
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        mWebView.removeAllViews();
        mWebView.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CAMERA) {
            // An empty grantResults array, as happens when the request is interrupted, is treated
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                takePhoto();
            else
                ToastUtils.warn("权限被禁止，无法调用相机");
        }

    }

}

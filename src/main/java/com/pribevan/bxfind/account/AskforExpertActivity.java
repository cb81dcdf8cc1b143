/*
 * Lets a user apply to become an expert by entering a real name and an ID number, attaching photos
 * of both sides of an ID card, and uploading them. Tapping the left or right frame sets isback and
 * opens a PhotoGraph menu. Images come back through onActivityResult to PhotoGraph and, once
 * cropped, into onSucess, which stores each path in pathlist at index 0 or 1 and shows a preview.
 * Releasing the commit button checks the ID number and both slots before calling onRequest. getURL
 * and execute override BaseActivity methods to post a multipart form, and onRequestSuccess reads
 * the reply.
 */
package com.pribevan.bxfind.account;

import General.CropPic.Listener.CropListener;
import General.CropPic.PhotoGraph;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.dto.SafeCode;
import com.pribevan.bxfind.home.ProductInsureActivity;
import com.pribevan.bxfind.util.BitMapUtils;
import com.pribevan.bxfind.util.IDCardUtils;
import com.pribevan.bxfind.util.ToastUtils;
import com.pribevan.bxfind.view.CustomPopupMenu;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 请求成为专家Activity
 */
public class AskforExpertActivity extends BaseActivity implements CropListener,
		TextWatcher, OnClickListener, OnFocusChangeListener, OnTouchListener {
	private View leftroom, rightroom;
	private EditText name_edit, id_edit;
	private Button commit;
	private View backroom;
	/**
	 * Colours are ARGB ints at alpha 0xEE: a light grey for hints and a dark grey for typed text.
	 */
	private final static int GRAY = 0xEECCCCCC;
	private final static int BLACK = 0xEE434343;
	/**
	 * Commit button text colour; the darker PRESSED value is shown while the finger is down.
	 */
	private final static int ORANGE_TEXT_UNPRESSED = 0xFFFF8B00;
	private final static int ORANGE_TEXT_PRESSED = 0xFFCC6F00;
	private View leftroom_cross, rightroom_cross, activity_linear;
	private ImageView leftimage, rightimage;
	private PhotoGraph photo;
	private TextView agreement;
	/**
	 * Reply parsed by the latest onRequestSuccess; each call overwrites it.
	 */
	private ResponseDto<SafeCode> iddto;
	// 上传所需要的参数
	private List<String> pathlist;
	// 当前拍摄的是否为身份证反面
	boolean isback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.askfor_activity);
		// Views must be found before setview and setlistener use them, or those calls would hit
		// null fields.
		findview();
		setview();
		setlistener();
	}

	// 初始化布局
	private void findview() {
		backroom = (View) findViewById(R.id.askfor_activity_backroom);
		name_edit = (EditText) findViewById(R.id.askfor_activity_room2_nameedit);
		id_edit = (EditText) findViewById(R.id.askfor_activity_room2_idNoedit);
		leftroom = (View) findViewById(R.id.askfor_activity_leftroom_frame);
		rightroom = (View) findViewById(R.id.askfor_activity_rightroom_frame);
		leftroom_cross = (View) findViewById(R.id.askfor_activityleft_frame_crossroom);
		rightroom_cross = (View) findViewById(R.id.askfor_activityright_frame_crossroom);
		leftimage = (ImageView) findViewById(R.id.askfor_activityleft_frame_iv);
		rightimage = (ImageView) findViewById(R.id.askfor_activityright_frame_iv);
		commit = (Button) findViewById(R.id.askfor_activity_commitbutton);
		agreement = (TextView) findViewById(R.id.askfor_activity_blablatext2);
		activity_linear = (View) findViewById(R.id.askfor_activity_linear);
	}

	// 设置布局
	private void setview() {
		name_edit.setHintTextColor(GRAY);
		name_edit.setHint("请输入姓名");
		id_edit.setHintTextColor(GRAY);
		id_edit.setHint("请输入您的证件号码");
		name_edit.setTextColor(BLACK);
		id_edit.setTextColor(BLACK);
		// ll is a field initialiser, so it already exists when onCreate reaches this line; popmenu
		// itself is assigned only here.
		popmenu = new CustomPopupMenu(this, ll);
		// Starts empty and grows to two slots on the first crop.
		pathlist = new ArrayList<String>();
	}

	private void setlistener() {
		backroom.setOnClickListener(this);
		name_edit.setOnClickListener(this);
		id_edit.setOnClickListener(this);
		name_edit.addTextChangedListener(this);
		id_edit.addTextChangedListener(this);
		// Only the ID field gets its focus listener here; the name field gets one in onClick the
		// first time its placeholder hint is cleared.
		id_edit.setOnFocusChangeListener(this);
		leftroom.setOnClickListener(this);
		rightroom.setOnClickListener(this);
		// Commit and agreement use touch listeners rather than click listeners. onTouch returns
		// true, so it consumes every event and acts on ACTION_UP itself.
		commit.setOnTouchListener(this);
		agreement.setOnTouchListener(this);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.askfor_activity_blablatext2:
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// On finger release the agreement text opens ProductInsureActivity with an empty
				// expertId and embed 6.
				Intent intent = new Intent(this, ProductInsureActivity.class);
				intent.putExtra("expertId", "");
				intent.putExtra("embed", 6);
				startActivity(intent);
				break;
			}
			break;
		case R.id.askfor_activity_commitbutton:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				commit.setTextColor(ORANGE_TEXT_PRESSED);
				commit.setPressed(true);
				break;
			case MotionEvent.ACTION_UP:
				commit.setTextColor(ORANGE_TEXT_UNPRESSED);
				commit.setPressed(false);
				IDCardUtils card;
				try {
					card = new IDCardUtils();
					String message = card.IDCardValidate(id_edit.getText()
							.toString());
					// IDCardValidate returns an empty string for a number it accepts. Any other
					// string is shown as an error, for example a message X becomes the toast
					// "X，请重新输入", and then the field is cleared.
					if (TextUtils.equals("", message)) {
						// Index 0 holds the front side and index 1 the back side; both must be
						// set before the upload can read them.
						if (pathlist.size() < 2 || pathlist.contains(null)) {
							ToastUtils.showrawtexttoast(this, "请同时上传身份证的正反两面");
						} else {
							onRequest();
						}
					} else {
						ToastUtils.showrawtexttoast(this, message + "，请重新输入");
						id_edit.setText("");
					}

				} catch (ParseException e) {
					// A ParseException from the validator is only logged, and no submit happens.
					e.printStackTrace();
				}
				break;
			}
		}
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.askfor_activity_room2_nameedit:
			// Both branches need hasFocus, so losing focus changes nothing; each time focus is
			// gained the hint flips between the placeholder and empty.
			if (hasFocus
					&& TextUtils.equals("请输入姓名", name_edit.getHint().toString())) {
				name_edit.setHint("");
			} else if (hasFocus
					&& TextUtils.equals("", name_edit.getHint().toString())) {
				name_edit.setHint("请输入姓名");
			}
			break;
		case R.id.askfor_activity_room2_idNoedit:
			if (hasFocus
					&& TextUtils.equals("请输入您的证件号码", id_edit.getHint()
							.toString())) {
				id_edit.setHint("");
			} else if (hasFocus
					&& TextUtils.equals("", id_edit.getHint().toString())) {
				id_edit.setHint("请输入您的证件号码");
			}
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.askfor_activity_backroom:
			finish();
			break;
		case R.id.askfor_activity_room2_nameedit:
			if (TextUtils.equals("请输入姓名", name_edit.getHint().toString())) {
				name_edit.setHint("");
				// The first tap clears the placeholder and attaches the focus listener from then
				// on.
				name_edit.setOnFocusChangeListener(this);
			}
			break;
		case R.id.askfor_activity_leftroom_frame:
			// Closes the menu of an earlier tap, if it is still showing.
			onBack();
			// With isback false, the next crop goes to slot 0 and the left preview.
			isback = false;
			photo = new PhotoGraph(this, this);
			photo.doPopup(R.id.askfor_activity_main);
			break;
		case R.id.askfor_activity_rightroom_frame:
			onBack();
			// With isback true, the next crop goes to slot 1 and the right preview.
			isback = true;
			photo = new PhotoGraph(this, this);
			photo.doPopup(R.id.askfor_activity_main);
			if (photo == null) {
				photo = new PhotoGraph(this, this);
				photo.doPopup(R.id.askfor_activity_main);
			}
			break;
		}
	}

	// 关闭上一次打开的拍照菜单
	public void onBack() {
		if (photo != null) {
			// Dismissing the previous PhotoGraph before a new one is created leaves only one menu
			// open.
			photo.dismiss();
		}
	}

	@Override
	public String getURL() {
		// Submit endpoint, relative to URL_BASE.
		return ApplicationConstant.URL_BASE + "/user/preApplyExpert/submit";
	}

	@Override
	public RequestHandle execute(com.loopj.android.http.AsyncHttpClient client,
			String url, Header[] headerRequest, HttpEntity params,
			ResponseHandlerInterface responseHandler) {
		// Precondition: pathlist holds both sides, which the submit check enforces. Index 0 is
		// sent as "front" and index 1 as "back".
		File file1 = new File(pathlist.get(0));
		File file2 = new File(pathlist.get(1));
		Log.i("style3",
				id_edit.getText().toString() + name_edit.getText().toString());
		// Form fields: identityCard and realName from the text fields, with front and back as file
		// parts.
		RequestParams param = new RequestParams();
		try {
			param.put("identityCard", id_edit.getText().toString());
			param.put("realName", name_edit.getText().toString());
			param.put("front", file1);
			param.put("back", file2);
		} catch (FileNotFoundException e) {
			// If a file is missing, the exception is only logged, and the post still goes out with
			// the parameters added before it.
			e.printStackTrace();
		}
		return client.post(url, param,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The raw body bytes are decoded with the platform default charset and
						// then parsed by onRequestSuccess.
						AskforExpertActivity.this
								.onRequestSuccess(new String(responseBody));
					}

					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failed upload only shows a toast, and the activity stays open.
						Toast.makeText(AskforExpertActivity.this, "上传失败",
								Toast.LENGTH_LONG).show();
					}

					public void onRetry(int retryNo) {
						// called when request is retried
						super.onRetry(retryNo);
					}

				});
	}

	@Override
	public void onRequestSuccess(String request) {
		Log.i("style3", "json=" + request);
		Gson gson = new Gson();
		try {
			iddto = gson.fromJson(request, new TypeToken<ResponseDto<SafeCode>>() {
			}.getType());
		} catch (JsonParseException e) {
			// Unparseable JSON returns silently, with no toast.
			return;
		}
		// Success needs a parsed reply, a non-null response and code "10000". Otherwise the
		// server's info text is shown when response exists. For example, code "10001" with an info
		// string gives a toast of that string, and the activity stays open.
		if (iddto == null || iddto.response == null
				|| !iddto.code.equals("10000")) {
			if (iddto != null && iddto.response != null) {
				ToastUtils.showrawtexttoast(this, iddto.response.info);
			}
			return;
		}
		// Only a successful submit shows the success string and closes the activity.
		ToastUtils.showtexttoast(this, R.string.askfor_aftercommit_success);
		finish();
	}

	@Override
	public void onRequestFailure() {
		Log.i("register", "shibanle");
		// A request failure reported by the base class closes the activity.
		finish();
	}

	/**
	 * 选择照片回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only after a frame tap has created a PhotoGraph; otherwise they
		// are ignored.
		if (photo != null)
			photo.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 截取图片成功之后
	 */
	@Override
	public void onSucess(String path) {
		// Padding with nulls lets the back side be stored before the front. Cropping the back
		// first gives [null, path], which the submit check still rejects until the front is set.
		// Cropping the same side again replaces its slot rather than appending.
		while (pathlist.size() < 2)
			pathlist.add(null);
		pathlist.set(isback ? 1 : 0, path);

		// The preview is chosen by isback at crop time.
		if (!isback) {
			leftimage.setVisibility(View.VISIBLE);
			leftroom_cross.setVisibility(View.GONE);
			// BitMapUtils.getimage loads the cropped file for the preview.
			leftimage.setImageBitmap(BitMapUtils.getimage(path));
		} else {
			rightimage.setVisibility(View.VISIBLE);
			rightroom_cross.setVisibility(View.GONE);
			rightimage.setImageBitmap(BitMapUtils.getimage(path));
		}

	}

	@Override
	public void onError(String msg) {

	}

	/**
	 * 提示框
	 */
	CustomPopupMenu popmenu;

	/**
	 * 拍照点击监听
	 */
	private OnClickListener ll = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The menu is dismissed before handling, whichever item was tapped.
			popmenu.dismiss();
			switch (v.getId()) {
			case R.id.popup_menu_shotroom:
				Intent intent2 = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image to the fixed front or back path chosen by
				// isback. The result returns to onActivityResult with request code 10.
				if (!isback) {
					intent2.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(
									ApplicationConstant.ID_FRONT_PATH)));
				} else {
					intent2.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(
									ApplicationConstant.ID_BACK_PATH)));
				}
				intent2.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				startActivityForResult(intent2, 10);
				break;
			}
		}
	};

	/**
	 * 获得文件的大小
	 */
	private static long getFileSize(File f) throws Exception {
		// Returns the bytes available from a new stream when the file exists; otherwise it creates
		// an empty file and returns 0.
		long size = 0;
		if (f.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(f);
			size = fis.available();
		} else {
			f.createNewFile();
			Log.e("获取文件大小", "文件不存在!");
		}
		return size;
	}

	@Override
	public void onCancel() {

	}

}

/*
 * Shows the user's profile fields saved through PreferencesUtils, opens an editor for each row,
 * and uploads a new avatar. onResume reads every field again, so values saved by the edit
 * activities appear on return. For the avatar, a tap creates a PhotoGraph popup. Results reach it
 * through onActivityResult, and its onSucess callback stores the cropped path in mPath and calls
 * onRequest from BaseActivity. execute, a BaseActivity hook, posts that file as the "avatar" field
 * to getURL. Both its success handler and onRequestSuccess save mPath as HEAD_PATH so later
 * screens show the local file.
 */
package com.pribevan.bxfind.account;

import General.CropPic.Listener.CropListener;
import General.CropPic.PhotoGraph;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.activity.MainActivity;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.Accountdto;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.dto.SafeCode;
import com.pribevan.bxfind.util.BitMapUtils;
import com.pribevan.bxfind.util.IDCardUtils;
import com.pribevan.bxfind.view.CustomRoundView;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class PersonalInfoActivity extends BaseActivity implements CropListener, OnClickListener{
	private PhotoGraph mPhotoGraph;// 照片拍摄类
	/**
	 * Set only by onSucess and read by execute and the response handlers; while it is empty,
	 * execute sends nothing.
	 */
	String mPath;
	CustomRoundView head;				//头像
	private TextView tv_username,tv_realname,tv_birth,tv_card,tv_mail,tv_sex;
	private ResponseDto<SafeCode> safedto;
	private ResponseDto<Accountdto> infodto;
	private List<Accountdto> alist;
	private View main,backroom,headroom,usernameroom,realnameroom,phoneroom,cardnumberroom,mailroom;
	private boolean isHead;
	private TextView phone;
	private TextView weichat,weixin;
	private TextView signature;
	private RelativeLayout individuality;
	private RelativeLayout permanent_arearoom;
	private TextView permanent_areatext;
	private TextView permanent_areatext1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info);
		findview();
		setview();
		setlistener();
	}
	private void setlistener() {
		backroom.setOnClickListener(this);
		headroom.setOnClickListener(this);
		usernameroom.setOnClickListener(this);
		realnameroom.setOnClickListener(this);
		phoneroom.setOnClickListener(this);
		cardnumberroom.setOnClickListener(this);
		mailroom.setOnClickListener(this);
		main.setOnClickListener(this);
		individuality.setOnClickListener(this);
		permanent_arearoom.setOnClickListener(this);
	}
	private void setview() {
		//显示保存的头像
		String head_path = PreferencesUtils.getString(this, ApplicationConstant.HEAD_PATH);
		// onResume repeats this same load, so on first start the stored avatar is drawn twice.
		loadImageForPerson(head_path, head);
	}
	private void findview() {
		signature=(TextView)findViewById(R.id.personal_info_individuality_noseeting);
		individuality=(RelativeLayout) findViewById(R.id.personal_info_individuality_layout);
		main = findViewById(R.id.personal_info_main);
		backroom = findViewById(R.id.personal_info_titleroom_backroom);
		headroom = findViewById(R.id.personal_info_scroll_headroom);
		head = (CustomRoundView) findViewById(R.id.personal_info_scroll_headiv);
		usernameroom = findViewById(R.id.peraonal_info_scroll_nicknameroom);
		realnameroom = findViewById(R.id.personal_info_scroll_realnameroom);
		phoneroom = findViewById(R.id.personal_info_scroll_phoneroom);
		phone = (TextView)findViewById(R.id.personal_info_scroll_phonetext);
		cardnumberroom = findViewById(R.id.personal_info_scroll_cardnumberroom);
		mailroom = findViewById(R.id.personal_info_scroll_mainroom);
		tv_username = (TextView) findViewById(R.id.personal_info_scroll_nicknametext);
		tv_realname = (TextView) findViewById(R.id.personal_info_scroll_realnametext);
		tv_card = (TextView) findViewById(R.id.personal_info_scroll_cardnumbertext);
		tv_mail = (TextView) findViewById(R.id.personal_info_scroll_maintext);
		tv_birth=(TextView) findViewById(R.id.personal_info_scroll_birthtext);
		tv_sex=(TextView) findViewById(R.id.personal_info_scroll_sextext);
		permanent_arearoom=(RelativeLayout) findViewById(R.id.personal_info_scroll_permanent_arearoom);
		permanent_areatext=(TextView) findViewById(R.id.personal_info_scroll_permanent_areatext);
		permanent_areatext1=(TextView) findViewById(R.id.personal_info_scroll_permanent_areatext1);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The default is the view's current text, so a missing key leaves the layout text in
		// place; the null check further down then writes the same value again.
		signature.setText(PreferencesUtils.getString(PersonalInfoActivity.this, "signature.txt", signature.getText().toString()));
		Log.i("style3", PreferencesUtils.getString(PersonalInfoActivity.this, "province", "")+PreferencesUtils.getString(PersonalInfoActivity.this, "city", "")+"provincecity");
		// Province and city go into separate TextViews, and a missing key shows an empty string.
		permanent_areatext.setText(PreferencesUtils.getString(PersonalInfoActivity.this, "province", ""));
		permanent_areatext1.setText(PreferencesUtils.getString(PersonalInfoActivity.this, "city", ""));
		String head_path = PreferencesUtils.getString(this, ApplicationConstant.HEAD_PATH);
		loadImageForPerson(head_path, head);
		if(PreferencesUtils.getString(PersonalInfoActivity.this, "signature.txt")!=null){
			signature.setText(PreferencesUtils.getString(PersonalInfoActivity.this, "signature.txt"));
		}
		if(PreferencesUtils.getString(PersonalInfoActivity.this, "nickname.txt")!=null){
			tv_username.setText(PreferencesUtils.getString(PersonalInfoActivity.this, "nickname.txt"));
		}
		// The null test comes first so the later emptiness checks never call length() on null;
		// only a non-empty saved value replaces the layout's text.
		if(PreferencesUtils.getString(PersonalInfoActivity.this, "realname.txt")!=null&&PreferencesUtils.getString(PersonalInfoActivity.this, "realname.txt").length()!=0&&!TextUtils.equals("", PreferencesUtils.getString(PersonalInfoActivity.this, "realname.txt"))){
			tv_realname.setText(PreferencesUtils.getString(PersonalInfoActivity.this, "realname.txt"));
		}
			// Unlike the neighbouring fields, the phone number is written with no null or empty
			// check.
			phone.setText(PreferencesUtils.getString(PersonalInfoActivity.this, "phone.txt"));
		// Birth date and sex are derived from the stored ID number by IDCardUtils, so they change
		// only when a non-empty ID is saved.
		if(PreferencesUtils.getString(PersonalInfoActivity.this, "id")!=null&&PreferencesUtils.getString(PersonalInfoActivity.this, "id").length()!=0&&!TextUtils.equals("", PreferencesUtils.getString(PersonalInfoActivity.this, "id"))){
				tv_card.setText(PreferencesUtils.getString(PersonalInfoActivity.this, "id"));
				tv_birth.setText(IDCardUtils.getBirthDate(PreferencesUtils.getString(PersonalInfoActivity.this, "id")));
				tv_sex.setText(IDCardUtils.getSex(PreferencesUtils.getString(PersonalInfoActivity.this, "id")));
			}
		if(PreferencesUtils.getString(PersonalInfoActivity.this, "mailbox")!=null&&PreferencesUtils.getString(PersonalInfoActivity.this, "mailbox").length()!=0&&!TextUtils.equals("", PreferencesUtils.getString(PersonalInfoActivity.this, "mailbox"))){
					tv_mail.setText(PreferencesUtils.getString(PersonalInfoActivity.this, "mailbox"));
				}
	}
	@Override
	public String getURL() {
		return ApplicationConstant.URL_BASE + "/user/update/avatar";
	}
	@Override
	public RequestHandle execute(final com.loopj.android.http.AsyncHttpClient client, final String url,
			final Header[] headers, final HttpEntity entity,
			final ResponseHandlerInterface handler) {
		// 获取上传图片的file
		if (TextUtils.isEmpty(mPath)) {
			// With no cropped path, no request is made and the caller gets a null handle.
			return null;
		}
		// 上传
		RequestHandle mAsyncHttpPost = null;
		File imgFile = new File(mPath);
		RequestParams mAjaxParams = new RequestParams();
		try {
			mAjaxParams.put("avatar", imgFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The upload uses its own response handler; on success it saves mPath as HEAD_PATH,
		// decodes the file with BitMapUtils for the head view and sets "newhead" to 2.
		mAsyncHttpPost = client.post(url, mAjaxParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.i("photo_path", mPath);
				PreferencesUtils.putString(PersonalInfoActivity.this, ApplicationConstant.HEAD_PATH, mPath);
				Toast.makeText(PersonalInfoActivity.this, "上传成功", 1).show();
				head.setImageBitmap(BitMapUtils.getimage(mPath));
				PreferencesUtils.putInt(PersonalInfoActivity.this, "newhead", 2);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(PersonalInfoActivity.this, "上传失败", 1).show();
			}
			@Override
			public void onRetry(int retryNo) {
				super.onRetry(retryNo);
			}
		});
		return mAsyncHttpPost;
	}
	@Override
	public void onRequestSuccess(String jsonString) {
		Log.i("personalinfoedit_avatar", jsonString);
		safedto = new Gson().fromJson(jsonString, new
				TypeToken<ResponseDto<SafeCode>>(){}.getType());
		if(safedto!=null&&safedto.response!=null)
		{
			loadImageForPerson(mPath, head);
			PreferencesUtils.putString(this, ApplicationConstant.HEAD_PATH, mPath);
		}
	}
	@Override
	public void onRequestFailure() {
		Toast.makeText(this, "头像获取失败", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.personal_info_titleroom_backroom:
			// A "conversation_por" value of 1 is reset to 0 and this screen just finishes; any
			// other value starts MainActivity without finishing this one.
			if(PreferencesUtils.getInt(this, "conversation_por", 0)==1){
				PreferencesUtils.putInt(this, "conversation_por", 0);
				finish();
			}else{
				startActivity(new Intent(this,MainActivity.class));
			}
			break;
		case R.id.personal_info_scroll_headroom:
			// A new PhotoGraph is made on each tap, with this activity as both context and
			// CropListener, and kept in the field so onActivityResult can forward results to it.
			mPhotoGraph = new PhotoGraph(this, this);
			mPhotoGraph.doPopup(R.id.personal_info_main);
			break;
		case R.id.peraonal_info_scroll_nicknameroom:
			intent = new Intent(this,PersonalInfoEditActivity.class);
			// Each row sends its own frominfo code (0 nickname, 1 real name, 2 phone, 3 ID number,
			// 4 mail, 5 area); every row except phone also passes userinfo, which is the displayed
			// text or, for the area row, a fixed label.
			intent.putExtra("frominfo", 0);
			intent.putExtra("userinfo",tv_username.getText().toString());
			startActivity(intent);
			break;
		case R.id.personal_info_individuality_layout:
			intent=new Intent();
			intent.setClass(PersonalInfoActivity.this, PersonalSetting.class);
			startActivity(intent);
			break;
		case R.id.personal_info_scroll_realnameroom:
			intent = new Intent(this,PersonalInfoEditActivity.class);
			intent.putExtra("frominfo", 1);
			intent.putExtra("userinfo",tv_realname.getText().toString());
			startActivity(intent);
			break;
		case R.id.personal_info_scroll_phoneroom:
			intent = new Intent(this,PersonalInfoEditActivity.class);
			intent.putExtra("frominfo", 2);
			startActivity(intent);
			break;
		case R.id.personal_info_scroll_cardnumberroom:
			intent = new Intent(this,PersonalInfoEditActivity.class);
			intent.putExtra("frominfo", 3);
			intent.putExtra("userinfo",tv_card.getText().toString());
			startActivity(intent);
			break;
		case R.id.personal_info_scroll_mainroom:
			intent = new Intent(this,PersonalInfoEditActivity.class);
			intent.putExtra("frominfo", 4);
			intent.putExtra("userinfo",tv_mail.getText().toString());
			startActivity(intent);
			break;
		case R.id.personal_info_scroll_permanent_arearoom:
			intent = new Intent(this,AreaInfoEditActivity.class);
			intent.putExtra("frominfo", 5);
			intent.putExtra("userinfo","常住地区");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//交给照片拍摄类处理结果
		if(mPhotoGraph!=null){
			// Until the avatar row has been tapped, mPhotoGraph is null and results are not
			// forwarded.
			mPhotoGraph.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void onSucess(String path) {
		// The path is stored before onRequest so that execute can read it when the upload starts.
		mPath = path;
		onRequest();
	}
	@Override
	public void onError(String msg) {
		
	}
	@Override
	public void onCancel() {
		
	}
}

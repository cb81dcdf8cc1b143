/*
 * Shows an information screen with the app version, two web pages, a dial action and an update
 * check. getURL and execute describe a GET to the latest-client-version endpoint, and its text
 * reply arrives in onRequestSuccess. That method parses the reply into ResponseDto<Updatedto>,
 * stores version, link and info in preferences, and opens a dialog whose two buttons route back to
 * onClick. Both buttons set the "isupdate" preference to 2, which keeps the new-version marker
 * hidden on later visits; the right button also starts a DownApkTask with a progress dialog.
 */
package com.pribevan.bxfind.information;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.dto.Updatedto;
import com.pribevan.bxfind.task.DownApkTask;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class MyInfo extends BaseActivity implements OnClickListener{
	private	View aboutus;
	private	View freeduty;
	private View checkupdate,newroom,update_view,dialroom,inforbackroom;
	private TextView version,newversion,info;
	private Button give_but;
	private AlertDialog dialog;
	private ProgressDialog progerssdialog;
	/**
	 * Last parsed update reply; it is only read inside onRequestSuccess.
	 */
	private ResponseDto<Updatedto> updto;
	/**
	 * Kept across clicks so that a download still in progress is reused rather than started twice.
	 */
	private DownApkTask datask = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				setContentView(R.layout.infomation_layout);
		findview();
		initview();
		setlistener();
	}
	private void setlistener() {
		aboutus.setOnClickListener(this);
		freeduty.setOnClickListener(this);
		checkupdate.setOnClickListener(this);
		dialroom.setOnClickListener(this);
		inforbackroom.setOnClickListener(this);
	}
	private void initview() {
		try {
			// The shown text is "v" plus versionName, e.g. "v1.2". onResume compares exactly this
			// text with the stored "版本号" string, so the two must match character for character for
			// the marker to stay hidden.
			version.setText("v"+getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The marker shows unless "isupdate" holds 2, the value written when the user answers the
		// update dialog.
		if(PreferencesUtils.getInt(this, "isupdate")!=2){
			checkupdate.setEnabled(true);
			newroom.setVisibility(View.VISIBLE);
		}else
			newroom.setVisibility(View.GONE);
	}
	private void findview() {
		//关于我们
		aboutus = findViewById(R.id.infomation_layout_room1);
		//免责说明
		freeduty = findViewById(R.id.infomation_layout_room2);
		//检测新版本
		checkupdate = findViewById(R.id.infomation_layout_room4);
		//是否有新版本
		newroom = findViewById(R.id.infomation_layout_room4_newroom);
		//当前版本号
		version = (TextView) findViewById(R.id.infomation_layout_room5_version);
		//拨打电话
		dialroom = findViewById(R.id.infomation_layout_room3);
		//返回按钮
		inforbackroom = findViewById(R.id.fb_activity_inforbackroom);
	}
	@Override
	public void onResume(){
		super.onResume();
		// Marker rule: the shown version must differ from the stored server version, and the
		// dialog must not have been answered. Example: shown "v1.0", stored "v1.1", isupdate 0
		// gives a visible marker; the same with isupdate 2 hides it.
		if((!TextUtils.equals(version.getText().toString(), PreferencesUtils.getString(MyInfo.this, "版本号")))&&(PreferencesUtils.getInt(this, "isupdate")!=2)){
			newroom.setVisibility(View.VISIBLE);
			checkupdate.setEnabled(true);
		}else{
			newroom.setVisibility(View.GONE);
		}
		// Clears the flag that SettingFragment sets to 1 after a logout.
		PreferencesUtils.putInt(MyInfo.this, "isrefresh", 0);

		if((!TextUtils.equals(version.getText().toString(), PreferencesUtils.getString(MyInfo.this, "版本号")))&&(PreferencesUtils.getInt(this, "isupdate")!=2)){
			checkupdate.setEnabled(true);
			newroom.setVisibility(View.VISIBLE);
		}else
			newroom.setVisibility(View.GONE);
		PreferencesUtils.putInt(MyInfo.this, "isrefresh", 0);
	}
	@Override
	public void onClick(View arg0) {
		Intent intent;
		// Handles the screen rows and also the two update-dialog buttons, since showupdatedialog
		// registers this activity as their listener.
		switch (arg0.getId()) {
		case R.id.infomation_layout_room1:
			intent = new Intent(MyInfo.this,InfoWebAvtivity.class);
			intent.putExtra("url", ApplicationConstant.URL_BASE + "/about_us.html");
			startActivity(intent);
			// Finishing after the launch means that going back from the web page does not land on
			// this screen.
			finish();
			break;
		case R.id.infomation_layout_room2:
			intent = new Intent(MyInfo.this,InfoWebAvtivity.class);
			intent.putExtra("url", ApplicationConstant.URL_BASE + "/disclaimer.html");
			startActivity(intent);
			finish();
			break;
		case R.id.infomation_layout_room3:
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:012-34567890"));   
			// Lets the dial screen open in its own task.
			intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.infomation_layout_room4:
			onRequest();
			break;
		case R.id.fb_activity_inforbackroom:
			finish();
			break;
		case R.id.update_dialog_re_leftbutroom_loginbutton:
			// Left button declines the update; storing 2 keeps newroom hidden in initview and
			// onResume.
			PreferencesUtils.putInt(MyInfo.this, "isupdate", 2);
			dialog.dismiss();
			newroom.setVisibility(View.GONE);
			break;
		case R.id.update_dialog_re_rightbutroom_rightbut:
			Toast.makeText(this, "去更新", Toast.LENGTH_SHORT).show();
			newroom.setVisibility(View.GONE);
			// A finished task cannot be executed again, so it is dropped and a new one is built. A
			// running task is kept, so a second tap during a download starts nothing new.
			if(datask != null && datask.getStatus() == AsyncTask.Status.FINISHED)
				datask = null;
			if(datask == null) { 
				progerssdialog = new ProgressDialog(this);
				progerssdialog.setMax(100);
				progerssdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  //设置对话框风格为：带进度条
				progerssdialog.setTitle("示例应用");
				progerssdialog.setMessage("正在快速下载请稍后...");
				progerssdialog.setCancelable(true);
				datask = new DownApkTask(this, progerssdialog);
				datask.execute(); //启动下载控制线程
			}
			// Stored whether or not a new download was started, so the dialog's marker is not
			// offered again.
			PreferencesUtils.putInt(MyInfo.this, "isupdate", 2);
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
	@Override
	public String getURL() {
		return ApplicationConstant.URL_BASE + "/common/getClientLastVersion";
	}
	@Override
	public RequestHandle execute(com.loopj.android.http.AsyncHttpClient asynchttpclient, String url, Header[] header, HttpEntity httpentity, ResponseHandlerInterface responsehandlerinterface) {
		// Plain GET with no query parameters; the entity argument is not used.
		return asynchttpclient.get(this,url,header, null, responsehandlerinterface);
	}
	@Override
	public void onRequestSuccess(String result) {
		Log.i("style3", result);
		updto = new Gson().fromJson(result, new TypeToken<ResponseDto<Updatedto>>() {}.getType());
		//弹出对话框
		if(updto==null||updto.response==null||updto.response.types==0){
			newroom.setVisibility(View.GONE);
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(MyInfo.this, "您已是最新版本", 0).show();
		}else{
			/*
			 * 保存版本号，版本下载地址，更新信息
			 */
			PreferencesUtils.putString(this, "版本号", updto.response.version);
			PreferencesUtils.putString(this, "版本下载地址", updto.response.link);
			PreferencesUtils.putString(this, "更新信息", updto.response.info);
			showupdatedialog(updto.response);
		}
	}
	@Override
	public void onRequestFailure() {
	}
	//显示是否更新的对话框
	private void showupdatedialog(Updatedto updto){
		// show() runs before setContentView so that the custom layout replaces the window content
		// the dialog has just built. Because the dialog is not cancelable, only its two buttons
		// close it.
		dialog = new AlertDialog.Builder(MyInfo.this,R.style.dialog).create();
		dialog.show();
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.update_dialog);
		newversion = (TextView) window.findViewById(R.id.update_dialog_re_versionname);
		info = (TextView) window.findViewById(R.id.update_dialog_re_infotext);
		give_but = (Button) window.findViewById(R.id.update_dialog_re_leftbutroom_loginbutton);
		update_view = window.findViewById(R.id.update_dialog_re_rightbutroom_rightbut);
		newversion.setText(updto.version);
		info.setText(updto.info);
		give_but.setOnClickListener(this);
		update_view.setOnClickListener(this);
	}
}

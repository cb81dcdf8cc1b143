/*
 * Runs a RongIM chat screen whose header lets the user set or clear the current chat partner as
 * their saved contact, kept in preferences under "chatname" and "chatid" and matched against
 * ApplicationConstant.chatname. onCreate looks up the views, wires the listeners, then lets
 * initview set the title and header state. A hint overlay appears only while its preference still
 * holds the default, and it adds a window flag that tapping the hint clears. Tapping the header
 * opens a confirmation dialog whose buttons are routed back into onClick. While resumed, the
 * activity is RongIM's conversation behavior listener, which opens a detail screen when another
 * user's portrait is tapped.
 */
package com.pribevan.bxfind.conversation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.dto.Updatedto;
import com.pribevan.bxfind.home.ExpertListActivity;
import com.pribevan.bxfind.task.DownApkTask;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ConversationActivity extends FragmentActivity implements
		View.OnClickListener, RongIM.ConversationBehaviorListener {
	private View insure_conversation,conversation_backroom;
	private TextView conversation_title,headmytitle;
	private View conversation_headroom;
	private ImageView conversation_head,tishicen_wenwen;
	private DownApkTask datask;
	private ResponseDto<Updatedto> updto;
	private TextView version, info, newversion;
	private View update_view, rightbutroom;
	/**
	 * Holds the most recent dialog built by showupdatedialog; the dialog-button cases in onClick
	 * dismiss through it.
	 */
	private AlertDialog dialog;
	private TextView rightbut_text;
	/**
	 * Keeps the window flag added for the hint so the hint's tap case clears exactly that flag.
	 */
	private int flags;
	private View freeduty, newroom, checkupdate, dialroom, aboutus;
	private Button give_but;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation);
		findview();
		setListener();
		initview(ApplicationConstant.chatname);
	}

	public void initview(String chatName) {
		// For these three chat names the header is hidden, so the save dialog cannot be opened.
		if(chatName.equals("理赔咨询")||chatName.equals("客服")||chatName.equals("人人客服")){
			conversation_headroom.setVisibility(View.GONE);
		}
		conversation_title.setText(chatName);
		// A match means this chat is the saved one, so the header shows the saved icon and offers
		// to cancel.
		if (PreferencesUtils.getString(this, "chatname", "").equals(ApplicationConstant.chatname)) {
			conversation_head.setImageResource(R.drawable.ischat_custom);// 收藏 已收藏
																			// 取消收藏
			headmytitle.setText("取消");
		} else {
			conversation_head.setImageResource(R.drawable.chat_custom);// 收藏未收藏
																		// 取消收藏
			headmytitle.setText("添加");
		}
		// The default "ti1" means the key was never written; storing any other value right after
		// keeps the hint from appearing again.
		if (PreferencesUtils.getString(this, "tishicen_wenwen", "ti1").equals(
				"ti1")) {
			tishicen_wenwen.setVisibility(View.VISIBLE);
			PreferencesUtils.putString(this, "tishicen_wenwen", "tishicen_wenwen");
			flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
			
			ConversationActivity.this.getWindow().addFlags(flags);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		RongIM.setConversationBehaviorListener(this);
	}

	@Override
	protected void onPause() {
		// Unregistered while paused and set again in onResume, so RongIM callbacks reach this
		// activity only while it is resumed.
		RongIM.setConversationBehaviorListener(null);
		super.onPause();
	}

	// 为View设置监听器
	private void setListener() {
		conversation_backroom.setOnClickListener(this);
		conversation_headroom.setOnClickListener(this);
		tishicen_wenwen.setOnClickListener(this);
		RongIM.setConversationBehaviorListener(this);
	}

	// 查找View
	private void findview() {
		insure_conversation = findViewById(R.id.product_insure_conversation);
		conversation_backroom = findViewById(R.id.product_insure_conversation_backroom);
		conversation_title = (TextView) findViewById(R.id.product_insure_conversation_title);
		conversation_headroom = findViewById(R.id.product_insure_conversation_headroom);
		conversation_head = (ImageView) findViewById(R.id.product_insure_conversation_head);
		headmytitle=(TextView) findViewById(R.id.product_insure_conversation_headmytitle);
		tishicen_wenwen=(ImageView) findViewById(R.id.tishicen_wenwen);
		
	}

	/**
	 * 左上角返回 左上角专属
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_insure_conversation_backroom:
			finish();
			break;
		case R.id.product_insure_conversation_headroom:
			showupdatedialog();
			break;
		case R.id.tishicen_wenwen:
			tishicen_wenwen.setVisibility(View.GONE);
			getWindow().clearFlags(flags);
			break;
		// The dialog-button cases can only fire after showupdatedialog has assigned dialog.
		case R.id.resure_dialog_re_leftbutroom_loginbutton:
			dialog.dismiss();
			break;
		case R.id.resure_dialog_re_rightbutroom:
			// Same saved-contact test as the header: if already saved, clear the preferences and
			// leave, opening ExpertListActivity first unless isShowExpert is true; otherwise save
			// this chat's name and id.
			if (PreferencesUtils.getString(this, "chatname", "").equals(
					ApplicationConstant.chatname)) {// 已收藏 取消处理
				conversation_head.setImageResource(R.drawable.chat_custom);// 收藏
				headmytitle.setText("添加");																			// 取消收藏
				PreferencesUtils.putBoolean(this, "ischat_custom", false);
				PreferencesUtils.putString(this, "chatname", "");
				PreferencesUtils.putString(this, "chatid", "");
				if(ApplicationConstant.isShowExpert){
					finish();
				}else{
					startActivity(new Intent(this,ExpertListActivity.class));
					finish();
				}
			} else {// 未收藏 收藏处理
				conversation_head.setImageResource(R.drawable.ischat_custom);// 收藏
				headmytitle.setText("取消");																			// 取消收藏
				PreferencesUtils.putBoolean(this, "ischat_custom", true);
				PreferencesUtils.putString(this, "chatname", ApplicationConstant.chatname);
				PreferencesUtils.putString(this, "chatid", ApplicationConstant.chatid);
			}
			// Runs in both branches; on the clearing branch finish has already been requested.
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 保险达人确认弹框
	 */
	private void showupdatedialog() {
		// A new dialog is built on each header tap and replaces the field's previous value.
		dialog = new AlertDialog.Builder(this, R.style.dialog).create();
		// show() comes first because AlertDialog installs its own layout when first shown, which
		// would replace a content view set earlier.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.resure_dialog);
		newversion = (TextView) window.findViewById(R.id.resure_dialog_re_infotext);
		info = (TextView) window.findViewById(R.id.resure_dialog_re_infotext1);
		rightbut_text = (TextView) window.findViewById(R.id.resure_dialog_re_rightbutroom_rightbut_text);
		rightbutroom = window.findViewById(R.id.resure_dialog_re_rightbutroom);
		update_view = window.findViewById(R.id.resure_dialog_re_leftbutroom_loginbutton);// 取消
		
		// When this chat is already saved, the confirm button is relabelled to clear and reselect;
		// otherwise the layout's own label stays.
		if (PreferencesUtils.getString(this, "chatname", "").equals(ApplicationConstant.chatname)) {
			
			newversion.setText("\t亲，您确定要找一个更懂您的保险达人吗？");
			rightbut_text.setText("确定并重选");
		}else {
			newversion.setText("\t\""+ApplicationConstant.chatname+"\"将成为您的保险达人,TA将为您提供咨询及服务");
		}
		

		update_view.setOnClickListener(this);
		rightbutroom.setOnClickListener(this);

	}

	/**
	 * Returning false leaves the default handling of these events to RongIM.
	 */
	@Override
	public boolean onMessageClick(Context context, View view, Message message) {
		return false;
	}

	@Override
	public boolean onMessageLinkClick(String link) {
		return false;
	}

	@Override
	public boolean onMessageLongClick(Context context, View view, Message message) {
		return false;
	}

	@Override
	public boolean onUserPortraitClick(Context context,
			Conversation.ConversationType conversationType, UserInfo userInfo) {
		// The portrait of the signed-in user, whose id is stored under "uid.txt", opens nothing;
		// any other user opens ExpertDails with their id.
		if (!userInfo.getUserId().equals(PreferencesUtils.getString(this, "uid.txt", ""))) {
			Intent intent=new Intent(this,ExpertDails.class);
			intent.putExtra("id", userInfo.getUserId());
			startActivity(intent);
		}
		// Returns true in both cases, so RongIM's default portrait handling never runs.
		return true;
	}

	@Override
	public boolean onUserPortraitLongClick(Context context,
			Conversation.ConversationType conversationType, UserInfo userInfo) {
		
		return false;
	}

	
}

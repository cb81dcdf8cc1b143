/*
 * Hosts the RongIM conversation screen. The fragment is declared in the layout and opened on a
 * fixed private-conversation target. While the activity is alive, it also publishes itself in the
 * static `ApplicationConstant.conversation` field.
 */
package com.pribevan.bxfind;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.pribevan.bxfind.constant.ApplicationConstant;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

public class ConversationActivity extends FragmentActivity {

	@Override
	protected void onDestroy() {
		// The field is cleared only when it still points at this instance. A newer conversation
		// activity that registered itself is therefore left in place.
		if (ApplicationConstant.conversation == this) {
			ApplicationConstant.conversation = null;
		}
		super.onDestroy();
	}
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 
		// 加载 Layout 。
		setContentView(R.layout.conversation1);

		// Registered before the fragment is configured. `onDestroy` undoes this.
		ApplicationConstant.conversation = this;
		
		// 获取会话界面对象
		ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation1);
 
		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon().appendPath("conversation")
		        .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase()).appendQueryParameter("targetId", "559b3d730cf2197397ab2562")
		        .appendQueryParameter("title", "请问杀人犯法吗").build();
Log.i("style3", uri.toString());
		fragment.setUri(uri);
 
	}
 
}

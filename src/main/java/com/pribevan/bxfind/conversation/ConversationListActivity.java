/*
 * Shows the conversation list layout and adds no logic of its own; the layout decides the screen's
 * contents.
 */
package com.pribevan.bxfind.conversation;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pribevan.bxfind.R;

public class ConversationListActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.conversation_list);
		
	}
	
}

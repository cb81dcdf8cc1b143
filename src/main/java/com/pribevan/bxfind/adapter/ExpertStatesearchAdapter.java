/*
 * Lists expert search results with avatar, name and online state, and starts a private RongIM chat
 * with the tapped expert. Before opening the chat, makechat registers a user-info provider that
 * resolves any requested user id through findUserById. That lookup searches the current result
 * list and otherwise falls back to the logged-in user's uid, nickname and avatar path stored in
 * preferences. The chat partner's name and id are also written to ApplicationConstant static
 * fields on every tap.
 */
package com.pribevan.bxfind.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.ExpertsearchDto;
import com.pribevan.bxfind.home.ExpertSearchActivity;
import com.pribevan.bxfind.view.CustomRoundView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class ExpertStatesearchAdapter extends BaseAdapter {
	
	private ExpertSearchActivity eactivity;
	private Context context;
	List<ExpertsearchDto> elist;
	private LayoutInflater inflater = null;
	private BaseActivity ba;

	class ViewHolder {
		CustomRoundView head;
		TextView name;
		View online;
		View offline;
		View main;
	}

	public ExpertStatesearchAdapter(Context context, List<ExpertsearchDto> elist) {
		this.context = context;
		this.elist = elist;
		inflater = LayoutInflater.from(context);
		// Used only to load avatars in getView.
		ba = new BaseActivity();
	}		
	 /**
	  * Linear search of the current list by uid, where the first match becomes a UserInfo with
	  * that expert's name and avatar URI; ids not in the list, including experts no longer shown,
	  * resolve to the logged-in user built from preferences.
	  */
	 final UserInfo findUserById(String userId) { 
         for (int i = 0; i < elist.size(); i++) {
         	
             if (userId.equals(elist.get(i).uid)) {
                 return new UserInfo(elist.get(i).uid,elist.get(i).uname,
                 		Uri.parse(elist.get(i).avatar));
             }
         }
		 // not an expert in the list: fall back to the logged-in user
		 UserInfo ui = new UserInfo( PreferencesUtils.getString(context, "uid.txt"), PreferencesUtils.getString(context, "nickname.txt"),Uri.parse(PreferencesUtils.getString(context, ApplicationConstant.HEAD_PATH)));
         return ui;
     }
	@Override
	public int getCount() {
		return elist != null ? elist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return elist != null ? elist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// view holder pattern: reuse the looked-up child views of recycled rows
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.askask_item, null);
			viewHolder = new ViewHolder();
			viewHolder.head = ((CustomRoundView) convertView
					.findViewById(R.id.askask_item_main_head));
			viewHolder.name = ((TextView) convertView
					.findViewById(R.id.askask_item_main_name));
			viewHolder.online = ((View) convertView
					.findViewById(R.id.askask_item_main_onlineroom));
			viewHolder.offline = ((View) convertView
					.findViewById(R.id.askask_item_main_offlineroom));
			viewHolder.main = ((View) convertView
					.findViewById(R.id.askask_item_main));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ba.loadImageForPerson(elist.get(position).avatar,viewHolder.head);
		viewHolder.name.setText(elist.get(position).uname);

		// Only the exact string 1 counts as online; both markers are reset on each bind because
		// rows are recycled.
		if (elist.get(position).line.equals("1")) {
			viewHolder.online.setVisibility(View.VISIBLE);
			viewHolder.offline.setVisibility(View.GONE);
		} else {
			viewHolder.online.setVisibility(View.GONE);
			viewHolder.offline.setVisibility(View.VISIBLE);
		}
		// No login check is made here, so every tap goes straight to makechat with the expert's
		// uid, name and avatar.
		viewHolder.main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                makechat(elist.get(position).uid, elist.get(position).uname,elist.get(position).avatar);
			}

        	
        });
		return convertView;
	}
	
    protected void makechat(String chatid,String chatname,String avatar ) {
    	
    	    	  ApplicationConstant.chatname = chatname;
    	          ApplicationConstant.chatid = chatid;
    	        // Reads the connection flag from preferences; when it is not true, a toast reports
    	        // the lost connection and no conversation is opened.
    	        if (PreferencesUtils.getBoolean(context, "isconnext")) {
    	            // The provider is registered again on every tap that passes the check, and it
    	            // captures this adapter, so each lookup uses whatever elist holds when RongIM
    	            // asks for a user.
    	            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {	

    	                @Override
    	                public UserInfo getUserInfo(String id) {

    	                    return findUserById(id);
    	                }

    	            }, true);
    	           
    	            // Runs after the provider is in place and opens the chat with the expert's uid
    	            // as target and the expert's name as title.
    	            RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, chatid, chatname);
    	            
    	        } else {
    	        	 Toast.makeText(context, "断开连接，请您联系客服", Toast.LENGTH_SHORT).show();
    	        }
    }
}

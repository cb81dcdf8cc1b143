/*
 * Shows the chat conversation list only when saved preferences mark the user as connected and
 * logged in; otherwise it inflates a fallback layout. When the list is shown, the fragment
 * registers itself with RongIM as the global message-receive and conversation-list behaviour
 * listener. onDestroyView removes that registration. A click on a conversation looks up a display
 * name in the shared static chatids list and opens a private chat. findUserById resolves a uid
 * against the expert list that PersonMessageFragment publishes in ApplicationConstant.ex, and
 * falls back to the locally stored user.
 */
package com.pribevan.bxfind.askfragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.trinea.android.common.util.NetWorkUtils;
import cn.trinea.android.common.util.PreferencesUtils;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseFragment;
import com.pribevan.bxfind.adapter.ExpertStateAdapter;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.ExpertDto;
import com.pribevan.bxfind.dto.Infogetall;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.util.LoadingDialog;
import com.pribevan.bxfind.view.listview.IXViewListener;
import com.pribevan.bxfind.view.listview.XListView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class  PersonAskFragment extends BaseFragment implements IXViewListener,RongIM.ConversationListBehaviorListener,RongIMClient.OnReceiveMessageListener{  
	
		 private ExpertStateAdapter esadapter;
	 	private String mId, muname, mav;
	 	private LoadingDialog ld;
	 	private ResponseDto<List<ExpertDto>> edto;
	 	private ResponseDto<Infogetall> infoall;
	 	private String jsonData;
	 	private String userId;
	 	private int mtate;
	 	private XListView exlist;

		@Override
		public void onDestroyView() {
			// The global listeners are cleared only while this fragment is still the one
			// registered, so a screen that registered after it keeps its listeners.
			if (RongContext.getInstance().getConversationListBehaviorListener() == this) { // not one a newer screen set
				RongIM.setOnReceiveMessageListener(null);
				RongIM.setConversationListBehaviorListener(null);
			}
			super.onDestroyView();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			View view;
			// Both checks must pass: "isconnext" defaults to false and "loginflag" defaults to
			// 100, so a missing preference always leads to the fallback layout, and only a
			// loginflag of exactly 1 counts.
			if(PreferencesUtils.getBoolean(getActivity(), "isconnext",false)&&PreferencesUtils.getInt(getActivity(), "loginflag",100)==1){
				
				view = inflater.inflate(R.layout.fragment_askframent_layout, container, false);
				 // This registration is global on RongIM and is undone in onDestroyView.
				 RongIM.setOnReceiveMessageListener(this);
				 RongIM.setConversationListBehaviorListener(this);
				init();
			}else {
				view = inflater.inflate(R.layout.fragment_askframent_layout1, container, false);
			}
			return view;
		}

	    /** 
	     * 初始化融云会话界面
	     */
	 	private void init(){
	 		// The conversation list is a child fragment declared in the inflated layout, and the
	 		// lookup can return null, which is checked below.
	 		ConversationListFragment fragment = (ConversationListFragment) getChildFragmentManager().findFragmentById(R.id.askfragment_converlist);
	        Uri uri = Uri.parse("rong://" +
	                getActivity().getApplicationInfo().packageName).buildUpon()
	                .appendPath("conversationlist")
	                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话，该会话非聚合显示
	                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")    //设置群组会话，该会话聚合显示
	                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话，该会话非聚合显示
	                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")        //设置系统会话，该会话聚合显示
	                .build();
	        
	        // The URI is applied only when the connected preference is true, the child fragment
	        // exists and NetWorkUtils reports type 1 or 2; otherwise no URI is set on the list.
	        if(PreferencesUtils.getBoolean(getActivity(), "isconnext", false)&&fragment!=null&&(NetWorkUtils.getNetworkType()==1||NetWorkUtils.getNetworkType()==2)){
		        fragment.setUri(uri);
		        
	        }
		}
	 	
		/**
		 * Required by IXViewListener; this screen does no list refresh of its own.
		 */
		@Override
		public void onRefresh() {
			
		}
		
		@Override
		public void onLoadMore() {
			
			
		}
		
		/**  
	     * 通过userid 通过比配进行服务器返回获取用户昵称和头像
	     */  
	     private io.rong.imlib.model.UserInfo findUserById(String uid) {  
	    	 
	    		UserInfo userinfo;
	    		// This is a linear search by uid over the expert list that PersonMessageFragment
	    		// assigns after a successful list load. uid must be non-null, because it is the
	    		// receiver of equals.
	    		for(int i=0;i<ApplicationConstant.ex.size();i++){
	    			
	    			if(uid.equals(ApplicationConstant.ex.get(i).uid)){
	    				 userinfo = new UserInfo(ApplicationConstant.ex.get(i).uid, ApplicationConstant.ex.get(i).uname, Uri.parse(ApplicationConstant.ex.get(i).avatar));
	    				  return  userinfo;
	    			}
	    		}
	    		// With no match, the method returns the locally stored user, read from preferences
	    		// under "uid.txt", "nickname.txt" and the HEAD_PATH key.
	    		userinfo = new UserInfo(PreferencesUtils.getString(getActivity(), "uid.txt"), PreferencesUtils.getString(getActivity(), "nickname.txt"), Uri.parse(PreferencesUtils.getString(getActivity(), ApplicationConstant.HEAD_PATH)));
	    		return  userinfo;
		     }  
	     @Override
	 	public boolean onConversationClick(Context context, View view,UIConversation uiConversation) {
			String tagetId = uiConversation.getConversationTargetId();
			if(ApplicationConstant.chatids!=null){
				// chatname starts as the target id and is replaced by the uname of every matching
				// entry. Because the loop does not break, the last match wins: with two entries of
				// id "7" named "A" then "B", chatname becomes "B".
				ApplicationConstant.chatname=tagetId;
				for (int i = 0; i <ApplicationConstant.chatids.size(); i++) {
					if(tagetId.equals(ApplicationConstant.chatids.get(i).id)){
						ApplicationConstant.chatname=ApplicationConstant.chatids.get(i).uname;
					}
				}
				// The chat is always opened as a PRIVATE conversation, whatever the type of the
				// clicked item.
				RongIM.getInstance().startConversation(getActivity(),io.rong.imlib.model.Conversation.ConversationType.PRIVATE , tagetId,  ApplicationConstant.chatname);
				return true;
			}else {
				
				// With no chatids list the click is still reported as handled, so it opens
				// nothing.
				return true;
			}
	     }
		@Override
		public boolean onReceived(Message message, int arg1) {
			// Returning false leaves received messages to the kit's default handling.
			return false;
		}
		
		@Override
		public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
			return false;
		}
	}

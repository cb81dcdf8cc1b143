// Stand-in for the RongCloud IM kit (not served by any registry): there is no IM server, so connecting
// succeeds for any non-empty token and messages stay on this device; results and callbacks arrive on the
// main thread. The conversation screens are the app's own activities, opened through rong:// intents.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);

        default boolean onMessageLinkClick(String link) {
            return false;
        }

        default boolean onMessageLinkClick(Context context, String link) {
            return onMessageLinkClick(link);
        }
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationClick(Context context, View view, UIConversation conversation);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static RongIM instance;
    private RongIMClient client;

    public static void init(Context context) {
        RongContext.init(context);
        instance = new RongIM();
    }

    public static void init(Context context, String appKey) {
        init(context);
    }

    public static RongIM getInstance() {
        return instance;
    }

    /** The user id reported is the token's text before its first ':' (the whole token if it has none). */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            MAIN.post(callback::onTokenIncorrect);
            return;
        }
        instance.client = new RongIMClient(RongContext.getInstance());
        final int colon = token.indexOf(':');
        MAIN.post(() -> callback.onSuccess(colon < 0 ? token : token.substring(0, colon)));
    }

    public RongIMClient getRongIMClient() {
        return client;
    }

    public void logout() {
        client = null;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongContext.getInstance().userInfoProvider = provider;
        RongContext.getInstance().cacheUserInfo = isCacheUserInfo;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        refreshUserInfoCache(userInfo);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongContext.getInstance().userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    /** Messages go to no server here, so there is nothing to attach the user's details to. */
    public void setMessageAttachedUserInfo(boolean state) {
    }

    /** Reports the current count at once, as the SDK does; nothing is ever received here, so it is 0. */
    public void setOnReceiveUnreadCountChangedListener(final OnReceiveUnreadCountChangedListener listener, Conversation.ConversationType... types) {
        MAIN.post(() -> listener.onMessageIncreased(0));
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        RongContext.getInstance().conversationBehaviorListener = listener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        RongContext.getInstance().conversationListBehaviorListener = listener;
    }

    /** Kept for messages from other users, which never arrive here. */
    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongContext.getInstance().onReceiveMessageListener = listener;
    }

    public void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        RongContext.getInstance().extendProviders.put(type, providers);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
                .appendPath(type.getName().toLowerCase()).appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startCustomerServiceChat(Context context, String customerServiceId, String title, CSCustomServiceInfo info) {
        startConversation(context, Conversation.ConversationType.CUSTOMER_SERVICE, customerServiceId, title);
    }
}

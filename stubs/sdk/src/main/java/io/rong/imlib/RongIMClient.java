// Stand-in for the RongCloud IM client library (not served by any registry): the connected client keeps the
// messages sent in each conversation on this device; a sent message is reported on the main thread and
// announced with the broadcast ACTION_SENT inside the app, so an open conversation screen shows it.
package io.rong.imlib;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

    public static final String ACTION_SENT = "io.rong.imlib.SENT";

    public enum ErrorCode {}

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    private final Context context;
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, List<Message>> messages = new LinkedHashMap<>();
    private int lastId;

    /**
     * The library's client is reached through its static connect and getInstance methods with a
     * token; this stub is built directly and never connects to any server.
     */
    public RongIMClient(Context context) {
        this.context = context;
    }

    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, final SendMessageCallback callback) {
        // Unlike the library, nothing is sent anywhere: the message is only kept in memory,
        // pushContent and pushData are ignored, and the callback always gets onSuccess, never
        // onError.
        final Message message = Message.obtain(targetId, type, content);
        String key = type.getName() + "/" + targetId;
        synchronized (this) {
            message.setMessageId(++lastId);
            if (!conversations.containsKey(key)) {
                conversations.put(key, Conversation.obtain(type, targetId));
                messages.put(key, new ArrayList<Message>());
            }
            messages.get(key).add(message);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onSuccess(message.getMessageId());
            }
            context.sendBroadcast(new Intent(ACTION_SENT).setPackage(context.getPackageName()));
        });
        return message;
    }

    public synchronized List<Conversation> getConversationList() {
        return new ArrayList<>(conversations.values());
    }

    public synchronized List<Message> getLatestMessages(Conversation.ConversationType type, String targetId, int count) {
        List<Message> list = messages.get(type.getName() + "/" + targetId);
        if (list == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(Math.max(0, list.size() - count), list.size()));
    }
}

// Stand-in for the RongCloud IM kit's conversation screen (not served by any registry): a plain support
// Fragment listing the messages of the conversation its rong:// uri names (set by setUri or taken from the
// activity's intent), a text box whose send button sends a text message, and a button per input plugin;
// clicks go to the app's behaviour listener.
package io.rong.imkit.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Redraws the whole conversation on each start, uri change and RongIMClient.ACTION_SENT broadcast.
 * Each row shows only its content's text, so the behaviour listener's portrait and link callbacks
 * are never called here, unlike the kit's screen.
 */
public class ConversationFragment extends Fragment {

    private Uri uri;
    private LinearLayout messageList;
    private LinearLayout plugins;
    private Conversation conversation;
    private InputProvider.ExtendProvider clickedProvider;
    private final BroadcastReceiver sent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            show();
        }
    };

    public void setUri(Uri uri) {
        this.uri = uri;
        show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(getActivity());
        messageList = new LinearLayout(getActivity());
        messageList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(messageList);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout input = new LinearLayout(getActivity());
        final EditText text = new EditText(getActivity());
        input.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(v -> {
            final String typed = text.getText().toString();
            RongIMClient client = RongIM.getInstance().getRongIMClient();
            if (client == null || conversation == null || typed.isEmpty()) {
                return;
            }
            // The sent content is an anonymous MessageContent that carries only its toString text,
            // not the kit's TextMessage, with the three trailing arguments passed as null.
            client.sendMessage(conversation.getConversationType(), conversation.getTargetId(), new MessageContent() {
                @Override
                public String toString() {
                    return typed;
                }
            }, null, null, null);
            text.setText("");
        });
        input.addView(send);
        root.addView(input);
        plugins = new LinearLayout(getActivity());
        root.addView(plugins);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().registerReceiver(sent, new IntentFilter(RongIMClient.ACTION_SENT));
        show();
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(sent);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (clickedProvider != null) {
            clickedProvider.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void show() {
        if (uri == null && getActivity() != null) {
            uri = getActivity().getIntent().getData();
        }
        if (messageList == null || uri == null) {
            return;
        }
        Conversation.ConversationType type = null;
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (t.getName().equals(uri.getLastPathSegment())) {
                type = t;
            }
        }
        conversation = Conversation.obtain(type, uri.getQueryParameter("targetId"));
        messageList.removeAllViews();
        RongIMClient client = RongIM.getInstance().getRongIMClient();
        if (client != null) {
            for (final Message message : client.getLatestMessages(type, conversation.getTargetId(), Integer.MAX_VALUE)) {
                TextView row = new TextView(getActivity());
                row.setText(String.valueOf(message.getContent()));
                final RongIM.ConversationBehaviorListener listener = RongContext.getInstance().getConversationBehaviorListener();
                if (listener != null) {
                    row.setOnClickListener(v -> listener.onMessageClick(getActivity(), v, message));
                    row.setOnLongClickListener(v -> listener.onMessageLongClick(getActivity(), v, message));
                }
                messageList.addView(row);
            }
        }
        plugins.removeAllViews();
        for (final InputProvider.ExtendProvider provider : RongContext.getInstance().getRegisteredExtendProviders(type)) {
            provider.onAttached(this, conversation);
            Button button = new Button(getActivity());
            button.setText(provider.obtainPluginTitle(getActivity()));
            button.setCompoundDrawablesWithIntrinsicBounds(null, provider.obtainPluginDrawable(getActivity()), null, null);
            button.setOnClickListener(v -> {
                clickedProvider = provider;
                provider.onPluginClick(v);
            });
            plugins.addView(button);
        }
    }
}

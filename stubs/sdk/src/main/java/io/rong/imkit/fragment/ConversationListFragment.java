// Stand-in for the RongCloud IM kit's conversation list (not served by any registry): a plain support
// Fragment with one row per conversation of the types its uri names (set by setUri or taken from the
// activity's intent), titled with the user's name from the app's user-info provider; a click goes to the
// app's list listener, else opens the conversation.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment {

    private Uri uri;
    private LinearLayout list;

    public void setUri(Uri uri) {
        this.uri = uri;
        show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        show();
    }

    private void show() {
        if (uri == null && getActivity() != null) {
            uri = getActivity().getIntent().getData();
        }
        RongIMClient client = RongIM.getInstance().getRongIMClient();
        if (list == null || uri == null || client == null) {
            return;
        }
        list.removeAllViews();
        for (final Conversation conversation : client.getConversationList()) {
            if (uri.getQueryParameter(conversation.getConversationType().getName()) == null) {
                continue;
            }
            UserInfo user = RongContext.getInstance().getUserInfoFromCache(conversation.getTargetId());
            final String title = user != null && user.getName() != null ? user.getName() : conversation.getTargetId();
            TextView row = new TextView(getActivity());
            row.setText(title);
            row.setOnClickListener(v -> {
                RongIM.ConversationListBehaviorListener listener = RongContext.getInstance().getConversationListBehaviorListener();
                if (listener == null || !listener.onConversationClick(getActivity(), v, UIConversation.obtain(conversation))) {
                    RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(), conversation.getTargetId(), title);
                }
            });
            row.setOnLongClickListener(v -> {
                RongIM.ConversationListBehaviorListener listener = RongContext.getInstance().getConversationListBehaviorListener();
                return listener != null && listener.onConversationLongClick(getActivity(), v, UIConversation.obtain(conversation));
            });
            list.addView(row);
        }
    }
}

// Stand-in for the RongCloud IM kit's UIConversation, a row of the conversation list (not served by any registry).
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {

    private String conversationTargetId;

    public static UIConversation obtain(Conversation conversation) {
        UIConversation ui = new UIConversation();
        ui.conversationTargetId = conversation.getTargetId();
        return ui;
    }

    public String getConversationTargetId() {
        return conversationTargetId;
    }
}

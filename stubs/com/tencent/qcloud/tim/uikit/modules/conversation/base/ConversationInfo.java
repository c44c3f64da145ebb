// Stand-in for TUIKit's ConversationInfo: one row of the conversation list, taken from a
// conversation of the IM stand-in (com.tencent.imsdk.v2), which has one-to-one ones only.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

public class ConversationInfo {
    private final String conversationId;
    private final String id;
    private final String title;
    private final String lastMessage;
    private final int unRead;
    private final long orderKey;
    private boolean top;

    public ConversationInfo(String conversationId, String id, String title, String lastMessage,
                            int unRead, long orderKey, boolean top) {
        this.conversationId = conversationId;
        this.id = id;
        this.title = title;
        this.lastMessage = lastMessage;
        this.unRead = unRead;
        this.orderKey = orderKey;
        this.top = top;
    }

    public String getConversationId() {
        return conversationId;
    }

    /** The peer's user id. */
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public int getUnRead() {
        return unRead;
    }

    public boolean isGroup() {
        return false;
    }

    /** Larger for more recent activity. */
    public long getOrderKey() {
        return orderKey;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}

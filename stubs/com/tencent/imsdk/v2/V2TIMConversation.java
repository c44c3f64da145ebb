// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): in-memory, per-process message store.
package com.tencent.imsdk.v2;

/** A one-to-one conversation with a peer user id. */
public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;

    final String userID;
    V2TIMMessage lastMessage;
    int unreadCount;
    boolean pinned;

    V2TIMConversation(String userID) {
        this.userID = userID;
    }

    public String getConversationID() {
        return "c2c_" + userID;
    }

    public String getUserID() {
        return userID;
    }

    /** No friend profiles are kept, so the peer's id is shown. */
    public String getShowName() {
        return userID;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    public boolean isPinned() {
        return pinned;
    }

    /** Larger for more recent activity. */
    public long getOrderKey() {
        return lastMessage == null ? 0 : lastMessage.seq;
    }
}

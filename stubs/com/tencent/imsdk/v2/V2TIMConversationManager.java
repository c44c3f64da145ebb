// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): in-memory, per-process message store.
// One conversation per peer user id, created by its first message.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMConversationManager {
    private final V2TIMManager manager;

    V2TIMConversationManager(V2TIMManager manager) {
        this.manager = manager;
    }

    /** A page of conversations, pinned first then the most recent; nextSeq is the offset. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        if (manager.getLoginUser() == null) {
            V2TIMManager.deliverError(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMConversation> all = manager.sortedConversations();
        int from = (int) Math.min(Math.max(nextSeq, 0), all.size());
        int to = (int) Math.min((long) from + Math.max(count, 0), all.size());
        V2TIMManager.deliver(callback, new V2TIMConversationResult(all.subList(from, to)));
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        V2TIMConversation conversation = manager.find(conversationID);
        if (conversation == null) {
            V2TIMManager.failed(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "no such conversation");
            return;
        }
        synchronized (manager) {
            conversation.pinned = isPinned;
        }
        V2TIMManager.done(callback);
    }

    /** Deletes the conversation with its messages. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        V2TIMConversation conversation = manager.find(conversationID);
        if (conversation == null) {
            V2TIMManager.failed(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "no such conversation");
            return;
        }
        manager.remove(conversation);
        V2TIMManager.done(callback);
    }
}

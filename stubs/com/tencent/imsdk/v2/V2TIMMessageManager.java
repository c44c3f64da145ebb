// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): in-memory, per-process message store.
// Only one-to-one messages to a user id; groups are not part of this stand-in.
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.List;

public class V2TIMMessageManager {
    public static final int V2TIM_PRIORITY_DEFAULT = 0;

    private final V2TIMManager manager;

    V2TIMMessageManager(V2TIMManager manager) {
        this.manager = manager;
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, text, null);
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, null, data);
    }

    /**
     * Sends to the user {@code receiver}. An online-only message is not kept in the history.
     * Priority and offline push have no effect here. Returns the message id, or null on error.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        if (manager.getLoginUser() == null) {
            V2TIMManager.deliverError(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        if (message == null || TextUtils.isEmpty(receiver) || !TextUtils.isEmpty(groupID)) {
            V2TIMManager.deliverError(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "a message to a user id is needed");
            return null;
        }
        manager.store(message, receiver, true, !onlineUserOnly);
        V2TIMManager.deliver(callback, message);
        return message.msgID;
    }

    /** Messages with userID older than lastMsg (or the newest when null), newest first. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (manager.getLoginUser() == null) {
            V2TIMManager.deliverError(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        V2TIMManager.deliver(callback, manager.history(userID, count, lastMsg == null ? Long.MAX_VALUE : lastMsg.seq));
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        manager.markRead(userID);
        V2TIMManager.done(callback);
    }
}

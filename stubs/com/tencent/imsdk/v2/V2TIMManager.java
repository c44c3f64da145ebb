// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): in-memory, per-process message store.
// Login succeeds locally for any non-empty user id and sig. Callbacks arrive on the main looper,
// as the SDK's do. receiveFrom() plays the peer (the lawyer app, which can't run here).
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V2TIMManager {
    public static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAMETERS = 6017;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager(INSTANCE);
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager(INSTANCE);

    private String loginUser;
    // The user whose messages the store holds; another user's login starts an empty store.
    private String storeOwner;
    private V2TIMUserFullInfo selfInfo;
    private final Map<String, V2TIMConversation> conversations = new HashMap<>();
    private final Map<String, List<V2TIMMessage>> history = new HashMap<>();
    private long seq;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            failed(callback, ERR_INVALID_PARAMETERS, "userID or userSig is empty");
            return;
        }
        synchronized (this) {
            if (!userID.equals(storeOwner)) {
                conversations.clear();
                history.clear();
                storeOwner = userID;
            }
            loginUser = userID;
        }
        done(callback);
    }

    public void logout(V2TIMCallback callback) {
        synchronized (this) {
            loginUser = null;
            selfInfo = null;
        }
        done(callback);
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    public synchronized void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (loginUser == null) {
            failed(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        selfInfo = info;
        done(callback);
    }

    /**
     * The peer side, used by tests and runs: user {@code senderId} sends {@code text} to the
     * logged-in user. The message joins that conversation and raises its unread count.
     * Returns the message id.
     */
    public String receiveFrom(String senderId, String text) {
        V2TIMMessage msg = MESSAGE_MANAGER.createTextMessage(text);
        store(msg, senderId, false, true);
        return msg.msgID;
    }

    synchronized void store(V2TIMMessage msg, String peer, boolean self, boolean keep) {
        msg.seq = ++seq;
        msg.msgID = "msg-" + seq;
        msg.self = self;
        if (!keep) {
            return;
        }
        if (!history.containsKey(peer)) {
            history.put(peer, new ArrayList<V2TIMMessage>());
            conversations.put(peer, new V2TIMConversation(peer));
        }
        history.get(peer).add(msg);
        V2TIMConversation conversation = conversations.get(peer);
        conversation.lastMessage = msg;
        if (!self) {
            conversation.unreadCount++;
        }
    }

    /** Up to count messages with the peer older than beforeSeq, newest first. */
    synchronized List<V2TIMMessage> history(String peer, int count, long beforeSeq) {
        List<V2TIMMessage> result = new ArrayList<>();
        List<V2TIMMessage> list = history.containsKey(peer) ? history.get(peer) : result;
        for (int i = list.size() - 1; i >= 0 && result.size() < count; i--) {
            if (list.get(i).seq < beforeSeq) {
                result.add(list.get(i));
            }
        }
        return result;
    }

    synchronized void markRead(String peer) {
        if (conversations.containsKey(peer)) {
            conversations.get(peer).unreadCount = 0;
        }
    }

    /** Pinned conversations first, then the most recent first. */
    synchronized List<V2TIMConversation> sortedConversations() {
        List<V2TIMConversation> result = new ArrayList<>(conversations.values());
        result.sort((a, b) -> a.pinned != b.pinned ? (a.pinned ? -1 : 1) : Long.compare(b.getOrderKey(), a.getOrderKey()));
        return result;
    }

    synchronized V2TIMConversation find(String conversationID) {
        for (V2TIMConversation conversation : conversations.values()) {
            if (conversation.getConversationID().equals(conversationID)) {
                return conversation;
            }
        }
        return null;
    }

    /** Removes the conversation and its messages. */
    synchronized void remove(V2TIMConversation conversation) {
        conversations.remove(conversation.userID);
        history.remove(conversation.userID);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void done(V2TIMCallback callback) {
        if (callback != null) {
            post(() -> callback.onSuccess());
        }
    }

    static void failed(V2TIMCallback callback, int code, String desc) {
        if (callback != null) {
            post(() -> callback.onError(code, desc));
        }
    }

    static <T> void deliver(V2TIMValueCallback<T> callback, T value) {
        if (callback != null) {
            post(() -> callback.onSuccess(value));
        }
    }

    static void deliverError(V2TIMValueCallback<?> callback, int code, String desc) {
        if (callback != null) {
            post(() -> callback.onError(code, desc));
        }
    }
}

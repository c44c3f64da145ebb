// Stand-in for TUIKit's ConversationLayout: a title bar over the list of the IM stand-in's
// conversations. It loads them on initDefault() and again when its window is shown again.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class ConversationLayout extends LinearLayout {
    private static final String TAG = "ConversationLayout";
    private static final int PAGE_SIZE = 100;

    private final TitleBarLayout mTitleBar;
    private final ConversationListLayout mConversationList;
    private boolean mInitialized;

    public ConversationLayout(Context context) {
        this(context, null);
    }

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitleBar = new TitleBarLayout(context);
        addView(mTitleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mConversationList = new ConversationListLayout(context);
        addView(mConversationList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void initDefault() {
        mTitleBar.setTitle("会话", ITitleBarLayout.POSITION.MIDDLE);
        mTitleBar.getLeftIcon().setVisibility(INVISIBLE);
        mTitleBar.setRightIcon(android.R.drawable.ic_menu_more);
        mInitialized = true;
        loadConversations();
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public ConversationListLayout getConversationList() {
        return mConversationList;
    }

    /** Pins or unpins the conversation; pinned ones move to the top. */
    public void setConversationTop(int position, ConversationInfo conversation) {
        conversation.setTop(!conversation.isTop());
        V2TIMManager.getConversationManager().pinConversation(conversation.getConversationId(), conversation.isTop(), null);
        mConversationList.refresh();
    }

    /** Removes the conversation from the list and, with its messages, from the IM store. */
    public void deleteConversation(int position, ConversationInfo conversation) {
        V2TIMManager.getConversationManager().deleteConversation(conversation.getConversationId(), null);
        mConversationList.getDataSource().remove(conversation);
        mConversationList.refresh();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (mInitialized && visibility == VISIBLE) {
            loadConversations();
        }
    }

    private void loadConversations() {
        V2TIMManager.getConversationManager().getConversationList(0, PAGE_SIZE, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                List<ConversationInfo> infos = new ArrayList<>();
                for (V2TIMConversation c : result.getConversationList()) {
                    infos.add(new ConversationInfo(c.getConversationID(), c.getUserID(), c.getShowName(),
                            MessageInfoUtil.getDisplayString(c.getLastMessage()), c.getUnreadCount(), c.getOrderKey(), c.isPinned()));
                }
                mConversationList.setDataSource(infos);
            }

            @Override
            public void onError(int code, String desc) {
                Log.w(TAG, "getConversationList failed: " + code + " " + desc);
            }
        });
    }
}

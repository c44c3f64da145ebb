/*
 * One-to-one chat screen built on the IM SDK's message manager. onCreate reads the ChatInfo extra
 * and finishes at once if it is missing. Otherwise it sets up the title, an optional order-number
 * header and a plain list of strings. onResume reloads up to 100 history messages and marks the
 * chat as read each time the screen comes back. A sent text is appended only after the SDK
 * confirms it. Every message is kept as a display string in mMessages, which the ArrayAdapter
 * shows by reference, so each change is followed by showLatest.
 */
package qiya.tech.dada.user.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import qiya.tech.dada.user.BaseActivity;
import qiya.tech.dada.user.R;

/**
 * 单聊界面：extra "chatInfo" 为聊天对象，可选 "orderNo" 为订单号。
 */
public class ChatActivity extends BaseActivity {

    /**
     * Only the latest HISTORY_COUNT messages are loaded, and nothing pages further back.
     */
    private static final int HISTORY_COUNT = 100;

    private ChatInfo mChatInfo;
    private String mChatName;
    private ListView mMessageList;
    private EditText mInput;
    /**
     * The adapter's backing list. It is changed in place and never replaced, because the adapter
     * holds this exact reference.
     */
    private final List<String> mMessages = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        mChatInfo = (ChatInfo) getIntent().getSerializableExtra("chatInfo");
        // mChatInfo stays null on this path, and onResume checks for that before it loads
        // anything.
        if (mChatInfo == null) {
            finish();
            return;
        }
        // Falls back to the id when the name is empty: a name of "" with id "u1" gives the title
        // "u1". The same string labels the partner's messages in display.
        mChatName = TextUtils.isEmpty(mChatInfo.getChatName()) ? mChatInfo.getId() : mChatInfo.getChatName();
        TitleBarLayout titleBar = findViewById(R.id.chat_titlebar);
        titleBar.setTitle(mChatName, ITitleBarLayout.POSITION.MIDDLE);
        titleBar.setLeftIcon(R.drawable.gray_left);
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mMessageList = findViewById(R.id.chat_message_list);
        // The orderNo extra wins over the order number inside ChatInfo. The header is added only
        // when one of the two is non-empty.
        String orderNo = getIntent().getStringExtra("orderNo");
        if (TextUtils.isEmpty(orderNo)) {
            orderNo = mChatInfo.getOrderNo();
        }
        if (!TextUtils.isEmpty(orderNo)) {
            TextView header = new TextView(this);
            header.setText("订单号：" + orderNo);
            header.setPadding(24, 12, 24, 12);
            // The header is not selectable. It still counts as a row in the ListView, so
            // showLatest's last position includes it.
            mMessageList.addHeaderView(header, null, false);
        }
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mMessages);
        mMessageList.setAdapter(mAdapter);

        mInput = findViewById(R.id.chat_input);
        findViewById(R.id.chat_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The history is reloaded on every resume, so coming back from another screen refreshes
        // it. The load is skipped when onCreate finished early.
        if (mChatInfo != null) {
            loadMessages();
        }
    }

    // 加载历史消息并标记为已读
    private void loadMessages() {
        // A null last message starts the fetch from the newest message.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(mChatInfo.getId(), HISTORY_COUNT, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                // The list is cleared first so that each reload replaces its contents instead of
                // appending duplicates.
                mMessages.clear();
                // The history comes newest first; the screen shows the oldest at the top.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    mMessages.add(display(messages.get(i)));
                }
                showLatest();
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage("加载消息失败：" + desc);
            }
        });
        // Marking as read is started right after the history request, without waiting for it. A
        // null callback ignores the result.
        V2TIMManager.getMessageManager().markC2CMessageAsRead(mChatInfo.getId(), null);
    }

    private void sendText() {
        String text = mInput.getText().toString();
        // Whitespace-only input is not sent. Other text is sent untrimmed: " hi " goes out as " hi
        // ".
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage(text);
        V2TIMManager.getMessageManager().sendMessage(message, mChatInfo.getId(), null, V2TIMMessageManager.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage sent) {
                // The message is appended only once the SDK reports success, so a send that fails
                // never shows up in the list.
                mMessages.add(display(sent));
                showLatest();
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage("发送失败：" + desc);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        // The input is cleared as soon as the send starts, without waiting for its result.
        mInput.setText("");
    }

    private String display(V2TIMMessage message) {
        // Own messages get the label 我 and the partner's get mChatName. For example, your own
        // "hello" shows as 我：hello.
        return (message.isSelf() ? "我" : mChatName) + "：" + MessageInfoUtil.getDisplayString(message);
    }

    private void showLatest() {
        mAdapter.notifyDataSetChanged();
        // Jumps to the last row so the newest message is in view.
        mMessageList.setSelection(mMessageList.getCount() - 1);
    }
}

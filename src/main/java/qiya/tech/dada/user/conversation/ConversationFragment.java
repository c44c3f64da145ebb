/*
 * Shows the chat conversation list through the IM UI kit's conversation layout, opening a chat on
 * tap and a pin/delete popup on long press. initView binds the layout, the title-bar menu, the
 * item listeners and the popup actions. showItemPopMenu then reads the shared
 * mConversationPopActions list, relabels the pin entry to match the pressed conversation, and
 * shows the popup near the item. Tapping an entry runs its action with that item's position and
 * data, then closes the popup.
 */
package qiya.tech.dada.user.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener;
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil;

import java.util.ArrayList;
import java.util.List;

import qiya.tech.dada.user.DemoApplication;
import qiya.tech.dada.user.R;
import qiya.tech.dada.user.chat.ChatActivity;
import qiya.tech.dada.user.menu.Menu;

/**
 * 会话列表界面，{@link ConversationLayout}作为基础组件的封装。
 */
public class ConversationFragment extends BaseFragment {

    private View mBaseView;
    private ConversationLayout mConversationLayout;
    private Menu mMenu;
    private ListView mConversationPopList;
    private PopDialogAdapter mConversationPopAdapter;
    private PopupWindow mConversationPopWindow;
    /**
     * Filled by initPopMenuAction, renamed in place and indexed by list position in
     * showItemPopMenu. Its order, pin then delete, is the menu order.
     */
    private List<PopMenuAction> mConversationPopActions = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.conversation_fragment, container, false);
        // initView looks up views inside mBaseView, so it must run after the inflation above.
        initView();
        return mBaseView;
    }


    private void initView() {
        // 从布局文件中获取会话面板组件
        mConversationLayout = mBaseView.findViewById(R.id.conversation_layout);
        mMenu = new Menu(getActivity(), mConversationLayout.getTitleBar(), 2);
        // 初始化会话面板
        mConversationLayout.initDefault();

        mConversationLayout.getConversationList().setOnItemClickListener(new ConversationListLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ConversationInfo conversationInfo) {
                startChatActivity(conversationInfo);
            }
        });
        mConversationLayout.getConversationList().setOnItemLongClickListener(new ConversationListLayout.OnItemLongClickListener() {
            @Override
            public void OnItemLongClick(View view, int position, ConversationInfo conversationInfo) {
                startPopShow(view, position, conversationInfo);
            }
        });
        initTitleAction();
        initPopMenuAction();
    }

    // 设置点击事件
    private void initTitleAction() {
        // The right title-bar button toggles the menu: it hides the menu if it is showing and
        // shows it otherwise.
        mConversationLayout.getTitleBar().setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenu.isShowing()) {
                    mMenu.hide();
                } else {
                    mMenu.show();
                }
            }
        });
    }

    // 长按消息会话显示置顶、删除
    private void initPopMenuAction() {
        List<PopMenuAction> conversationPopList = new ArrayList<>();
        PopMenuAction action = new PopMenuAction();  // 置顶
        action.setActionName(getResources().getString(R.string.chat_top));
        action.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                mConversationLayout.setConversationTop(position, (ConversationInfo) data);
            }
        });
        conversationPopList.add(action);
        // The delete action reuses the variable but is a new object, so the pin action already in
        // the list is not altered.
        action = new PopMenuAction();
        action.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                mConversationLayout.deleteConversation(position, (ConversationInfo) data);
            }
        });
        action.setActionName(getResources().getString(R.string.chat_delete));
        conversationPopList.add(action);
        // Clearing before adding keeps the list free of duplicate entries if this method runs more
        // than once.
        mConversationPopActions.clear();
        mConversationPopActions.addAll(conversationPopList);
    }

    private void showItemPopMenu(final int position, final ConversationInfo conversationInfo, float px, float py) {
        // With no actions, no popup is shown at all.
        if (mConversationPopActions == null || mConversationPopActions.size() == 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View itemPop = inflater.inflate(R.layout.pop_menu_layout, null);
        mConversationPopList = itemPop.findViewById(R.id.pop_menu_list);
        mConversationPopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // pos indexes the shared action list directly, which works because the adapter
                // below is given that same list.
                PopMenuAction menuAction = mConversationPopActions.get(pos);
                if (menuAction.getActionClickListener() != null) {
                    menuAction.getActionClickListener().onActionClick(position, conversationInfo);
                }
                mConversationPopWindow.dismiss();
            }
        });
        // Labels are toggled in place by comparing them with the resource strings: a pinned
        // conversation gets the unpin label, an unpinned one gets the pin label. Because the
        // action objects are shared, the label left by the last popup is the one compared next
        // time.
        for (int i = 0; i < mConversationPopActions.size(); i++) {
            PopMenuAction action = mConversationPopActions.get(i);
            if (conversationInfo.isTop()) {
                if (action.getActionName().equals(getResources().getString(R.string.chat_top))) {
                    action.setActionName(getResources().getString(R.string.quit_chat_top));
                }
            } else {
                if (action.getActionName().equals(getResources().getString(R.string.quit_chat_top))) {
                    action.setActionName(getResources().getString(R.string.chat_top));
                }
            }
        }
        mConversationPopAdapter = new PopDialogAdapter();
        mConversationPopList.setAdapter(mConversationPopAdapter);
        mConversationPopAdapter.setDataSource(mConversationPopActions);
        mConversationPopWindow = PopWindowUtil.popupWindow(itemPop, mBaseView, (int) px, (int) py);
        // The popup dismisses itself after 10000 ms (10 s); the runnable holds this popup, so a
        // newer one stays.
        final PopupWindow popWindow = mConversationPopWindow;
        mBaseView.postDelayed(new Runnable() {

            @Override
            public void run() {
                popWindow.dismiss();
            }
        }, 10000);
    }

    private void startPopShow(View itemView, int position, ConversationInfo conversationInfo) {
        // Anchors the popup at the item's left edge and vertical middle. For example, an item at y
        // 300 with height 121 gives y 360, because the half height uses integer division.
        showItemPopMenu(position, conversationInfo, itemView.getX(), itemView.getY() + itemView.getHeight() / 2);
    }

    // 打开聊天界面
    private void startChatActivity(ConversationInfo conversationInfo) {
        ChatInfo chatInfo = new ChatInfo();
        // Groups get type 2 and every other conversation gets the one-to-one chat type. The id and
        // title carry over so ChatActivity can open the right conversation.
        if (conversationInfo.isGroup()) {
            chatInfo.setType(2);
        } else {
            chatInfo.setType(V2TIMConversation.V2TIM_C2C);
        }
        chatInfo.setId(conversationInfo.getId());
        chatInfo.setChatName(conversationInfo.getTitle());
        // Started from the application context, which Android allows only when
        // FLAG_ACTIVITY_NEW_TASK is set, as it is below.
        Intent intent = new Intent(DemoApplication.instance(), ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DemoApplication.instance().startActivity(intent);

    }

}

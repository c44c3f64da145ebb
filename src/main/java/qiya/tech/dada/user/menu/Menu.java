/*
 * Builds a drop-down popup anchored under a title bar. Its one entry closes the popup and opens a
 * one-to-one chat with the customer-service account. The caller creates a Menu once, then toggles
 * it with isShowing, show and hide, which all act on the single PopupWindow built in the
 * constructor.
 */
package qiya.tech.dada.user.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import qiya.tech.dada.user.R;
import qiya.tech.dada.user.chat.ChatActivity;

/**
 * 标题栏右侧按钮弹出的菜单，显示在标题栏下方。唯一的入口是“联系客服”。
 */
public class Menu {

    private final Activity mActivity;
    private final TitleBarLayout mAttach;
    private final PopupWindow mPopupWindow;

    /**
     * menuType is the caller's kind of menu (2 for the conversation list); every kind has the
     * same single entry.
     */
    public Menu(Activity activity, TitleBarLayout attach, int menuType) {
        mActivity = activity;
        mAttach = attach;
        View content = LayoutInflater.from(activity).inflate(R.layout.menu_popup, null);
        content.findViewById(R.id.menu_kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first, so it is already closed when ChatActivity starts.
                hide();
                startKefuChat();
            }
        });
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void show() {
        // Gravity.END lines the popup's end edge up with the title bar's end, with zero x and y
        // offsets.
        mPopupWindow.showAsDropDown(mAttach, 0, 0, Gravity.END);
    }

    public void hide() {
        mPopupWindow.dismiss();
    }

    // 打开客服聊天
    private void startKefuChat() {
        // The ChatInfo travels whole in the "chatInfo" extra; the C2C type with this fixed id
        // makes it a single chat with the service account.
        ChatInfo kefuInfo = new ChatInfo();
        kefuInfo.setType(V2TIMConversation.V2TIM_C2C);
        kefuInfo.setId("customerService");
        kefuInfo.setChatName("客服");
        Intent kefuChat = new Intent(mActivity, ChatActivity.class);
        kefuChat.putExtra("chatInfo", kefuInfo);
        mActivity.startActivity(kefuChat);
    }
}

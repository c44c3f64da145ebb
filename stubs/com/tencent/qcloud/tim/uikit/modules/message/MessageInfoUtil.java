// Stand-in for TUIKit's MessageInfoUtil: builds messages of the IM stand-in and gives the
// one-line text that the conversation list and the chat screen show for a message.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.nio.charset.StandardCharsets;

public class MessageInfoUtil {
    private static final int MAX_CUSTOM_LENGTH = 60;

    public static V2TIMMessage buildCustomMessage(String data) {
        return V2TIMManager.getMessageManager().createCustomMessage(data.getBytes(StandardCharsets.UTF_8));
    }

    /** The text of a text message; a custom message's data as a string, cut short. */
    public static String getDisplayString(V2TIMMessage message) {
        if (message == null) {
            return "";
        }
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            return message.getText();
        }
        String data = message.getCustomData() == null ? "" : new String(message.getCustomData(), StandardCharsets.UTF_8);
        return "[自定义消息] " + (data.length() > MAX_CUSTOM_LENGTH ? data.substring(0, MAX_CUSTOM_LENGTH) + "…" : data);
    }
}

// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): in-memory, per-process message store.
package com.tencent.imsdk.v2;

/** A text or custom message; the manager stamps it when it is sent or received. */
public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;

    final int elemType;
    final String text;
    final byte[] customData;
    String msgID;
    long seq;
    boolean self;

    V2TIMMessage(int elemType, String text, byte[] customData) {
        this.elemType = elemType;
        this.text = text;
        this.customData = customData;
    }

    public int getElemType() {
        return elemType;
    }

    public String getText() {
        return text;
    }

    public byte[] getCustomData() {
        return customData;
    }

    /** True when the logged-in user sent it. */
    public boolean isSelf() {
        return self;
    }
}

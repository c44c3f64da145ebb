// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): in-memory, per-process message store.
// Offline push is a device service: the title is taken and nothing is pushed.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }
}

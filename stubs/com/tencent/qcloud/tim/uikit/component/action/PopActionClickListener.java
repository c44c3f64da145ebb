// Stand-in for TUIKit's PopActionClickListener: called when a popup menu action is chosen.
package com.tencent.qcloud.tim.uikit.component.action;

public interface PopActionClickListener {

    void onActionClick(int position, Object data);
}

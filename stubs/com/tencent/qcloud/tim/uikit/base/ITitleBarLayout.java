// Stand-in for TUIKit's ITitleBarLayout: only the POSITION enum that callers pass to
// TitleBarLayout.setTitle.
package com.tencent.qcloud.tim.uikit.base;

public interface ITitleBarLayout {

    enum POSITION {
        LEFT,
        MIDDLE,
        RIGHT
    }
}

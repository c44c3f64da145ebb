// Stand-in for the NetEase one-tap login SDK (plain stand-in): answer of the one-pass token
// request.
package com.netease.nis.quicklogin.listener;

import org.json.JSONObject;

public abstract class QuickLoginTokenListener {
    public abstract void onGetTokenSuccess(String token, String accessCode);

    public abstract void onGetTokenError(String YDToken, String msg);

    /** Extra messages of the login page; false = not handled. */
    public boolean onExtendMsg(JSONObject extendMsg) {
        return false;
    }

    public void onCancelGetToken() {
    }
}

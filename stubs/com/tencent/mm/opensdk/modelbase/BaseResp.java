// Stand-in for the WeChat OpenSDK (plain stand-in): base of WeChat's answers.
// errCode 0 = done, -2 = cancelled by the user.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();
}

// Stand-in for the WeChat OpenSDK (plain stand-in; WeChat Pay cannot run here): command types.
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}

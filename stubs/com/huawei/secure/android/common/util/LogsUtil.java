// Stand-in for the Huawei secure-util LogsUtil: hands log lines on to android.util.Log.
package com.huawei.secure.android.common.util;

import android.util.Log;

public class LogsUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

// Stand-in for the NetEase one-tap login SDK's QuickLogin (plain stand-in; the carrier service
// cannot run here). Prefetch and token succeed for the phone number of the setting
// System.getProperty("dada.phone", "13800000000"): the token is "quick-" + number and the access
// code is the number itself, which the backend replacement reads as the carrier-confirmed phone.
// There is no login page, so quitActivity has nothing to close. Callbacks run on the main looper.
package com.netease.nis.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.util.UUID;

public class QuickLogin {
    public static final String TOKEN_PREFIX = "quick-";

    private static volatile boolean failToken;

    /** For tests only: true makes onePass answer onGetTokenError. Default false. */
    public static void setFailToken(boolean fail) {
        failToken = fail;
    }

    private final String businessId;

    /** Nothing is read from the context: there is no carrier to ask. */
    public QuickLogin(Context context, String businessId) {
        this.businessId = businessId;
    }

    public void prefetchMobileNumber(final QuickLoginPreMobileListener listener) {
        final String ydToken = newYdToken();
        final String phone = phone();
        post(new Runnable() {
            @Override
            public void run() {
                if (phone.length() < 7) {
                    listener.onGetMobileNumberError(ydToken, "no mobile number");
                    return;
                }
                // the carrier hands out a masked number
                String masked = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
                listener.onGetMobileNumberSuccess(ydToken, masked);
            }
        });
    }

    public void onePass(final QuickLoginTokenListener listener) {
        final String ydToken = newYdToken();
        final String phone = phone();
        final boolean fail = failToken;
        post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onGetTokenError(ydToken, "carrier token failed");
                } else {
                    listener.onGetTokenSuccess(TOKEN_PREFIX + phone, phone);
                }
            }
        });
    }

    public void quitActivity() {
    }

    private String newYdToken() {
        return businessId + "-" + UUID.randomUUID();
    }

    private static String phone() {
        return System.getProperty("dada.phone", "13800000000");
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

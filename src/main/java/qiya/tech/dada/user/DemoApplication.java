package qiya.tech.dada.user;

import android.app.Application;

import com.netease.nis.quicklogin.QuickLogin;
import com.tencent.qcloud.tim.uikit.TUIKit;

/**
 * The application: sets up the IM kit and the one-tap login helper before any screen runs.
 */
public class DemoApplication extends Application {
    /**
     * Business id of the one-tap login service.
     */
    private static final String QUICK_LOGIN_BUSINESS_ID = "YOUR_QUICKLOGIN_BUSINESS_ID";

    private static DemoApplication instance;

    /**
     * Read by NeteasePhoneUtil; ready once onCreate has run.
     */
    public static QuickLogin quickLogin;

    public static DemoApplication instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        TUIKit.init(this);
        quickLogin = new QuickLogin(this, QUICK_LOGIN_BUSINESS_ID);
    }
}

/*
 * Process-wide singleton over the user_info SharedPreferences file. It holds the login: user id,
 * name, avatar, phone, token, IM sig and the auto-login flag. No value is cached in the object:
 * each getter reads the store, and each setter commits synchronously, so any reader sees a write
 * as soon as the setter returns. Everything goes through DemoApplication.instance(), so the class
 * works only after DemoApplication.onCreate has run.
 */
package qiya.tech.dada.user.login;

import android.content.Context;
import android.content.SharedPreferences;

import qiya.tech.dada.user.DemoApplication;

/**
 * The logged-in user's profile, saved in SharedPreferences: every setter writes through at once,
 * so a value set is readable right away and after a restart.
 */
public class UserInfo {
    private static final String PREFS_NAME = "user_info";
    private static final String USER_ID = "userId";
    private static final String NAME = "name";
    private static final String AVATAR = "avatar";
    private static final String PHONE = "phone";
    private static final String TOKEN = "token";
    private static final String USER_SIG = "userSig";
    private static final String AUTO_LOGIN = "autoLogin";

    private static UserInfo instance;

    private UserInfo() {
    }

    /**
     * Synchronized so that concurrent first calls still end up sharing one instance.
     */
    public static synchronized UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    /**
     * Looked up on every call, so the store always belongs to the running application.
     */
    private SharedPreferences prefs() {
        return DemoApplication.instance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        // commit writes to disk before it returns, unlike apply. It blocks the calling thread, but
        // the value survives if the process dies right afterwards.
        prefs().edit().putString(key, value).commit();
    }

    public String getUserId() {
        // A missing key gives null, for example before the first login or after clear.
        return prefs().getString(USER_ID, null);
    }

    public void setUserId(String userId) {
        put(USER_ID, userId);
    }

    public String getName() {
        return prefs().getString(NAME, null);
    }

    public void setName(String name) {
        put(NAME, name);
    }

    public String getAvatar() {
        return prefs().getString(AVATAR, null);
    }

    public void setAvatar(String avatar) {
        put(AVATAR, avatar);
    }

    public String getPhone() {
        return prefs().getString(PHONE, null);
    }

    public void setPhone(String phone) {
        put(PHONE, phone);
    }

    public void setToken(String token) {
        put(TOKEN, token);
    }

    public String getUserSig() {
        return prefs().getString(USER_SIG, null);
    }

    public void setUserSig(String userSig) {
        put(USER_SIG, userSig);
    }

    public boolean isAutoLogin() {
        // Defaults to false, so a fresh install or a cleared store makes MainActivity treat the
        // user as logged out.
        return prefs().getBoolean(AUTO_LOGIN, false);
    }

    public void setAutoLogin(boolean autoLogin) {
        prefs().edit().putBoolean(AUTO_LOGIN, autoLogin).commit();
    }

    /**
     * Forgets the whole saved login (logout).
     */
    public void clear() {
        // Removes every key, autoLogin included, so isAutoLogin reads false afterwards.
        prefs().edit().clear().commit();
    }
}

/*
 * Runs a phone-number one-key login from start to finish, with each step started by the callback
 * of the one before. The QuickLogin SDK first prefetches the number and then obtains a carrier
 * token. loginUser posts that token to the backend and stores the returned account fields in the
 * UserInfo singleton. tuikitLogin signs in to the Tencent IM SDK with those stored values and sets
 * the IM profile. Only after every step succeeds does it open MainActivity and close the
 * quick-login page.
 */
package qiya.tech.dada.user.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.huawei.secure.android.common.util.LogsUtil;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONObject;

import qiya.tech.dada.user.DemoApplication;
import qiya.tech.dada.user.R;
import qiya.tech.dada.user.main.MainActivity;
import qiya.tech.dada.user.model.BaseEntity;
import qiya.tech.dada.user.utils.Constants;
import qiya.tech.dada.user.utils.DemoLog;
import qiya.tech.dada.user.utils.FormartPost;
import qiya.tech.dada.user.utils.JsonStringCallback;
import qiya.tech.dada.user.utils.Utils;

public class NeteasePhoneUtil {
    /**
     * Every callback casts this to Activity, so callers must pass an Activity; it is also used to
     * launch MainActivity.
     */
    private Context context;
    private QuickLogin loginHelper;

    public NeteasePhoneUtil(DemoApplication demoApplication, Context context) {
        // Reuses the shared static QuickLogin instance, so DemoApplication must have created it
        // before this constructor runs.
        loginHelper = DemoApplication.quickLogin;
        this.context = context;
    }

    /**
     * Returns at once; the result arrives later through the SDK and HTTP callbacks, and nothing is
     * returned to the caller.
     */
    public void login(){
        prefetchNumber();
    }

    private void prefetchNumber() {
        loginHelper.prefetchMobileNumber(new QuickLoginPreMobileListener() {
            @Override
            public void onGetMobileNumberSuccess(String YDToken, final String mobileNumber) {
                Log.d("NeteasePhoneUtil", "[onGetMobileNumberSuccess]callback mobileNumber is:" + mobileNumber);
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showToast((Activity) context,"预取号成功,可一键登录!");
                        doOnePass();
                    }
                });
            }

            @Override
            public void onGetMobileNumberError(String YDToken, final String msg) {
                Log.e("TAG", "[onGetMobileNumberError]callback error msg is:" + msg);
                Utils.showToast((Activity) context,"获取手机号码失败");
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginHelper.quitActivity();
                    }
                });
            }
        });

    }

    private void doOnePass() {
        // Only onGetTokenSuccess moves the flow on; an error or a cancel just shows a toast and
        // logs, which leaves the user on the current screen.
        loginHelper.onePass(new QuickLoginTokenListener() {

            @Override
            public void onGetTokenSuccess(String msg, String accessCode) {
                Log.d("TAG", "yd token received");
                loginUser(msg, accessCode);
            }

            @Override
            public void onGetTokenError(String accessCode, String msg) {
                Utils.showToast((Activity) context,"获取运营商token失败:" + msg);
                Log.d("TAG", "获取运营商token失败:" + msg);
            }

            @Override
            public boolean onExtendMsg(JSONObject extendMsg) {

                // Extra messages get the listener's default handling.
                return super.onExtendMsg(extendMsg);
            }

            @Override
            public void onCancelGetToken() {
                Log.d("TAG", "用户取消登录");
                Utils.showToast((Activity) context,"用户取消登录");
            }
        });
    }

    public void loginUser(String token, String accessCode){

        // The first argument from onGetTokenSuccess becomes the entity's token and accessCode
        // becomes its code; FormartPost turns the pair into the JSON body.
        String data = FormartPost.formartData(new OnkeyLoginCodeEntity(token,accessCode));
        LogsUtil.e("zcy","登录——获取验证码请求");
        OkHttpUtils
                .postString()
                .url(Constants.ONE_KEYLOGIN)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(data)
                .build()
                .execute(new JsonStringCallback<Map>(context,true,
                        new TypeToken<BaseEntity<Map>>() {
                        }.getType()) {
                    @Override
                    public void onSuccess(BaseEntity<Map> entity) {
                        // The data map must contain token, userSig and a userInfo map with uid,
                        // phoneNo, username and headimg; if any key is absent, toString throws a
                        // NullPointerException and the flow stops here.
                        Map map = (Map) entity.getData().get("userInfo");
                        UserInfo.getInstance().setToken(entity.getData().get("token").toString());
                        UserInfo.getInstance().setUserId(map.get("uid").toString());
                        UserInfo.getInstance().setPhone(map.get("phoneNo").toString());
                        UserInfo.getInstance().setName(map.get("username").toString());
                        UserInfo.getInstance().setUserSig(entity.getData().get("userSig").toString());
                        UserInfo.getInstance().setAvatar(map.get("headimg").toString());
                        // The user id and sig must be stored before this call, because
                        // tuikitLogin reads them back from UserInfo.
                        tuikitLogin(map.get("headimg").toString());
                    }
                });
    }

    public void tuikitLogin(String headimg){
        // Logs in with the id and sig that loginUser stored, so this must run after those setters.
        TUIKit.login(UserInfo.getInstance().getUserId(), UserInfo.getInstance().getUserSig(), new IUIKitCallBack() {
            @Override
            public void onError(String module, final int errCode, final String errMsg) {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toastLongMessage(context.getString(R.string.failed_login_tip) + ", errCode = "
                                + errCode + ", errInfo = " + errMsg);
                    }
                });
                DemoLog.i("TAG", "imLogin errorCode = " + errCode + ", errorInfo = " + errMsg);
            }

            @Override
            public void onSuccess(Object data) {
                // Copies the backend avatar and name to the IM profile once the IM login succeeds.
                V2TIMUserFullInfo info = new V2TIMUserFullInfo();
                info.setFaceUrl(headimg);
                info.setNickname(UserInfo.getInstance().getName());
                V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        // Auto-login is enabled only after the profile update succeeds, and only
                        // then does the app move to MainActivity and close the quick-login page.
                        UserInfo.getInstance().setAutoLogin(true);
                        Intent intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                        loginHelper.quitActivity();


                    }
                    @Override
                    public void onError(int code, String desc) {
                        // If the profile update fails, the user stays signed in to IM but stays on
                        // the login screen, and autoLogin is not set.
                        ToastUtil.toastLongMessage(context.getString(R.string.failed_login_tip) + ", errCode = "
                                + code + ", errInfo = " + desc);
                    }
                });



            }
        });
    }
}

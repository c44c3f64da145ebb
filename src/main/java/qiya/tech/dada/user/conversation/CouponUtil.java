/*
 * Wraps two GET calls to the coupon service, both keyed by the current user's id from the UserInfo
 * singleton. One fetches the user's coupon list and hands it to a CouponCallback; the other marks
 * one coupon as used and only logs on success. Each response body is parsed by JsonStringCallback
 * into a BaseEntity holding a UserCouponBase list, and the anonymous TypeToken subclass keeps that
 * generic type at runtime.
 */
package qiya.tech.dada.user.conversation;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.huawei.secure.android.common.util.LogsUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import qiya.tech.dada.user.login.UserInfo;
import qiya.tech.dada.user.model.BaseEntity;
import qiya.tech.dada.user.utils.Constants;
import qiya.tech.dada.user.utils.JsonStringCallback;

public class CouponUtil {

    // 请求查询coupon接口，成功后回调做些事情
    public static void requestQueryCouponApi(Context context, CouponCallback couponCallback) {
        // couponCallback is reached only through onSuccess; no failure handling is added here.
        OkHttpUtils.get()
                .url(Constants.QUERY_USER_COUPON)
                .addParams("userUid", UserInfo.getInstance().getUserId())
                .build()
                .execute(new JsonStringCallback<List<UserCouponBase>>(context, new TypeToken<BaseEntity<List<UserCouponBase>>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(BaseEntity<List<UserCouponBase>> response) {
                        // The list comes straight from the response's data field, and whatever
                        // getData returns is passed on unchanged.
                        List<UserCouponBase> usercoupon = response.getData();
                        couponCallback.onCouponsLoaded(usercoupon);
                    }
                });
    }

    // 用优惠券  使用用户优惠券接口
    public static void requestUserCouponApi(Context context, String couponNo) {
        OkHttpUtils.get()
                .url(Constants.USE_COUPON)
                .addParams("userUid", UserInfo.getInstance().getUserId())
                .addParams("couponUid", couponNo)
                .build()
                .execute(new JsonStringCallback<List<UserCouponBase>>(context, new TypeToken<BaseEntity<List<UserCouponBase>>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(BaseEntity<List<UserCouponBase>> response) {
                        // The same list type is declared for this response, but the body is not
                        // read; success only logs the coupon number.
                        LogsUtil.i("dsy requestUserCouponApi","coupon:"+couponNo+"used");
                    }
                });
    }

    /**
     * Receives the coupon list from requestQueryCouponApi, once for each successful response.
     */
    public interface CouponCallback {
        void onCouponsLoaded(List<UserCouponBase> coupons);
    }
}

/*
 * Runs in-app payment for orders. requestCreateOrderApi posts the order, reads back an order
 * number and hands it to requestUnifiedOrderApi, whose server reply picks the channel. An empty
 * "body" means WeChat Pay parameters, which are mapped into AppPayResponse and sent to the WeChat
 * app. A non-empty body is an Alipay order string, paid on a worker thread with the result posted
 * back through the static mHandler. A zero price skips both SDKs and goes to payBackHandler, which
 * reports success to the server, opens the follow-up screen and broadcasts "close.activity"; every
 * server call runs through okhttp-utils with a JsonStringCallback.
 */
package qiya.tech.dada.user.conversation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.secure.android.common.util.LogsUtil;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

import qiya.tech.dada.user.ac.susong.OrderPayActivity;
import qiya.tech.dada.user.helper.CustomOderMessage;
import qiya.tech.dada.user.login.UserInfo;
import qiya.tech.dada.user.model.BaseEntity;
import qiya.tech.dada.user.model.UserOrder;
import qiya.tech.dada.user.model.wechatpay.AppPayResponse;
import qiya.tech.dada.user.profile.ProductOrderBase;
import qiya.tech.dada.user.utils.Constants;
import qiya.tech.dada.user.utils.JsonStringCallback;

public class PayUtil {

    /**
     * 支付宝支付结果消息标识
     */
    private static final int SDK_PAY_FLAG = 99;

    /**
     * The "close.activity" receivers of the pay screens are registered with this signature
     * permission (declared in the manifest), so only this app's own broadcast reaches them.
     */
    public static final String CLOSE_PERMISSION = "qiya.tech.dada.user.permission.CLOSE_PAY";

    /**
     * 下单创建订单
     */
    public static void requestCreateOrderApi(Context context, Integer commodityType, Integer price, int caseHandleMinute, Integer orderSource,
                                             String sourceId, String orderDesc, String realmUid, String relamDesc, Integer payType, String lawyerId,
                                             Integer isPlunder, String paySuccessTitle, String paySuccessDesc, String activityName, String couponUid) {
        // Fills a UserOrder from the arguments plus the logged-in user's id, posts it as JSON to
        // CREATE_ORDER, and on success takes "orderNo" from the returned map to start the
        // unified-order step. realmUid fills both the realmUid and relamId fields.
        UserOrder userOrder = new UserOrder();
        userOrder.setCommodityType(commodityType);
        userOrder.setIsPlunder(isPlunder);
        userOrder.setPayType(payType);
        userOrder.setRealmUid(realmUid);
        userOrder.setLawyerId(lawyerId);
        userOrder.setOrderDesc(orderDesc);
        userOrder.setOrderSource(orderSource);
        userOrder.setSourceId(sourceId);
        // price must be non-null: it is unboxed here and passed on as the same Integer, where a
        // value of 0 later selects the free-order path.
        userOrder.setPrice(price.doubleValue());
        userOrder.setRelamId(realmUid);
        userOrder.setRelamDesc(relamDesc);
        userOrder.setCaseHandleMinute(caseHandleMinute);
        userOrder.setUserId(UserInfo.getInstance().getUserId());
        // A coupon is attached only for a non-empty uid, so the shorter overload's "" leaves
        // couponUid unset on the order.
        if(!TextUtils.isEmpty(couponUid)){
            userOrder.setCouponUid(couponUid);
        }
        String json = new Gson().toJson(userOrder);
        // okhttp-utils工具类使用
        OkHttpUtils.postString().
                url(Constants.CREATE_ORDER)
                .content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new JsonStringCallback<Map<String, String>>(context, new TypeToken<BaseEntity<Map<String, String>>>() {
        }.getType()) {
            @Override
            public void onSuccess(BaseEntity<Map<String, String>> entity) {
                Map<String, String> data = entity.getData();
                LogsUtil.i("dsy", data.toString());
                // The rest of the flow is keyed by this server-issued order number, with the
                // price, success texts, target activity and lawyer id carried over unchanged from
                // this call.
                String orderNo = data.get("orderNo");
                requestUnifiedOrderApi(context, orderNo, price, paySuccessTitle, paySuccessDesc, activityName, lawyerId);
            }
        });
    }

    /**
     * Shorter overload that passes an empty couponUid, so no coupon is attached to the order.
     */
    public static void requestCreateOrderApi(Context context, Integer commodityType, Integer price, int caseHandleMinute, Integer orderSource,
                                             String sourceId, String orderDesc, String realmUid, String relamDesc, Integer payType, String lawyerId,
                                             Integer isPlunder, String paySuccessTitle, String paySuccessDesc, String activityName) {
        requestCreateOrderApi(context, commodityType, price, caseHandleMinute, orderSource, sourceId, orderDesc,
                realmUid, relamDesc, payType, lawyerId, isPlunder, paySuccessTitle, paySuccessDesc, activityName, "");
    }

    /**
     * 下单统一支付
     */
    public static void requestUnifiedOrderApi(Context context, String orderNo, Double price, String paySuccessTitle,
                                              String paySuccessDesc, String activityName) {
        // The Double price is truncated to an int before the zero check, e.g. 19.9 becomes 19.
        // lawyerId is passed as null, so a chat or voice follow-up screen would get a ChatInfo
        // with a null id.
        PayUtil.requestUnifiedOrderApi(context, orderNo, price.intValue(), paySuccessTitle, paySuccessDesc, activityName, null);
    }

    /*
    支付方式统一
     */
    public static void requestUnifiedOrderAndTypeApi(Context context, String orderNo, Integer price, String paySuccessTitle,
                                              String paySuccessDesc, String activityName, String lawyerId,Integer payType) {
        // okhttp-utils工具类使用
        // 统一下单获取prepayId
        OkHttpUtils.get().url(Constants.UNIFIED_ORDER_PAYTYPE).addParams("orderNo", orderNo).addParams("payType",payType.toString()).build()
                .execute(new JsonStringCallback<Object>(context, new TypeToken<BaseEntity<Object>>() {
                }.getType()) {
                    // Same branching as requestUnifiedOrderApi, but the server call goes to
                    // UNIFIED_ORDER_PAYTYPE with payType sent as an extra query parameter. payType
                    // must be non-null because toString is called on it.
                    @Override
                    public void onSuccess(BaseEntity<Object> entity) {
                        Object data = entity.getData();
                        if (data != null) {
                            LogsUtil.i("dsy", data.toString());
                            // The reply must deserialize to a JSON object whose "body", if
                            // present, is a string; any other shape makes these casts throw inside
                            // the callback.
                            Map map = (Map) data;
                            String bodyStr = (String) map.get("body");
                            // 根据返回值的body来初始化不同的支付方式，如果body有值，则采用支付宝支付
                            if (TextUtils.isEmpty(bodyStr)) {
                                // Free orders still call the server first. Only after its reply
                                // does a price of 0 bypass both SDKs, and it does so on either
                                // body branch.
                                if (price == 0) { // 传递过来的价格是零元，直接进行支付成功处理
                                    payBackHandler(orderNo, paySuccessTitle, paySuccessDesc, lawyerId, activityName);
                                } else {
                                    LogsUtil.i("dsy", data.toString());
                                    // mapToObject copies only the entries whose keys match
                                    // AppPayResponse field names exactly. context must be an
                                    // Activity for the cast on the next line.
                                    AppPayResponse appPayResponse = (AppPayResponse) mapToObject((Map<String, String>) data, AppPayResponse.class);
                                    callWechatPay((Activity) context, appPayResponse, orderNo, activityName, lawyerId);
                                }
                            } else {
                                if (price == 0) { // 传递过来的价格是零元，直接进行支付成功处理
                                    payBackHandler(orderNo, paySuccessTitle, paySuccessDesc, lawyerId, activityName);
                                } else {
                                    // The body string is passed unchanged to callAlipay as its
                                    // orderInfo, along with the success texts that payBackHandler
                                    // needs later.
                                    callAlipay((Activity) context, orderNo, bodyStr, paySuccessTitle, paySuccessDesc, activityName, lawyerId);
                                }
                            }
                        } else {
                            // When data is null, the user sees only a toast: no payment starts, no
                            // pay screen is closed and nothing is retried.
                            Toast.makeText(context, "返回值为空", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * 下单统一支付
     */
    public static void requestUnifiedOrderApi(Context context, String orderNo, Integer price, String paySuccessTitle,
                                              String paySuccessDesc, String activityName, String lawyerId) {
        // okhttp-utils工具类使用
        // 统一下单获取prepayId
        OkHttpUtils.get().url(Constants.UNIFIED_ORDER).addParams("orderNo", orderNo).build()
                .execute(new JsonStringCallback<Object>(context, new TypeToken<BaseEntity<Object>>() {
                }.getType()) {
                    // Main unified-order step: it fetches payment parameters for orderNo from
                    // UNIFIED_ORDER and branches the same way as the payType variant. Here price
                    // is only compared against zero and is never sent.
                    @Override
                    public void onSuccess(BaseEntity<Object> entity) {
                        Object data = entity.getData();
                        if (data != null) {
                            LogsUtil.i("dsy", data.toString());
                            Map map = (Map) data;
                            String bodyStr = (String) map.get("body");
                            // 根据返回值的body来初始化不同的支付方式，如果body有值，则采用支付宝支付
                            if (TextUtils.isEmpty(bodyStr)) {
                                if (price == 0) { // 传递过来的价格是零元，直接进行支付成功处理
                                    payBackHandler(orderNo, paySuccessTitle, paySuccessDesc, lawyerId, activityName);
                                } else {
                                    LogsUtil.i("dsy", data.toString());
                                    AppPayResponse appPayResponse = (AppPayResponse) mapToObject((Map<String, String>) data, AppPayResponse.class);
                                    callWechatPay((Activity) context, appPayResponse, orderNo, activityName, lawyerId);
                                }
                            } else {
                                if (price == 0) { // 传递过来的价格是零元，直接进行支付成功处理
                                    payBackHandler(orderNo, paySuccessTitle, paySuccessDesc, lawyerId, activityName);
                                } else {
                                    callAlipay((Activity) context, orderNo, bodyStr, paySuccessTitle, paySuccessDesc, activityName, lawyerId);
                                }
                            }
                        } else {
                            Toast.makeText(context, "返回值为空", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * 继续支付
     * @param context
     * @param order
     */
    public static void startPayAgain(Context context, ProductOrderBase order) {
        // Resumes payment of an existing order without creating a new one. It wraps the order
        // number in a CustomOderMessage of type 1 and opens OrderPayActivity with it.
        CustomOderMessage customOderMessage = new CustomOderMessage();
        customOderMessage.setOderNo(order.getOrderNo());
        customOderMessage.setType(1);
        OrderPayActivity.startOrderPayActivity(context, customOderMessage);
    }

    /**
     * 方法说明: 调用微信支付
     * 参数说明: 包含在{@link AppPayResponse}中的字段没有经过特殊说明都是微信返回的字段，具体参考微信官方文档
     */
    public static void callWechatPay(final Activity activity, final AppPayResponse appPayResponse, String orderNo, String activityName, String lawyerId) {
        // A null activity drops the payment with no message to the user.
        if (activity == null) return;
        // The WeChat app id comes from the server reply, so the API is created and registered with
        // that id on every call, before the install check.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, appPayResponse.getAppId());
        msgApi.registerApp(appPayResponse.getAppId());
        // If the WeChat app is missing, a short toast is shown and no pay request is sent.
        if (!msgApi.isWXAppInstalled()) {
            Toast.makeText(activity, "您尚未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        PayReq req = new PayReq();
        req.appId = appPayResponse.getAppId();
        req.partnerId = appPayResponse.getPartnerId();  // 微信支付商户号，微信返回
        req.prepayId = appPayResponse.getPrepayId();    // 预支付交易会话ID,微信返回
        req.packageValue = appPayResponse.getPkg();     // 扩展字段,微信返回
        req.nonceStr = appPayResponse.getNonceStr();    // 随机字符串,微信返回
        req.timeStamp = appPayResponse.getTimeStamp();  // 时间戳,微信返回值转成字符串
        req.sign = appPayResponse.getPaySign();         // 签名,微信返回值
        req.packageValue = appPayResponse.getPkg();

        // title and desc are always empty on this path. orderNo, lawyerId and activityName are
        // copied into a string map and attached as JSON in extData, so they travel with the pay
        // request.
        Bundle bundle = new Bundle();
        bundle.putString("title", "");
        bundle.putString("desc", "");
        bundle.putString("orderNo", orderNo);
        bundle.putString("lawyerId", lawyerId);
        bundle.putString("activityName", activityName);
        Map<String, String> extData = new HashMap<>();
        // Each Bundle key becomes a map key with its string value, which gives five entries:
        // title, desc, orderNo, lawyerId and activityName.
        for (String key : bundle.keySet()) extData.put(key, bundle.getString(key));
        req.extData = new Gson().toJson(extData);
        msgApi.sendReq(req);
    }

    /**
     * 方法说明: 单独封装支付宝支付方法,调用支付宝支付
     * 参数说明: {@param orderInfo}将后台返回的json数据中body数据直接传入即可
     */
    public static void callAlipay(final Activity context, final String orderNo, final String orderInfo, final String paySuccessTitle,
                                  final String paySuccessDesc, final String activityName, final String lawyerId) {

        // Blank success texts fall back to the default title and an empty description, so the
        // success screen always gets a title.
        final String title = TextUtils.isEmpty(paySuccessTitle) ? "支付成功" : paySuccessTitle;
        final String desc = TextUtils.isEmpty(paySuccessDesc) ? "" : paySuccessDesc;

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread.
                // The true argument asks the SDK to show its loading indicator.
                PayTask alipay = new PayTask(context);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("desc", desc);
                bundle.putString("orderNo", orderNo);
                bundle.putString("lawyerId", lawyerId);
                bundle.putString("activityName", activityName);
                // The raw result map goes in obj and the follow-up data in the Bundle. The message
                // is handed to mHandler, so the result is handled on mHandler's looper thread
                // rather than this worker thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that initializes PayUtil's static fields. That thread must have a looper, or class
     * initialization fails.
     */
    public static Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String title = msg.getData().getString("title");
                    String desc = msg.getData().getString("desc");
                    String orderNo = msg.getData().getString("orderNo");
                    String lawyerId = msg.getData().getString("lawyerId");
                    String activityName = msg.getData().getString("activityName");
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult(); // 同步返回需要验证的信息
                    // Only resultStatus decides the outcome. Any other status, including a pending
                    // one, falls through with no action: no toast, no navigation, and the pay
                    // screen stays open.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        payBackHandler(orderNo, title, desc, lawyerId, activityName);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 支付成功的后续处理
     *
     * @param orderNo
     * @param paySuccessTitle
     * @param paySuccessDesc
     * @param lawyerId
     * @param activityName
     */
    private static void payBackHandler(String orderNo, String paySuccessTitle,
                                       String paySuccessDesc, String lawyerId, String activityName) {

        // Uses the application context throughout, so every Intent needs FLAG_ACTIVITY_NEW_TASK.
        // With no activityName, the user lands on PaySuccessActivity with the title, desc and
        // orderNo.
        updateOrderSuccess(TUIKit.getAppContext(), orderNo);
        // 未指定页面时默认返回支付成功页面
        if (TextUtils.isEmpty(activityName)) {
            Intent intent = new Intent(TUIKit.getAppContext(), PaySuccessActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title", paySuccessTitle);
            intent.putExtra("desc", paySuccessDesc);
            intent.putExtra("orderNo", orderNo);
            TUIKit.getAppContext().startActivity(intent);
        } else {
            // 指定了页面时直接跳转到该页面
            updateOrderSuccess(TUIKit.getAppContext(), orderNo);
            // 指定的返回页面
            try {
                // activityName must be a fully qualified class name. If the class cannot be
                // loaded, the exception is swallowed and no screen opens, but the close broadcast
                // below is still sent.
                Class<?> clazz = Class.forName(activityName);
                // The chat and voice screens get a one-to-one ChatInfo whose id is lawyerId and
                // whose order number is orderNo, so these targets depend on a lawyerId. Any other
                // class receives only orderNo.
                if ("qiya.tech.dada.user.chat.ChatActivity".equals(activityName)) {
                    // 需要传递chatinfo
                    Intent intent = new Intent(TUIKit.getAppContext(), clazz).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("orderNo", orderNo);// 传递orderNo
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(V2TIMConversation.V2TIM_C2C);
                    chatInfo.setId(lawyerId);
                    chatInfo.setOrderNo(orderNo);
                    intent.putExtra("chatInfo", chatInfo);//传递chatInfo
                    TUIKit.getAppContext().startActivity(intent);
                } else if ("qiya.tech.dada.user.conversation.LawerVoicveActivity".equals(activityName)) {
                    // 语音需要传递orderNo和chatInfo
                    Intent intent = new Intent(TUIKit.getAppContext(), clazz).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("orderNo", orderNo);// 传递orderNo
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(V2TIMConversation.V2TIM_C2C);
                    chatInfo.setId(lawyerId);
                    chatInfo.setOrderNo(orderNo);
                    intent.putExtra("chatInfo", chatInfo);//传递chatInfo
                    TUIKit.getAppContext().startActivity(intent);
                } else {
                    // 其他
                    Intent intent = new Intent(TUIKit.getAppContext(), clazz).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("orderNo", orderNo);// 传递orderNo
                    TUIKit.getAppContext().startActivity(intent);
                }
            } catch (ClassNotFoundException e) {
            }
        }
        // 关闭支付界面
        Intent closeIntent = new Intent();
        // Sent after the next screen has been started, so any pay screen listening for
        // "close.activity" finishes behind it instead of leaving an empty gap.
        closeIntent.setAction("close.activity");
        TUIKit.getAppContext().sendBroadcast(closeIntent);
    }

    /**
     * 请求后台更新订单
     */
    public static void updateOrderSuccess(Context context, String orderNo) {
        // okhttp-utils工具类使用
        OkHttpUtils.get().url(Constants.UPDATE_ORDER_SUCCESS).addParams("orderNo", orderNo).build().
                execute(new JsonStringCallback<Map<String, String>>(context, new TypeToken<BaseEntity<Map<String, String>>>() {
                }.getType()) {
                    // The reply is ignored, and payBackHandler's navigation does not wait for this
                    // update to finish.
                    @Override
                    public void onSuccess(BaseEntity<Map<String, String>> entity) {
                    }
                });
    }

    /**
     * Creates beanClass through its no-arg constructor and copies each map entry whose key equals
     * a declared non-static, non-final field name. Fields with no matching key keep their
     * defaults, and inherited fields are never filled. Returns null for a null map or when
     * creation or field access throws.
     */
    private static Object mapToObject(Map<String, String> map, Class<?> beanClass) {
        if (map == null)
            return null;
        Object obj = null;
        try {
            obj = beanClass.newInstance();
            Field[] fields = obj.getClass().getDeclaredFields();
            for (Field field : fields) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod))
                    continue;
                field.setAccessible(true);
                if (map.containsKey(field.getName()))
                    field.set(obj, map.get(field.getName()));
            }
            return obj;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }
}

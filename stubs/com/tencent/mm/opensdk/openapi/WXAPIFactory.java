// Stand-in for the WeChat OpenSDK (plain stand-in; WeChat Pay cannot run here). It answers
// unpaid: a PayReq is answered, as WeChat would, by starting the app's
// <package>.wxapi.WXPayEntryActivity with a PayResp of errCode -2 (cancelled) and the request's
// extData. Only a test's own call to setPayAnswer(0) makes it answer paid.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String EXTRA_TYPE = "_wxstub_type";
    private static final String EXTRA_ERR_CODE = "_wxstub_errCode";
    private static final String EXTRA_ERR_STR = "_wxstub_errStr";
    private static final String EXTRA_PREPAY_ID = "_wxstub_prepayId";
    private static final String EXTRA_RETURN_KEY = "_wxstub_returnKey";
    private static final String EXTRA_EXT_DATA = "_wxstub_extData";

    /** errCode of every pay answer: -2 (cancelled) unless a test sets it. */
    private static volatile int payAnswer = -2;

    /** For tests only: 0 answers paid, -2 cancelled (the default), -1 failed. */
    public static void setPayAnswer(int errCode) {
        payAnswer = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            PayReq payReq = (PayReq) req;
            int errCode = payAnswer;
            Intent intent = new Intent()
                    .setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX)
                    .putExtra(EXTRA_ERR_CODE, errCode)
                    .putExtra(EXTRA_ERR_STR, errCode == 0 ? "" : errCode == -2 ? "用户取消" : "支付失败")
                    .putExtra(EXTRA_PREPAY_ID, payReq.prepayId)
                    .putExtra(EXTRA_RETURN_KEY, "")
                    .putExtra(EXTRA_EXT_DATA, payReq.extData);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            resp.returnKey = intent.getStringExtra(EXTRA_RETURN_KEY);
            resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
            handler.onResp(resp);
            return true;
        }
    }
}

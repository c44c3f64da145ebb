// Stand-in for the Alipay SDK's PayTask (plain stand-in; Alipay cannot run here). It answers
// unpaid: resultStatus "6001" (cancelled by the user). Only a test's own call to
// setResultStatus("9000") makes it answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** resultStatus of every answer: "6001" (cancelled) unless a test sets it. */
    private static volatile String resultStatus = "6001";

    /** For tests only: "9000" answers paid, "8000" pending, "4000" failed, "6001" cancelled (default). */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /** There is no Alipay page to show over the activity. */
    public PayTask(Activity activity) {
    }

    /**
     * Called on a worker thread. The "result" of a paid or pending answer echoes the order
     * string, as the trade reply that the merchant's server would verify.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = resultStatus;
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", status);
        String result = "";
        if ("9000".equals(status) || "8000".equals(status)) {
            try {
                JSONObject reply = new JSONObject()
                        .put("code", "9000".equals(status) ? "10000" : "8000")
                        .put("msg", "9000".equals(status) ? "Success" : "Processing")
                        .put("order_info", orderInfo);
                result = new JSONObject().put("alipay_trade_app_pay_response", reply).toString();
            } catch (JSONException e) {
                result = "";
            }
        }
        answer.put("result", result);
        String memo;
        if ("9000".equals(status)) {
            memo = "处理成功";
        } else if ("8000".equals(status)) {
            memo = "正在处理中";
        } else if ("6001".equals(status)) {
            memo = "用户取消";
        } else {
            memo = "订单支付失败";
        }
        answer.put("memo", memo);
        return answer;
    }
}

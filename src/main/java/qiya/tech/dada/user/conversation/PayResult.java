package qiya.tech.dada.user.conversation;

import java.util.Map;

/**
 * Result of an Alipay payV2 call. resultStatus "9000" is paid, "8000" pending.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

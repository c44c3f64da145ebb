package qiya.tech.dada.user.model.wechatpay;

/**
 * WeChat pay parameters. PayUtil.mapToObject sets the fields by name from the reply map, so
 * every field is a String named as the server's key.
 */
public class AppPayResponse {
    private String appId;

    private String partnerId;

    private String prepayId;

    private String pkg;

    private String nonceStr;

    private String timeStamp;

    private String paySign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPkg() {
        return pkg;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPaySign() {
        return paySign;
    }
}

/*
 * Collects the fields of an order before it is sent. There are only setters, so the object is
 * built up and handed off whole rather than read back. A field whose setter never runs keeps its
 * default.
 */
package qiya.tech.dada.user.model;

/**
 * Body of the create-order request. payType 1 is Alipay, 2 WeChat; isPlunder is the urgent flag;
 * caseHandleMinute -1 means the service is not timed.
 */
public class UserOrder {
    private Integer commodityType;

    private Double price;

    /**
     * A primitive int, unlike the boxed fields. When never set it is 0 rather than null, so a
     * serializer always writes it; an untimed service has to set its value explicitly.
     */
    private int caseHandleMinute;

    private Integer orderSource;

    private String sourceId;

    private String orderDesc;

    private String realmUid;

    private String relamId;

    private String relamDesc;

    /**
     * Boxed Integer fields such as payType stay null until their setter runs, so an order built
     * without one leaves that value absent.
     */
    private Integer payType;

    private String lawyerId;

    private Integer isPlunder;

    private String userId;

    /**
     * Null until setCouponUid is called.
     */
    private String couponUid;

    public void setCommodityType(Integer commodityType) {
        this.commodityType = commodityType;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setCaseHandleMinute(int caseHandleMinute) {
        this.caseHandleMinute = caseHandleMinute;
    }

    public void setOrderSource(Integer orderSource) {
        this.orderSource = orderSource;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public void setRealmUid(String realmUid) {
        this.realmUid = realmUid;
    }

    public void setRelamId(String relamId) {
        this.relamId = relamId;
    }

    public void setRelamDesc(String relamDesc) {
        this.relamDesc = relamDesc;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public void setLawyerId(String lawyerId) {
        this.lawyerId = lawyerId;
    }

    public void setIsPlunder(Integer isPlunder) {
        this.isPlunder = isPlunder;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCouponUid(String couponUid) {
        this.couponUid = couponUid;
    }
}

/*
 * Read-only order record exposed through getters. Amounts are BigDecimal and the creation time is
 * a java.util.Date, and callers format both for display.
 */
package qiya.tech.dada.user.profile;

import java.math.BigDecimal;
import java.util.Date;

/**
 * An order of the user's order lists. refund 2: a refund was asked for; refundStatus is a
 * RefundStatusEnum value (-1, -2, -3) or null; auditrDesc is the refusal reason.
 */
public class ProductOrderBase {
    private String orderNo;

    private String orderDesc;

    private Date createTime;

    private BigDecimal money;

    private String lawyerHeaderImg;

    /**
     * payStatus, orderSource, refund and refundStatus are boxed, so each can be null and must be
     * checked before it is unboxed or compared with an int.
     */
    private Integer payStatus;

    private Integer orderSource;

    private String lawyerId;

    private Integer refund;

    private Integer refundStatus;

    /**
     * Read it together with refundStatus, since it explains a refusal.
     */
    private String auditrDesc;

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public String getLawyerHeaderImg() {
        return lawyerHeaderImg;
    }

    public Integer getPayStatus() {
        return payStatus;
    }

    public Integer getOrderSource() {
        return orderSource;
    }

    public String getLawyerId() {
        return lawyerId;
    }

    public Integer getRefund() {
        return refund;
    }

    public Integer getRefundStatus() {
        return refundStatus;
    }

    public String getAuditrDesc() {
        return auditrDesc;
    }
}

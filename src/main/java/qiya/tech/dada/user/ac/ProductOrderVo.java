/*
 * Read-only holder of one product order: its number, source, pay status, amount, description and
 * lawyer id.
 */
package qiya.tech.dada.user.ac;

import java.math.BigDecimal;

public class ProductOrderVo {
    private String orderNo;

    /**
     * A boxed Integer, so compare it with equals; == only holds for values in -128..127.
     */
    private Integer orderSource;

    private Integer payStatus;

    /**
     * BigDecimal keeps the amount exact. Compare amounts with compareTo, because equals also
     * compares scale, so 1.0 and 1.00 are not equal.
     */
    private BigDecimal money;

    private String orderDesc;

    private String lawyerId;

    public String getOrderNo() {
        return orderNo;
    }

    public Integer getOrderSource() {
        return orderSource;
    }

    public Integer getPayStatus() {
        return payStatus;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public String getLawyerId() {
        return lawyerId;
    }
}

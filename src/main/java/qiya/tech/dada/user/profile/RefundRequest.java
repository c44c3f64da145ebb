/*
 * Refund request body built through setters: the order, the reason text, the lawyer and user ids,
 * an amount, and up to three attachment strings.
 */
package qiya.tech.dada.user.profile;

public class RefundRequest {
    private String orderNo;

    private String content;

    private String lawyerId;

    /**
     * money is a Long, a whole number, unlike the BigDecimal amounts on ProductOrderBase, so
     * callers must convert an amount before setting it.
     */
    private Long money;

    private String userId;

    private String attachment1;

    private String attachment2;

    private String attachment3;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLawyerId(String lawyerId) {
        this.lawyerId = lawyerId;
    }

    public void setMoney(Long money) {
        this.money = money;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAttachment1(String attachment1) {
        this.attachment1 = attachment1;
    }

    public void setAttachment2(String attachment2) {
        this.attachment2 = attachment2;
    }

    public void setAttachment3(String attachment3) {
        this.attachment3 = attachment3;
    }
}

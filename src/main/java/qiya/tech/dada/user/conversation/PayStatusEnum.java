package qiya.tech.dada.user.conversation;

/**
 * Pay status of an order, also the orderStatus of the order-list query.
 */
public enum PayStatusEnum {
    PAY_WAIT(0),    // 待付款
    PAY_SUCCESS(1), // 已付款
    PAY_FINISH(2);  // 已完成

    private final int value;

    PayStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

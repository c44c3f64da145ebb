/*
 * Maps each refund status to a display name, a negative numeric value and a code string. Lookups
 * by code or by value return null when nothing matches.
 */
package qiya.tech.dada.user.profile;

/**
 * 退款消息枚举类
 *
 */
public enum RefundStatusEnum {
    REFUND_REQUEST("申请退款",-1,"REFUND_REQUEST"),
    REFUND_REFUSE("拒绝退款",-2,"PAY_REFUND"),
    PAY_REFUND("已退款",-3,"PAY_REFUND");

    private final String code;
    private final String name;
    private final  int value;

    public String getCode() {
        return code;
    }

    RefundStatusEnum(String name, int value,String code) {
        this.name = name;
        this.value = value;
        this.code = code;
    }

    public static RefundStatusEnum getEnumByCode(String code) {
        RefundStatusEnum[] values = RefundStatusEnum.values();
        for (RefundStatusEnum es : values) {
            // Calls equals on the constant's code, so a null argument returns null rather than
            // throwing.
            if (es.code.equals(code)) {
                return es;
            }
        }
        return null;
    }

    /**
     * 根据value值得到退款状态枚举
     *
     * @param type
     * @return
     */
    public static RefundStatusEnum getEnumByType(Integer type) {
        RefundStatusEnum[] values = RefundStatusEnum.values();
        for (RefundStatusEnum es : values) {
            // type is unboxed for this comparison, so a null argument throws NullPointerException
            // instead of returning null.
            if (es.value == type) {
                return es;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

}

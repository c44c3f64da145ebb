package qiya.tech.dada.user.conversation;

/**
 * Where an order comes from; the value is the order's orderSource on the wire. Values stay in
 * -128..127, because callers compare two Integers with ==.
 */
public enum OrderSourceEnum {
    KUAISUZIXUN(1, "快速咨询"),
    YUYINKUANWEN(2, "语音快问"),
    LV_KUAISUZIXUN(3, "快速咨询"),
    LV_YUYINKUANWEN(4, "语音快问"),
    LV_WENSHU(5, "诉状文书"),
    GUANSISUSONG(6, "官司诉讼"),
    DASHANG(7, "打赏");

    private final String desc;
    private final Integer value;

    OrderSourceEnum(Integer value, String desc) {
        this.desc = desc;
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    public static String getDescOfValue(Integer value) {
        for (OrderSourceEnum item : OrderSourceEnum.values()) {
            if (item.getValue().equals(value)) {
                return item.getDesc();
            }
        }
        return "";
    }
}

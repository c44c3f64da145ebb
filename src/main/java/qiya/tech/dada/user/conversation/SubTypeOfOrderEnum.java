/*
 * Maps numeric order sub-type codes to display labels for durations and document kinds. Codes 1 to
 * 10 each appear once, with 8 declared last, so declaration order does not follow the codes.
 */
package qiya.tech.dada.user.conversation;

public enum SubTypeOfOrderEnum {
    YIXIAOSHI(1, "1小时"),
    ERSHISIXIAOSHI(2, "24小时"),
    SANSHIFENZHONG(3, "30分钟"),
    LIUSHIFENZHONG(4, "60分钟"),
    QISUWENSHU(5, "合同文书"),
    SHENHETONG(6, "拟/审合同"),
    LVSHIHAN(7, "律师函"),

    HOME_KUAIWEN_TIME(9, "5分钟"),
    HOME_YUYIN_TIME(10, "10分钟"),
    QITAWENSHU(8, "其他文书")
    ;
    private final String desc;
    private final Integer value;

    SubTypeOfOrderEnum(Integer value, String desc) {
        this.desc = desc;
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Linear search over all constants. A code with no constant, such as 11 or null, yields an
     * empty string rather than null.
     */
    public static String getDescOfValue(Integer value) {
        for(SubTypeOfOrderEnum item : SubTypeOfOrderEnum.values()){
            if(item.getValue() == value){
                return item.getDesc();
            }
        }
        return "";
    }
}

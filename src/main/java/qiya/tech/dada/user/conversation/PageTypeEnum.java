package qiya.tech.dada.user.conversation;

/**
 * The screen that opened the pay page. 0 is left for "not given".
 */
public enum PageTypeEnum {
    LV_SERVICE_PAGE(1),
    CHAT(2),
    HOME_SUSONG(3),
    HOME_TUWENKUANWEN(4),
    HOME_YUYINKUANWEN(5);

    private final int value;

    PageTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

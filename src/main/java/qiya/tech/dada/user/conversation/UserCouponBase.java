/*
 * Read-only coupon holding its uid and a whole-number money value, both null until set.
 */
package qiya.tech.dada.user.conversation;

public class UserCouponBase {
    private String uid;

    private Integer money;

    public String getUid() {
        return uid;
    }

    public Integer getMoney() {
        return money;
    }
}

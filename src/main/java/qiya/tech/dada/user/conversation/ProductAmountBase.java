/*
 * Read-only pair of a type code and its money amount, kept as an exact BigDecimal.
 */
package qiya.tech.dada.user.conversation;

import java.math.BigDecimal;

public class ProductAmountBase {
    private Integer type;

    private BigDecimal money;

    public Integer getType() {
        return type;
    }

    public BigDecimal getMoney() {
        return money;
    }
}

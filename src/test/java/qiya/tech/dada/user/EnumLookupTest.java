/*
 * Checks each enum lookup with one known key and one unknown key, covering lookups by action, by
 * code, by type and by value.
 */
package qiya.tech.dada.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import qiya.tech.dada.user.conversation.SubTypeOfOrderEnum;
import qiya.tech.dada.user.profile.RefundStatusEnum;

/** The enums' lookups: a hit and a miss each. */
public class EnumLookupTest {

    @Test
    public void pushActionByAction() {
        assertEquals(PushActionEnum.ACCEPT_OERDE, PushActionEnum.getByAction("qiya.tech.dada.lawyer.action.acceptOrder"));
        // The match uses the whole action string, so the same ending under the user package prefix
        // gives null.
        assertNull(PushActionEnum.getByAction("qiya.tech.dada.user.action.acceptOrder"));
    }

    @Test
    public void refundStatusByCodeAndType() {
        // The lookup goes by code, so the code PAY_REFUND yields REFUND_REFUSE while REFUNDED
        // yields null.
        assertEquals(RefundStatusEnum.REFUND_REFUSE, RefundStatusEnum.getEnumByCode("PAY_REFUND"));
        assertNull(RefundStatusEnum.getEnumByCode("REFUNDED"));
        assertEquals("已退款", RefundStatusEnum.getEnumByType(-3).getName());
        assertNull(RefundStatusEnum.getEnumByType(2));
    }

    @Test
    public void subTypeDescOfValue() {
        assertEquals("10分钟", SubTypeOfOrderEnum.getDescOfValue(10));
        // An unknown value gives an empty string rather than null.
        assertEquals("", SubTypeOfOrderEnum.getDescOfValue(11));
    }
}

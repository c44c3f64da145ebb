package qiya.tech.dada.user.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qiya.tech.dada.user.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class CommonRequestApiUtilTest {

    /** The home tab asks for the product amounts once; they are read back from the cache by type. */
    @Test
    public void homeFillsProductAmountsReadByType() {
        TestSupport.login();
        TestSupport.idleUntil(() -> CommonRequestApiUtil.getAllProductAmountList() != null);
        assertEquals(5, CommonRequestApiUtil.getAllProductAmountList().size());
        assertEquals(99, CommonRequestApiUtil.getProductAmountBaseByType(3).getMoney().intValue());
        assertNull(CommonRequestApiUtil.getProductAmountBaseByType(6));
    }
}

/*
 * Runs the coupon query for a newly logged-in user and checks that the callback receives one list
 * holding a single 5元 coupon.
 */
package qiya.tech.dada.user.conversation;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qiya.tech.dada.user.TestSupport;
import qiya.tech.dada.user.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class CouponUtilTest {

    /** A new user's one 5元 coupon reaches the callback. */
    @Test
    public void queryHandsTheUsersCouponsToTheCallback() {
        MainActivity main = TestSupport.login();
        List<List<UserCouponBase>> answers = new ArrayList<>();
        // answers::add records each list the callback is given, so waiting for size 1 also proves
        // the callback ran exactly once by then.
        CouponUtil.requestQueryCouponApi(main, answers::add);
        TestSupport.idleUntil(() -> answers.size() == 1);
        assertEquals(1, answers.get(0).size());
        assertEquals(5, answers.get(0).get(0).getMoney().intValue());
    }
}

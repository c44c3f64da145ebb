package qiya.tech.dada.user.ac;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import qiya.tech.dada.user.R;
import qiya.tech.dada.user.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class VoicePayTest {

    /** The voice pay screen, started by intent: its pay button opens the waiting screen. */
    @Test
    public void payOpensWaiting() {
        VoicePayActivity pay = Robolectric.buildActivity(VoicePayActivity.class).setup().get();
        pay.findViewById(R.id.btn_pay).performClick();
        TestSupport.nextStarted(WaitingActivity.class);
    }
}

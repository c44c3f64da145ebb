/*
 * Drives name editing from the My tab down through three screens: MainActivity, PersonInfoActivity
 * and EditViewActivity, each built from the intent the previous one started. Each parent is paused
 * before its child opens and resumed afterwards, so the test can check that both screens show the
 * saved name on return. The backend's user record is read under the server's lock.
 */
package qiya.tech.dada.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import dada.server.DadaServer;
import qiya.tech.dada.user.R;
import qiya.tech.dada.user.TestSupport;
import qiya.tech.dada.user.login.UserInfo;
import qiya.tech.dada.user.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class EditViewActivityTest {

    /** An empty name is refused; a new one is saved on the backend and shown again. */
    @Test
    public void newNameIsSavedAndShown() {
        DadaServer server = TestSupport.server();
        TestSupport.login();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_my).performClick();
        TestSupport.settle(100);
        main.get().findViewById(R.id.header_name_layout).performClick();
        // The parent is paused before the child opens, so that the resume() calls below follow the
        // lifecycle of a real return.
        main.pause();
        ActivityController<PersonInfoActivity> info = Robolectric.buildActivity(PersonInfoActivity.class,
                TestSupport.nextStarted(PersonInfoActivity.class)).setup();
        info.get().findViewById(R.id.name_layout).performClick();
        info.pause();
        EditViewActivity edit = TestSupport.launch(TestSupport.nextStarted(EditViewActivity.class));
        EditText value = edit.findViewById(R.id.value_editText);

        value.setText("");
        edit.findViewById(R.id.save_btn).performClick();
        assertEquals("输入信息不允许为空", ShadowToast.getTextOfLatestToast());
        // An empty name only toasts; the editor stays open.
        assertFalse(edit.isFinishing());

        value.setText("张三");
        edit.findViewById(R.id.save_btn).performClick();
        // The editor finishes once the save completes. The new name must then be in both the local
        // UserInfo and the server's user record.
        TestSupport.idleUntil(edit::isFinishing);
        assertEquals("张三", UserInfo.getInstance().getName());
        synchronized (server) {
            assertEquals("张三", server.users.get(UserInfo.getInstance().getUserId()).username);
        }
        info.resume();
        // Both the info screen and the My tab must show the new name after resuming.
        assertEquals("张三", MyFragmentTest.shown(info.get(), R.id.name_textView));
        info.pause();
        main.resume();
        assertEquals("张三", MyFragmentTest.shown(main.get(), R.id.name_textView));
    }
}

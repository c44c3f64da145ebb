/*
 * Exercises the conversation tab. Two incoming IM messages create two conversations; the test
 * opens one, then pins, unpins and deletes it through the long-press pop menu, and finally reaches
 * customer service through the title-bar menu. The list field is set once the tab is shown, and
 * both helpers read it, so they only work after that point.
 */
package qiya.tech.dada.user.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qiya.tech.dada.user.R;
import qiya.tech.dada.user.TestSupport;
import qiya.tech.dada.user.chat.ChatActivity;
import qiya.tech.dada.user.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ConversationFragmentTest {

    private ConversationListLayout list;

    /** Long-presses the peer's row and picks a pop menu entry; returns the entries shown. */
    private String longPressAndPick(String peer, int entry) {
        // Scans linearly for the peer's row; a peer that is not in the list runs past the end and
        // throws IndexOutOfBoundsException.
        List<ConversationInfo> data = list.getDataSource();
        int pos = 0;
        while (!data.get(pos).getId().equals(peer)) {
            pos++;
        }
        // The long-press listener is called directly with a row view built by the adapter, in
        // place of a real touch.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(pos, null, list), pos, pos);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView menu = pop.getContentView().findViewById(R.id.pop_menu_list);
        // Each entry's texts print as a bracketed list, so the two entries together read like
        // [a][b].
        String names = TestSupport.texts(menu.getAdapter().getView(0, null, menu)) + ""
                + TestSupport.texts(menu.getAdapter().getView(1, null, menu));
        menu.performItemClick(null, entry, entry);
        assertFalse(pop.isShowing());
        // Settling lets the list reflect the chosen action before the caller reads it.
        TestSupport.settle(100);
        return names;
    }

    private String ids() {
        StringBuilder out = new StringBuilder();
        for (ConversationInfo info : list.getDataSource()) {
            // Pinned conversations get a trailing *, giving strings such as lawyer01* lawyer02.
            out.append(info.getId()).append(info.isTop() ? "*" : "").append(' ');
        }
        return out.toString().trim();
    }

    /** The 会话 tab lists the IM conversations; tap opens the chat; long press pins, unpins, deletes; the title menu opens 客服. */
    @Test
    public void conversationsTabListsOpensPinsAndDeletes() {
        MainActivity main = TestSupport.login();
        V2TIMManager.getInstance().receiveFrom("lawyer01", "您好");
        V2TIMManager.getInstance().receiveFrom("lawyer02", "在吗");
        main.findViewById(R.id.tab_conversation).performClick();
        TestSupport.settle(300);
        list = ((ConversationLayout) main.findViewById(R.id.conversation_layout)).getConversationList();
        // The later message comes first: lawyer02 is listed before lawyer01.
        assertEquals("lawyer02 lawyer01", ids());

        list.performItemClick(null, 1, 1);
        ChatInfo info = (ChatInfo) TestSupport.nextStarted(ChatActivity.class).getSerializableExtra("chatInfo");
        assertEquals("lawyer01", info.getId());

        assertEquals("[置顶聊天][删除聊天]", longPressAndPick("lawyer01", 0));
        // Pinning moves lawyer01 to the top and turns the first menu entry into 取消置顶; picking that
        // entry restores the earlier order.
        assertEquals("lawyer01* lawyer02", ids());
        assertEquals("[取消置顶][删除聊天]", longPressAndPick("lawyer01", 0));
        assertEquals("lawyer02 lawyer01", ids());
        // Entry 1 deletes the conversation, leaving only lawyer02.
        assertEquals("[置顶聊天][删除聊天]", longPressAndPick("lawyer01", 1));
        assertEquals("lawyer02", ids());

        View more = ((ConversationLayout) main.findViewById(R.id.conversation_layout)).getTitleBar().getRightIcon();
        // The right icon toggles the menu: the first click shows it, the second hides it, and the
        // third shows it again for the 客服 entry.
        more.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        more.performClick();
        assertFalse(menu.isShowing());
        more.performClick();
        menu.getContentView().findViewById(R.id.menu_kefu).performClick();
        assertFalse(menu.isShowing());
        info = (ChatInfo) TestSupport.nextStarted(ChatActivity.class).getSerializableExtra("chatInfo");
        assertEquals("customerService", info.getId());
        assertEquals("客服", info.getChatName());
    }
}

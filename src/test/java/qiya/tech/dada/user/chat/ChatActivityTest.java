/*
 * Follows the customer-service chat from the home screen. An incoming IM message is queued before
 * the chat opens and a typed message is sent. After the chat closes, the conversation tab must
 * hold that single conversation, with the sent text as its last message.
 */
package qiya.tech.dada.user.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qiya.tech.dada.user.R;
import qiya.tech.dada.user.TestSupport;
import qiya.tech.dada.user.ac.QuickActivity;
import qiya.tech.dada.user.conversation.CommonRequestApiUtil;
import qiya.tech.dada.user.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /** The chat shows the conversation's messages and sends typed text; the 会话 tab then lists it. */
    @Test
    public void chatShowsAndSendsThenConversationListed() {
        MainActivity main = TestSupport.login();
        // The message arrives before the chat screen exists, so the chat has to show it from the
        // conversation's history.
        V2TIMManager.getInstance().receiveFrom("customerService", "您好，请问有什么可以帮您");
        TestSupport.idleUntil(() -> CommonRequestApiUtil.getProductAmountBaseByType(1) != null);
        main.findViewById(R.id.rl_voice).performClick();
        QuickActivity quick = TestSupport.launch(TestSupport.nextStarted(QuickActivity.class));
        quick.findViewById(R.id.lianxi_kefu_btn).performClick();

        ChatActivity chat = TestSupport.launch(TestSupport.nextStarted(ChatActivity.class));
        // Settling lets the chat load before the text is typed.
        TestSupport.settle(300);
        ((EditText) chat.findViewById(R.id.chat_input)).setText("想咨询合同问题");
        chat.findViewById(R.id.chat_send_btn).performClick();
        TestSupport.settle(300);
        // Received lines carry the 客服： prefix and sent lines the 我： prefix, and the title reads
        // 客服.
        assertTrue(TestSupport.texts(chat.getWindow().getDecorView()).containsAll(Arrays.asList(
                "客服", "客服：您好，请问有什么可以帮您", "我：想咨询合同问题")));
        ((TitleBarLayout) chat.findViewById(R.id.chat_titlebar)).getLeftIcon().performClick();
        assertTrue(chat.isFinishing());

        main.findViewById(R.id.tab_conversation).performClick();
        TestSupport.settle(300);
        List<ConversationInfo> list = ((ConversationLayout) main.findViewById(R.id.conversation_layout))
                .getConversationList().getDataSource();
        // Only the customerService conversation exists, so the list holds exactly one entry.
        assertEquals(1, list.size());
        assertEquals("customerService", list.get(0).getId());
        assertEquals("想咨询合同问题", list.get(0).getLastMessage());
    }
}

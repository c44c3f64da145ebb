/*
 * Read-only summary of a voice consultation. It needs the ChatInfo extra and closes at once
 * without it. From that extra it fills three lines: the lawyer's name (or the id when the name is
 * empty), the order number and the bought minutes. A line whose value is missing is hidden rather
 * than shown empty. Nothing here starts or controls a call.
 */
package qiya.tech.dada.user.conversation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import qiya.tech.dada.user.BaseActivity;
import qiya.tech.dada.user.R;

/**
 * 语音咨询界面：律师、订单号和购买时长。通话本身由设备的语音服务完成。
 */
public class LawerVoicveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lawer_voice);
        ChatInfo chatInfo = (ChatInfo) getIntent().getSerializableExtra("chatInfo");
        if (chatInfo == null) {
            finish();
            return;
        }
        TitleBarLayout titleBar = findViewById(R.id.voice_titlebar);
        titleBar.setTitle("语音咨询", ITitleBarLayout.POSITION.MIDDLE);
        titleBar.setLeftIcon(R.drawable.gray_left);
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.getRightIcon().setVisibility(View.GONE);

        TextView name = findViewById(R.id.voice_lawyer_name);
        name.setText(TextUtils.isEmpty(chatInfo.getChatName()) ? chatInfo.getId() : chatInfo.getChatName());
        // The orderNo extra takes priority over ChatInfo's own order number. Only when the extra
        // is empty is the ChatInfo value used.
        String orderNo = getIntent().getStringExtra("orderNo");
        if (TextUtils.isEmpty(orderNo)) {
            orderNo = chatInfo.getOrderNo();
        }
        TextView orderNoView = findViewById(R.id.voice_order_no);
        if (TextUtils.isEmpty(orderNo)) {
            orderNoView.setVisibility(View.GONE);
        } else {
            orderNoView.setText("订单号：" + orderNo);
        }
        // The minutes are known only when the consultation was started from WaitingActivity.
        TextView minutes = findViewById(R.id.voice_minutes);
        // Zero or a negative value counts as unknown, and the line is hidden. A value of 30 shows
        // 购买时长：30分钟.
        if (chatInfo.getTime() > 0) {
            minutes.setText("购买时长：" + chatInfo.getTime() + "分钟");
        } else {
            minutes.setVisibility(View.GONE);
        }
    }
}

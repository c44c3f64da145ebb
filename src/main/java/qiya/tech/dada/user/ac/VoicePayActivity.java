/*
 * Shows the payment screen: it inflates the voice payment layout, sets up a title bar whose left
 * button closes the screen, and keeps a reference to the pay button. When onClick receives a view
 * whose id is the pay button, it opens WaitingActivity. initData and the onResume and finish
 * overrides add nothing beyond the base behaviour.
 */
package qiya.tech.dada.user.ac;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

import qiya.tech.dada.user.BaseActivity;
import qiya.tech.dada.user.R;

public class VoicePayActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "VoicePayActivity";
    private GridView relam;
    private List<V2TIMFriendApplication> mList = new ArrayList<V2TIMFriendApplication>();
    private TitleBarLayout mTitleBar;
    private TextView btn_pay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_pay_activity);

        init();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        relam = findViewById(R.id.gr_relam);
        mTitleBar = findViewById(R.id.tb_titlebar);
        mTitleBar.setTitle("支付",ITitleBarLayout.POSITION.MIDDLE);
        // Leaving this screen just finishes it, with no confirmation step, unlike the waiting
        // screen.
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right icon is given a drawable here, while the waiting and notice screens hide
        // theirs.
        mTitleBar.getRightIcon().setImageResource(R.drawable.icon_q);
        btn_pay = findViewById(R.id.btn_pay);

    }

    @Override
    public void finish() {
        super.finish();
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        final Intent intent;

        int id = v.getId();
        // Only the pay button is handled; clicks from any other view fall through without starting
        // anything.
        if (id == R.id.btn_pay) {
            intent = new Intent(this, WaitingActivity.class);
            startActivity(intent);

        }
    }
}

/*
 * Shows a payment result taken from the title and desc extras. The left arrow only closes this
 * screen. The back-home button starts MainActivity with NEW_TASK and CLEAR_TASK, which removes the
 * whole task stack, this screen included.
 */
package qiya.tech.dada.user.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;

import qiya.tech.dada.user.BaseActivity;
import qiya.tech.dada.user.R;
import qiya.tech.dada.user.main.MainActivity;

/**
 * Result page after a payment: shows the "title" and "desc" extras; the back-home button returns
 * to the main screen as a fresh task, like WXPayEntryActivity's.
 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarLayout mTitleBar;
    private TextView title_textView;
    private TextView desc_textView;
    private ImageButton back_home_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);

        mTitleBar = findViewById(R.id.group_list_titlebar);
        mTitleBar.setLeftIcon(R.drawable.gray_left);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This page has no right-hand action.
        mTitleBar.getRightIcon().setVisibility(View.GONE);

        title_textView = findViewById(R.id.title_textView);
        desc_textView = findViewById(R.id.desc_textView);
        // A missing extra gives null, and TextView shows null as empty text.
        title_textView.setText(getIntent().getStringExtra("title"));
        desc_textView.setText(getIntent().getStringExtra("desc"));
        back_home_btn = findViewById(R.id.back_home_btn);
        back_home_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back-home button is registered with this listener. The id check still keeps any
        // other view from triggering it.
        if (v.getId() == R.id.back_home_btn) {
            // CLEAR_TASK only takes effect together with NEW_TASK. Combined, they finish every
            // activity in the task, so no finish() call is needed here.
            Intent intent = new Intent(PaySuccessActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
}

/*
 * Shows the lawsuit submission result screen. onCreate sets its layout and titles the bar "提交",
 * and the left icon closes the activity.
 */
package qiya.tech.dada.user.ac.susong;

import android.os.Bundle;
import android.view.View;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;

import qiya.tech.dada.user.BaseActivity;
import qiya.tech.dada.user.R;

public class SusongSuccessActivity extends BaseActivity {
    /**
     * 标题栏
     */
    private TitleBarLayout mTitleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_susong_success);



        mTitleBar = findViewById(R.id.group_list_titlebar);
        mTitleBar.setTitle("提交", ITitleBarLayout.POSITION.MIDDLE);
        mTitleBar.setLeftIcon(R.drawable.gray_left);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回
                finish();
            }
        });
        // The right icon is hidden, so the bar offers only the back action.
        mTitleBar.getRightIcon().setVisibility(View.GONE);

    }

}

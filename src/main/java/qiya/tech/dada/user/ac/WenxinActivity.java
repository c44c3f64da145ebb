/*
 * Shows a notice screen from its own layout, under a centred "温馨提示" title. The title bar's grey
 * left arrow closes the screen, and its right icon is hidden.
 */
package qiya.tech.dada.user.ac;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;

import qiya.tech.dada.user.R;

public class WenxinActivity extends AppCompatActivity {
    private TitleBarLayout mTitleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wenxin);

        initTitleBar();
    }
    private void initTitleBar() {
        mTitleBar = findViewById(R.id.tb_titlebar);
        mTitleBar.setTitle("温馨提示", ITitleBarLayout.POSITION.MIDDLE);
        //退出当前页面
        mTitleBar.setLeftIcon(R.drawable.gray_left);
        // The left button simply finishes the activity, returning to whatever started it, with no
        // confirmation.
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Hidden, so only the back arrow shows on the bar.
        mTitleBar.getRightIcon().setVisibility(View.GONE);
    }
}

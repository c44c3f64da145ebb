/*
 * Shows the saved user's avatar, name and phone, and opens EditViewActivity to change the name.
 * Views are looked up once in onCreate. onResume refills them from the UserInfo singleton each
 * time the screen comes back, which is how an edited name appears without a result being passed
 * back. The name row is the only view routed to this class's onClick.
 */
package qiya.tech.dada.user.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qcloud.tim.tuikit.live.utils.GlideEngine;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;

import qiya.tech.dada.user.BaseActivity;
import qiya.tech.dada.user.R;
import qiya.tech.dada.user.login.UserInfo;

/**
 * Personal info: avatar, name and phone of the saved user. Tapping the name opens the name editor,
 * which saves the new name to UserInfo; it shows here on return.
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarLayout mTitleBar;
    private ImageView avatar_imageView;
    private TextView name_textView;
    private TextView phone_textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);

        // The right icon is hidden and the left icon finishes the activity, the same title-bar
        // setup used by SettingActivity and SuggestionActivity.
        mTitleBar = findViewById(R.id.group_list_titlebar);
        mTitleBar.setTitle("个人信息", ITitleBarLayout.POSITION.MIDDLE);
        mTitleBar.setLeftIcon(R.drawable.gray_left);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.getRightIcon().setVisibility(View.GONE);

        avatar_imageView = findViewById(R.id.avatar_imageView);
        name_textView = findViewById(R.id.name_textView);
        phone_textView = findViewById(R.id.phone_textView);
        findViewById(R.id.name_layout).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfo userInfo = UserInfo.getInstance();
        // An empty avatar URL skips loading, so the ImageView keeps whatever the layout gave it.
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            GlideEngine.loadCircleImage(avatar_imageView, userInfo.getAvatar());
        }
        name_textView.setText(userInfo.getName());
        phone_textView.setText(userInfo.getPhone());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.name_layout) {
            Intent intent = new Intent(this, EditViewActivity.class);
            // The current name goes in the "name" extra so the editor can start from it.
            intent.putExtra("name", UserInfo.getInstance().getName());
            startActivity(intent);
        }
    }
}

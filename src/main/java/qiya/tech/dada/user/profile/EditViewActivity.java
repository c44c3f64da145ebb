/*
 * Lets the user edit one text value, prefilled from the "name" intent extra, and send it to the
 * server as the new username. A tap on save checks that the text is not empty, then posts it with
 * the current user id. On success, the returned user record is copied into the shared UserInfo
 * singleton and the screen closes. The title bar's back icon closes the screen without sending
 * anything.
 */
package qiya.tech.dada.user.profile;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.reflect.TypeToken;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import qiya.tech.dada.user.R;
import qiya.tech.dada.user.login.UserInfo;
import qiya.tech.dada.user.model.BaseEntity;
import qiya.tech.dada.user.utils.Constants;
import qiya.tech.dada.user.utils.JsonStringCallback;

public class EditViewActivity extends AppCompatActivity implements View.OnClickListener
{
    private TitleBarLayout mTitleBar;

    private EditText value_editText;
    private Button save_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_view);

        value_editText = findViewById(R.id.value_editText);
        // If the extra is absent, getStringExtra returns null and the field starts empty.
        String name = getIntent().getStringExtra("name");
        value_editText.setText(name);

        save_btn = findViewById(R.id.save_btn);
        save_btn.setOnClickListener(this);

        initTitlebar();
    }

    private void initTitlebar()
    {
        mTitleBar = findViewById(R.id.group_list_titlebar);
        mTitleBar.setTitle("", ITitleBarLayout.POSITION.MIDDLE);
        mTitleBar.setLeftIcon(R.drawable.gray_left);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                EditViewActivity.this.finish();
            }
        });
        // Only the left back arrow stays active on this title bar.
        mTitleBar.getRightIcon().setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.save_btn) {
            String value = value_editText.getText().toString();
            // TextUtils.isEmpty is true for null or zero length, so a value of only spaces passes
            // this check and is sent.
            if (TextUtils.isEmpty(value)) {
                ToastUtil.toastShortMessage("输入信息不允许为空");
            } else {
                // An empty string goes as the headimg parameter alongside the new name.
                requestUpdateUserName(this, value, "");
            }
        }
    }

    private void requestUpdateUserName(Context mContext, final String value, final String headImg)
    {
        OkHttpUtils
                .post()
                .url(Constants.USER_UPDATE)
                .addParams("username", value)
                .addParams("headimg", headImg)
                .addParams("userId", UserInfo.getInstance().getUserId())
                .build()
                .execute(new JsonStringCallback<Map>(mContext, new TypeToken<BaseEntity<Map>>()
                {
                }.getType())
                {
                    @Override
                    public void onSuccess(BaseEntity<Map> model)
                    {
                        // The response's data map holds a nested "userInfo" map. Its uid, phoneNo
                        // and username entries must all be present, since toString is called on
                        // each value before it replaces the cached field.
                        Map map = (Map) model.getData().get("userInfo");
                        UserInfo.getInstance().setUserId(map.get("uid").toString());
                        UserInfo.getInstance().setPhone(map.get("phoneNo").toString());
                        UserInfo.getInstance().setName(map.get("username").toString());

                        // The screen closes only after the cached user fields have been updated.
                        EditViewActivity.this.finish();
                    }
                });
    }
}

/*
 * Feedback screen. onClick trims the typed text and refuses it with a toast when it is empty;
 * otherwise it posts the text as a form together with the saved user id. The reply goes through
 * JsonStringCallback, which parses it as BaseEntity<Map> and calls onSuccess only for code 200,
 * after which this screen thanks the user and closes. On any other code or a network error the
 * callback only shows a toast, so the screen stays open with the text kept for another try.
 */
package qiya.tech.dada.user.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import qiya.tech.dada.user.BaseActivity;
import qiya.tech.dada.user.R;
import qiya.tech.dada.user.login.UserInfo;
import qiya.tech.dada.user.model.BaseEntity;
import qiya.tech.dada.user.utils.Constants;
import qiya.tech.dada.user.utils.JsonStringCallback;

/**
 * Feedback: posts the typed text with the user id to the suggestion endpoint.
 */
public class SuggestionActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarLayout mTitleBar;
    private EditText suggestion_editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);

        mTitleBar = findViewById(R.id.group_list_titlebar);
        mTitleBar.setTitle("意见反馈", ITitleBarLayout.POSITION.MIDDLE);
        mTitleBar.setLeftIcon(R.drawable.gray_left);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.getRightIcon().setVisibility(View.GONE);

        suggestion_editText = findViewById(R.id.suggestion_editText);
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_btn) {
            // Trimming first means input made only of spaces counts as empty and is not sent.
            String content = suggestion_editText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.toastShortMessage("意见内容不能为空");
                return;
            }
            // No dialog flag is passed, so the two-argument JsonStringCallback constructor shows
            // no loading dialog. Nothing disables the button while the request runs.
            OkHttpUtils
                    .post()
                    .url(Constants.SUGGESTION)
                    .addParams("userId", UserInfo.getInstance().getUserId())
                    .addParams("content", content)
                    .build()
                    .execute(new JsonStringCallback<Map>(this, new TypeToken<BaseEntity<Map>>() {
                    }.getType()) {
                        @Override
                        public void onSuccess(BaseEntity<Map> model) {
                            ToastUtil.toastShortMessage("感谢您的反馈");
                            finish();
                        }
                    });
        }
    }
}

/*
 * Settings screen with three tappable rows: two open an agreement page in EasyWebActivity, and the
 * third asks the user to confirm logout. All three rows go to this class's onClick, which switches
 * on the view id. Confirming first logs out of TUIKit, then clears this app's session through
 * BaseActivity.logout with the application instance and closes the screen. That second step runs
 * whether the TUIKit call succeeds or fails.
 */
package qiya.tech.dada.user.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import qiya.tech.dada.user.BaseActivity;
import qiya.tech.dada.user.DemoApplication;
import qiya.tech.dada.user.R;
import qiya.tech.dada.user.dialog.ConfirmDialogUtil;
import qiya.tech.dada.user.login.EasyWebActivity;

/**
 * Settings: the two agreement pages, opened as MyFragment opens them, and logout.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarLayout mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        mTitleBar = findViewById(R.id.group_list_titlebar);
        mTitleBar.setTitle("设置", ITitleBarLayout.POSITION.MIDDLE);
        mTitleBar.setLeftIcon(R.drawable.gray_left);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.getRightIcon().setVisibility(View.GONE);

        findViewById(R.id.yh).setOnClickListener(this);
        findViewById(R.id.ys).setOnClickListener(this);
        findViewById(R.id.logout_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each id maps to one action; any other view falls to default and does nothing.
        switch (v.getId()) {
            case R.id.yh:
                openAgreement("http://api.legal-app.example/user/RegisAgreement.html");
                break;
            case R.id.ys:
                openAgreement("http://api.legal-app.example/user/userPrivacyPolicy.html");
                break;
            case R.id.logout_btn:
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Both agreements use the same title extra, and only the url extra differs.
     */
    private void openAgreement(String url) {
        Intent intent = new Intent(this, EasyWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "协议");
        startActivity(intent);
    }

    private void showLogoutDialog() {
        // Cancel is given an empty listener, so tapping it does nothing beyond what the dialog
        // itself does.
        View.OnClickListener canceledOnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        View.OnClickListener confirmedOnListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As in MyFragment: a failed TUIKit logout still signs the user out of this app.
                TUIKit.logout(new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        logout();
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        // The error code and message are joined as code=message in a long toast
                        // before the local logout runs.
                        ToastUtil.toastLongMessage("logout fail: " + errCode + "=" + errMsg);
                        logout();
                    }

                    // Shared by both callbacks. It passes the application instance, not this
                    // activity, to BaseActivity.logout, and finishes this screen last.
                    private void logout() {
                        BaseActivity.logout(DemoApplication.instance());
                        finish();
                    }
                });
            }
        };
        // Arguments are title, message, cancel label and listener, then confirm label and
        // listener, in that order.
        ConfirmDialogUtil.createDialog(this, "提示", "是否要退出登录", "取消", canceledOnListener, "确认", confirmedOnListener);
    }
}

package qiya.tech.dada.user.main;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import qiya.tech.dada.user.BaseActivity;
import qiya.tech.dada.user.DemoApplication;
import qiya.tech.dada.user.R;
import qiya.tech.dada.user.conversation.ConversationFragment;
import qiya.tech.dada.user.conversation.LawerListFragment;
import qiya.tech.dada.user.fm.HomeFragment;
import qiya.tech.dada.user.login.NeteasePhoneUtil;
import qiya.tech.dada.user.login.UserInfo;
import qiya.tech.dada.user.profile.FmOrderListTabFragment;
import qiya.tech.dada.user.profile.MyFragment;

/**
 * Start screen. Logged out, it runs the one-tap login, whose flow starts this screen again.
 * Logged in, it logs in to IM with the saved id and sig and shows five tabs, one fragment at a
 * time.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_lawyer, R.id.tab_message,
            R.id.tab_conversation, R.id.tab_my};
    private static final int COLOR_TAB_SELECTED = 0xFFF58A1F;
    private static final int COLOR_TAB_NORMAL = 0xFF666666;

    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    private int currentTab = -1;
    private boolean loggedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loggedIn = UserInfo.getInstance().isAutoLogin();
        if (!loggedIn) {
            TextView waiting = new TextView(this);
            waiting.setGravity(Gravity.CENTER);
            waiting.setText("正在登录…");
            setContentView(waiting);
            new NeteasePhoneUtil(DemoApplication.instance(), this).login();
            return;
        }
        setContentView(R.layout.activity_main);
        imLogin();
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // After a re-creation the fragment manager brings the tabs back; pick them up by tag.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = fm.findFragmentByTag(tag(i));
            if (fragments[i] != null) {
                ft.hide(fragments[i]);
            }
        }
        ft.commitNow();
        showTab(savedInstanceState == null ? 0 : savedInstanceState.getInt("tab", 0));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The waiting screen is done once the login flow has opened the logged-in main screen.
        if (!loggedIn && UserInfo.getInstance().isAutoLogin()) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", Math.max(currentTab, 0));
    }

    private void imLogin() {
        TUIKit.login(UserInfo.getInstance().getUserId(), UserInfo.getInstance().getUserSig(), new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, final int errCode, final String errMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toastLongMessage(getString(R.string.failed_login_tip) + ", errCode = "
                                + errCode + ", errInfo = " + errMsg);
                    }
                });
            }
        });
    }

    private static String tag(int index) {
        return "main_tab_" + index;
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return LawerListFragment.newInstance(null, null);
            case 2:
                return new FmOrderListTabFragment();
            case 3:
                return new ConversationFragment();
            default:
                return new MyFragment();
        }
    }

    /**
     * Hides the shown fragment and shows the one of the tab, creating it on its first showing.
     */
    private void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            ft.hide(fragments[currentTab]);
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            ft.add(R.id.main_container, fragments[index], tag(index));
        } else {
            ft.show(fragments[index]);
        }
        ft.commit();
        currentTab = index;
        for (int i = 0; i < TAB_IDS.length; i++) {
            TextView tab = findViewById(TAB_IDS[i]);
            tab.setSelected(i == index);
            tab.setTextColor(i == index ? COLOR_TAB_SELECTED : COLOR_TAB_NORMAL);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                showTab(i);
            }
        }
    }

    /**
     * Permissions asked by the activity (e.g. request 256 of Utils.checkPermissionAudio) go on to
     * the shown fragment; those a fragment asked itself (index in the high bits) are already
     * delivered by the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ((requestCode >> 16) == 0 && currentTab >= 0) {
            fragments[currentTab].onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

/*
 * Builds the profile tab. It shows the cached user name and avatar, the total of the user's
 * coupons, and a set of entries that each open another screen or a dialog. onCreateView finds the
 * views and makes this fragment the click listener of every entry. onResume reruns initView each
 * time the fragment resumes, so the name, avatar and coupon total are reloaded. onClick dispatches
 * on the clicked view's id. Logout goes through a confirm dialog that signs out of TUIKit and then
 * clears the local session.
 */
package qiya.tech.dada.user.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.util.LogsUtil;
import com.tencent.qcloud.tim.tuikit.live.utils.GlideEngine;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.List;

import qiya.tech.dada.user.BaseActivity;
import qiya.tech.dada.user.DemoApplication;
import qiya.tech.dada.user.R;
import qiya.tech.dada.user.conversation.CouponUtil;
import qiya.tech.dada.user.conversation.PayStatusEnum;
import qiya.tech.dada.user.conversation.UserCouponBase;
import qiya.tech.dada.user.dialog.ConfirmDialogUtil;
import qiya.tech.dada.user.login.EasyWebActivity;
import qiya.tech.dada.user.login.UserInfo;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private LinearLayout daifukuanZone;
    private LinearLayout yifukuanZone;
    private LinearLayout yiWanchengZone;
    private ImageView logoutBtn;
    private LinearLayout lawerRenzhengZone;
    private LinearLayout jiaruQunLiaoZone;
    private LinearLayout suggest_layout;
    private LinearLayout system_setting_layout;
    private LinearLayout header_name_layout;
    private ImageView header_imageView;
    private TextView name_textView;
    private TextView youhui_yuer_textView;
    private TextView ys;
    private TextView yh;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here, because the fragment manager adds it.
        view = inflater.inflate(R.layout.my_fragment, container, false);
        daifukuanZone = view.findViewById(R.id.daifukuan_btn);
        yifukuanZone = view.findViewById(R.id.yifukuan_btn);
        yiWanchengZone = view.findViewById(R.id.yiwancheng_btn);

        logoutBtn = view.findViewById(R.id.logout_imgbtn);
        lawerRenzhengZone = view.findViewById(R.id.lawer_renzheng_zone);
        jiaruQunLiaoZone = view.findViewById(R.id.jiaru_qunliao_zone);
        suggest_layout = view.findViewById(R.id.suggest_layout);
        system_setting_layout = view.findViewById(R.id.system_setting_layout);
        header_name_layout = view.findViewById(R.id.header_name_layout);
        header_imageView = view.findViewById(R.id.header_imageView);
        name_textView = view.findViewById(R.id.name_textView);
        youhui_yuer_textView = view.findViewById(R.id.youhui_yuer_textView);
        yh = view.findViewById(R.id.yh);
        ys = view.findViewById(R.id.ys);

        // Every entry shares this fragment as its listener, and onClick tells them apart by view
        // id.
        ys.setOnClickListener(this);
        yh.setOnClickListener(this);
        daifukuanZone.setOnClickListener(this);
        yifukuanZone.setOnClickListener(this);
        yiWanchengZone.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        lawerRenzhengZone.setOnClickListener(this);
        jiaruQunLiaoZone.setOnClickListener(this);
        suggest_layout.setOnClickListener(this);
        system_setting_layout.setOnClickListener(this);
        header_name_layout.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreateView picks up changes that other screens, such as
        // EditViewActivity, make to UserInfo whenever this fragment resumes.
        initView();
    }

    private void initView()
    {
        String name = UserInfo.getInstance().getName();
        String avatar = UserInfo.getInstance().getAvatar();
        // An avatar is loaded, clipped to a circle, only when its URL is non-empty. Otherwise the
        // image view keeps whatever it already shows.
        if (!TextUtils.isEmpty(avatar)) {
            GlideEngine.loadCircleImage(header_imageView, avatar);
        }
        // TextView shows a null name as empty text.
        name_textView.setText(name);

        //查询优惠券余额
        initCouponValue();
    }

    private void initCouponValue() {
        // The coupon total is filled in from the callback once the query returns, not at the time
        // initView runs.
        CouponUtil.requestQueryCouponApi(getActivity(), new CouponUtil.CouponCallback() {
            @Override
            public void onCouponsLoaded(List<UserCouponBase> couponList) {
                // The money of all returned coupons is summed. For example, coupons of 10 and 5
                // display "￥15", and an empty list displays "￥0".
                Integer total = 0;
                for (UserCouponBase coupon : couponList) {
                    total += coupon.getMoney();
                }
                youhui_yuer_textView.setText("￥" + total);
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each of the three order entries opens OrderListTabActivity. It passes a tab index of
            // 0, 1 or 2 and the matching PayStatusEnum value: waiting, paid or finished.
            case R.id.daifukuan_btn:
                Intent intentDaifukuan = new Intent();
                intentDaifukuan.setClass(getContext(), OrderListTabActivity.class);
                intentDaifukuan.putExtra("index", 0);
                intentDaifukuan.putExtra("status", PayStatusEnum.PAY_WAIT.getValue());
                startActivity(intentDaifukuan);
                break;
            case R.id.yifukuan_btn:
                Intent intentYifukuan = new Intent();
                intentYifukuan.setClass(getContext(), OrderListTabActivity.class);
                intentYifukuan.putExtra("index", 1);
                intentYifukuan.putExtra("status", PayStatusEnum.PAY_SUCCESS.getValue());
                startActivity(intentYifukuan);
                break;
            case R.id.yiwancheng_btn:
                Intent intentYiwancheng = new Intent();
                intentYiwancheng.setClass(getContext(), OrderListTabActivity.class);
                intentYiwancheng.putExtra("index", 2);
                intentYiwancheng.putExtra("status", PayStatusEnum.PAY_FINISH.getValue());
                startActivity(intentYiwancheng);
                break;
            // Logging out is not immediate. It first needs confirmation in a dialog.
            case R.id.logout_imgbtn:
                showLogoutDialog();
                break;
            case R.id.lawer_renzheng_zone:
                showLawerRenzhengDialog();
                break;
            case R.id.jiaru_qunliao_zone:
                showJiaruQunliaoDialog();
                break;
            case R.id.suggest_layout:
                startActivity(new Intent(getActivity(), SuggestionActivity.class));
                break;
            case R.id.system_setting_layout:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.header_name_layout:
                startActivity(new Intent(getActivity(), PersonInfoActivity.class));
                break;
            // Both text links open EasyWebActivity and pass the page address and a title as
            // extras. yh opens the registration agreement and ys opens the privacy policy.
            case R.id.yh:
                Intent intent = new Intent(getActivity(), EasyWebActivity.class);
                intent.putExtra("url", "http://api.legal-app.example/user/RegisAgreement.html");
                intent.putExtra("title", "协议");
                startActivity(intent);
                break;
            case R.id.ys:
                Intent intent1 = new Intent(getActivity(), EasyWebActivity.class);
                intent1.putExtra("url", "http://api.legal-app.example/user/userPrivacyPolicy.html");
                intent1.putExtra("title", "协议");
                startActivity(intent1);
                break;
                // Clicks on any other view id are ignored.
                default:
                    break;
        }
    }


    private void showLogoutDialog() {
        // The cancel button only writes a log line and leaves the user signed in.
        View.OnClickListener canceledOnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                LogsUtil.i("dsy", "cancel click");
            }
        };

        View.OnClickListener confirmedOnListener = new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The TUIKit result does not decide the outcome: success and error both end in the
                // local logout below. On error, a toast also shows the code and message.
                TUIKit.logout(new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        logout();
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        ToastUtil.toastLongMessage("logout fail: " + errCode + "=" + errMsg);
                        logout();
                    }

                    // Clears the app's session through BaseActivity.logout with the application
                    // instance, then finishes the host activity. getActivity is null once the
                    // fragment is detached, so finish is skipped in that case.
                    private void logout() {
                        BaseActivity.logout(DemoApplication.instance());
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
                LogsUtil.i("dsy", "confirm click");
            }
        };

        // Argument order is the title, the message, the cancel label and listener, then the
        // confirm label and listener.
        ConfirmDialogUtil.createDialog(getActivity(), "提示", "是否要退出登录", "取消", canceledOnListener, "确认", confirmedOnListener);
    }

    private void showLawerRenzhengDialog() {
        View.OnClickListener canceledOnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                LogsUtil.i("dsy", "cancel click");
            }
        };

        View.OnClickListener confirmedOnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                LogsUtil.i("dsy", "confirm click");
            }
        };

        // The message points the user to a separate lawyer-side app. Neither button does more than
        // write a log line.
        ConfirmDialogUtil.createDialog(getActivity(), "提示", "请下载答答律师-律师端安装并完成注册认证", "离开", canceledOnListener, "确认", confirmedOnListener);
    }


    private void showJiaruQunliaoDialog() {
        View.OnClickListener canceledOnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                LogsUtil.i("dsy", "cancel click");
            }
        };

        View.OnClickListener confirmedOnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                LogsUtil.i("dsy", "confirm click");
            }
        };

        // The message gives a contact for joining the lawyer group for free. Both buttons only
        // log, and nothing else happens.
        ConfirmDialogUtil.createDialog(getActivity(), "提示", "您好，若要免费加入律师群\n请添加微信：service_demo\n客服会为您即时服务","离开", canceledOnListener, "确认", confirmedOnListener);
    }
}

/*
 * Waits for a lawyer to take an order, identified by the "orderNo" extra, and moves on to the
 * consultation once one does. The order detail is fetched once on creation and again every 3
 * seconds by a polling timer. While the screen is resumed, a broadcast for the accept action with
 * the same order number triggers the same fetch. Each answer switches the layout between the voice
 * and text sections by order source, and the first answer carrying a lawyer id starts the order on
 * the server and opens the chat or voice screen. Back, the title's left button and the cancel
 * button all lead to a confirmation that cancels the match on the server and closes the screen.
 */
package qiya.tech.dada.user.ac;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.github.ybq.android.spinkit.style.Pulse;
import com.google.gson.reflect.TypeToken;
import com.huawei.secure.android.common.util.LogsUtil;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.qcloud.tim.tuikit.live.utils.GlideEngine;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import qiya.tech.dada.user.BaseActivity;
import qiya.tech.dada.user.DemoApplication;
import qiya.tech.dada.user.PushActionEnum;
import qiya.tech.dada.user.R;
import qiya.tech.dada.user.chat.ChatActivity;
import qiya.tech.dada.user.chat.TimeEntity;
import qiya.tech.dada.user.conversation.LawerVoicveActivity;
import qiya.tech.dada.user.conversation.OrderSourceEnum;
import qiya.tech.dada.user.customview.RoundProgressBar;
import qiya.tech.dada.user.dialog.ConfirmDialogUtil;
import qiya.tech.dada.user.login.UserInfo;
import qiya.tech.dada.user.model.BaseEntity;
import qiya.tech.dada.user.utils.Constants;
import qiya.tech.dada.user.utils.JsonStringCallback;

public class WaitingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "WaitingActivity";
    private List<V2TIMFriendApplication> mList = new ArrayList<V2TIMFriendApplication>();
    private TitleBarLayout mTitleBar;
    private Button btn_cancel;
    /**
     * Polls the order detail during matching; it is cancelled once a chat starts, in finish and in
     * onDestroy.
     */
    CountDownTimer countDownTimer;
    private TextView tv_progress;
    /**
     * Lawyer dialog built by showDialog; closeOrder and the dialog's own cancel path dismiss it.
     */
    DialogPlus plus;
    RelamListAdeter relamListAdeter;
    Pulse pulse;
    /**
     * Drives the dialog's countdown, separate from the polling timer above.
     */
    CountDownTimer timer;
    LinearLayout ll_vloice, ll_text;
    /**
     * Set on the first call to startChatActivity and never cleared, so later answers are ignored.
     */
    private boolean chatStarted;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waiting_activity);

        init();
        initData();
        initProgress();
    }

    private void initProgress() {
        ProgressBar spinkit = findViewById(R.id.spin_kit);
        pulse = new Pulse();
        pulse.setColor(Color.parseColor("#fffeb055"));
        spinkit.setIndeterminateDrawable(pulse);
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; leaving goes through the same confirmation as
        // the title bar and the cancel button.
        exitShow();
    }

    public void exitShow() {
        // The first button's listener is empty. Only the second button acts, by cancelling the
        // match, and the screen closes only after the server accepts that.
        ConfirmDialogUtil.createDialog(this, "提示", "是否退出匹配退款", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, "退出匹配", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelMatch();
            }
        });
    }

    private String getOrderNo() {
        // Returns null when the starting intent lacks the extra. The receiver calls equals on this
        // value and the requests send it, so the screen expects to be started through
        // getStartIntent or with the extra set.
        return getIntent().getStringExtra("orderNo");
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the accept action, and only when the message names this screen's
            // order. It then refreshes the detail from the server, so the lawyer id comes from the
            // server rather than from the push.
            if (PushActionEnum.ACCEPT_OERDE.getAction().equals(intent.getAction())) {
                if (getOrderNo().equals(intent.getStringExtra("msg")))
                    showOrderDetail();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(PushActionEnum.ACCEPT_OERDE.getAction());
        // Registered here and unregistered in onPause, so pushes are handled only while the screen
        // is in front. The two calls must stay paired, because unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    private void init() {
        mTitleBar = findViewById(R.id.tb_titlebar);
        mTitleBar.setTitle("匹配", ITitleBarLayout.POSITION.MIDDLE);
        mTitleBar.setLeftIcon(R.drawable.gray_left);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitShow();
            }
        });

        ll_vloice = findViewById(R.id.ll_vloice);
        ll_text = findViewById(R.id.ll_text);
        mTitleBar.getRightIcon().setVisibility(View.GONE);
        btn_cancel = findViewById(R.id.btn_cancel);
        // The first fetch happens immediately rather than waiting for the first tick.
        showOrderDetail();
        // 3 * 60 * 1000 = 180000 ms in 3000 ms steps gives roughly 60 polls over three minutes.
        // onFinish is empty, so after that only pushes can still trigger a fetch.
        countDownTimer = new CountDownTimer(3 * 60 * 1000, 3 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showOrderDetail();
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    public static Intent getStartIntent(Context context, String orderNo) {
        Intent intent = new Intent();
        intent.setClass(context, WaitingActivity.class);
        intent.putExtra("orderNo", orderNo);
        return intent;
    }

    private void showOrderDetail() {

        // Asks the server for the order detail by order number; the response is parsed as
        // BaseEntity<OrderInfoVo>.
        OkHttpUtils.get().url(Constants.SHOW_ORDER_DETAIL)
                .addParams("orderNo", getOrderNo())
                .build()
                .execute(new JsonStringCallback<OrderInfoVo>(this, new TypeToken<BaseEntity<OrderInfoVo>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(BaseEntity<OrderInfoVo> result) {
                        OrderInfoVo orderInfoVo = result.getData();
                        // The layout is updated on every answer, before the lawyer check, so the
                        // right section shows even while no lawyer has taken the order.
                        WaitingActivity.this.setData(orderInfoVo);

                        // A null or empty lawyer id means the order is still unmatched. Any
                        // non-empty id starts the chat, and repeated answers are absorbed by the
                        // chatStarted flag.
                        if (result.getData().getOrder().getLawyerId() != null && result.getData().getOrder().getLawyerId().length() > 0) {
                            startChatActivity(orderInfoVo);
                        }
                    }
                });
    }

    private void setData(OrderInfoVo orderInfoVo) {
        // Both checks compare the order source with enum values; a source matching neither leaves
        // both sections as they were.
        if (orderInfoVo.getOrder().getOrderSource() == OrderSourceEnum.YUYINKUANWEN.getValue().intValue()) {
            ll_vloice.setVisibility(View.VISIBLE);
            ll_text.setVisibility(View.GONE);

        }

        if (orderInfoVo.getOrder().getOrderSource() == OrderSourceEnum.KUAISUZIXUN.getValue().intValue()) {
            ll_vloice.setVisibility(View.GONE);
            ll_text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog countdown starts at countdownSeconds. secondsLeft is reset to it each time the
     * dialog opens, so a second dialog restarts from 90.
     */
    private int countdownSeconds = 90;
    private int secondsLeft = countdownSeconds;

    /**
     * Builds a centred dialog describing the matched lawyer, with confirm and cancel buttons and a
     * countdown that cancels the match when it runs out.
     */
    private void showDialog(OrderInfoVo orderInfoVo) {
        DialogPlusBuilder builder = DialogPlus.newDialog(this);

        ViewHolder viewHolder = new ViewHolder(R.layout.dialog_match_lawer);

        builder.setGravity(Gravity.CENTER)
                .setContentBackgroundResource(R.color.dialog_bg)
                .setContentHolder(viewHolder);

        builder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {

                int id = view.getId();
                if (id == R.id.btn_cancel) {
                    // The cancel button asks again. Only confirming stops both timers, cancels the
                    // match and dismisses this dialog.
                    ConfirmDialogUtil.createDialog(WaitingActivity.this, "提示", "是否退出匹配退款", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, "退出匹配退款", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (countDownTimer != null)
                                countDownTimer.cancel();

                            if (timer != null)
                                timer.cancel();

                            cancelMatch();

                            plus.dismiss();
                        }
                    });

                    LogsUtil.i("dsy", "lawer service dialog pay now clicked");


                } else if (id == R.id.btn_confirm) {
                    // Both timers are stopped before the chat starts, so neither another poll nor
                    // the countdown's expiry fires after the user confirms.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }

                    if (timer != null)
                        timer.cancel();

                    WaitingActivity.this.startChatActivity(orderInfoVo);
                }
            }
        });
        plus = builder.create();
        plus.show();

        View view = builder.getHolder().getInflatedView();

        tv_progress = view.findViewById(R.id.tv_progress);


        TextView lawer_name = view.findViewById(R.id.lawer_name);
        lawer_name.setText(orderInfoVo.getLawyerInfo().getName());

        TextView lvshishiwusuo_tv = view.findViewById(R.id.lvshishiwusuo_tv);
        lvshishiwusuo_tv.setText(orderInfoVo.getLawyerInfo().getWorkFirm());


        TextView realm1_tv, realm2_tv, realm3_tv;
        realm1_tv = view.findViewById(R.id.realm1_tv);
        realm2_tv = view.findViewById(R.id.realm2_tv);
        realm3_tv = view.findViewById(R.id.realm3_tv);

        // Expects at least three realm entries; fewer makes get throw IndexOutOfBoundsException.
        realm1_tv.setText(orderInfoVo.getRealm().get(0));
        realm2_tv.setText(orderInfoVo.getRealm().get(1));
        realm3_tv.setText(orderInfoVo.getRealm().get(2));


        GlideEngine.loadCircleImage(view.findViewById(R.id.lvshi_header_iv), orderInfoVo.getLawyerInfo().getHeadImg());
        TextView years_tv = view.findViewById(R.id.years_tv);
        years_tv.setText(String.valueOf(orderInfoVo.getLawyerInfo().getYears()));

        TextView rate_precent = view.findViewById(R.id.rate_precent_tv);
        // The rate is a fraction, scaled to a percentage and truncated by longValue: 0.987 becomes
        // 98.7 and is shown as "98%".
        rate_precent.setText((orderInfoVo.getLawyerInfo().getAppraisalRate().multiply(new BigDecimal("100"))).longValue() + "%");

        TextView local_tv = view.findViewById(R.id.local_tv);

        local_tv.setText(orderInfoVo.getProvince());

        // The progress bar is looked up in the activity's layout, not in the dialog view like the
        // fields above.
        RoundProgressBar roundProgressBar = findViewById(R.id.roundProgressBar1);
        roundProgressBar.setProgress(100);

        secondsLeft = countdownSeconds;
        // Runs 100 seconds in 1-second ticks. Each tick, while the bar is above 1, lowers the bar
        // by one and shows secondsLeft before decrementing it, so the first tick shows "90S" and
        // the bar moves from 100 toward 1. When the full 100 seconds pass, onFinish cancels the
        // match.
        timer = new CountDownTimer(100 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (roundProgressBar.getProgress() > 1) {
                    roundProgressBar.setProgress(roundProgressBar.getProgress() - 1);
                    tv_progress.setText(secondsLeft + "S");
                    secondsLeft--;
                }
            }

            @Override
            public void onFinish() {
                cancelMatch();
            }
        };
        timer.start();
    }

    private void closeOrder() {

        // Posts the close request for this order and, on success, dismisses the lawyer dialog if
        // one was built; nothing else on the screen changes.
        OkHttpUtils.post().url(Constants.CLOSE_MATCH)
                .addParams("orderNo", getOrderNo())
                .build().execute(new JsonStringCallback(WaitingActivity.this, new TypeToken<BaseEntity>() {
        }.getType()) {
            @Override
            public void onSuccess(BaseEntity data) {
                if (plus != null)
                    plus.dismiss();
            }
        });
    }

    private void cancelMatch() {

        // Sends the user id with the order number. finish is called only from onSuccess, so a
        // failed request leaves the screen open.
        OkHttpUtils.post().url(Constants.CANCEL_MATCH)
                .addParams("userId", UserInfo.getInstance().getUserId())
                .addParams("orderNo", getOrderNo())
                .build().execute(new JsonStringCallback(WaitingActivity.this, new TypeToken<BaseEntity>() {
        }.getType()) {
            @Override
            public void onSuccess(BaseEntity data) {
                finish();
            }
        });
    }

    private void startChatActivity(OrderInfoVo orderInfoVo) {
        // Only the first answer that finds a lawyer starts the order; answers already on their way
        // (the first load, a tick, a push) then change nothing.
        if (chatStarted) {
            return;
        }
        chatStarted = true;
        // Polling stops at once, before the start request returns, so no further details are
        // fetched meanwhile.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Uses the order number from the fetched detail rather than the intent extra.
        OkHttpUtils.post().url(Constants.START_ORDER)
                .addParams("orderNo", orderInfoVo.getOrder().getOrderNo())
                .build()
                .execute(new JsonStringCallback<TimeEntity>(WaitingActivity.this, new TypeToken<BaseEntity<TimeEntity>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(BaseEntity<TimeEntity> result) {
                        // The chat is set up as a one-to-one conversation with the lawyer id as
                        // peer. It carries the service time returned by the start request, plus
                        // the order number and the lawyer's name.
                        ChatInfo chatInfo = new ChatInfo();
                        chatInfo.setTime(result.getData().getServiceTime());
                        chatInfo.setType(V2TIMConversation.V2TIM_C2C);
                        chatInfo.setId(orderInfoVo.getOrder().getLawyerId());
                        chatInfo.setOrderNo(orderInfoVo.getOrder().getOrderNo());
                        chatInfo.setChatName(orderInfoVo.getLawyerInfo().getName());

                        Intent intent;
                        // Text consultations open ChatActivity and voice ones open
                        // LawerVoicveActivity. The intent is built against the application
                        // instance and carries FLAG_ACTIVITY_NEW_TASK.
                        if (orderInfoVo.getOrder().getOrderSource() == OrderSourceEnum.KUAISUZIXUN.getValue().intValue()) {
                            intent = new Intent(DemoApplication.instance(), ChatActivity.class);
                            intent.putExtra("chatInfo", chatInfo);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            WaitingActivity.this.startActivity(intent);
                        } else if (orderInfoVo.getOrder().getOrderSource() == OrderSourceEnum.YUYINKUANWEN.getValue().intValue()) {
                            intent = new Intent(DemoApplication.instance(), LawerVoicveActivity.class);
                            intent.putExtra("chatInfo", chatInfo);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            WaitingActivity.this.startActivity(intent);
                        }
                        // Runs for any source, so this screen closes even when neither branch
                        // opened a screen.
                        finish();
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
        // Cancelling the polling timer here covers every path that closes the screen, including
        // cancelMatch and startChatActivity.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also cancelled here for destruction that does not go through finish.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the cancel button is handled, and it leads to the same confirmation as Back.
        if (id == R.id.btn_cancel) {
            exitShow();
        }
    }

    private void initData() {
    }
}

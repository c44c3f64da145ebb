/*
 * Shows a quick-consultation screen. The user describes a problem, picks a realm from a grid
 * loaded from the server, and goes on to SusongPayActivity to pay. onCreate binds the views,
 * starts the realm request and the coupon query, and reads two product prices: type 1 gives the
 * base 5-minute price and type 2 the urgent surcharge. The realm response fills relamEntityList
 * and relamListAdeter, and the pay click uses the adapter's selected position to pick a
 * RelamEntity. The coupon callback fills youhuiPrice and couponUid, and a close.activity broadcast
 * finishes the screen while the receiver is registered between onCreate and onDestroy.
 */
package qiya.tech.dada.user.ac;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.classichu.lineseditview.LinesEditView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.secure.android.common.util.LogsUtil;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import qiya.tech.dada.user.BaseActivity;
import qiya.tech.dada.user.R;
import qiya.tech.dada.user.ac.susong.SusongPayActivity;
import qiya.tech.dada.user.chat.ChatActivity;
import qiya.tech.dada.user.conversation.CommonRequestApiUtil;
import qiya.tech.dada.user.conversation.CouponUtil;
import qiya.tech.dada.user.conversation.OrderSourceEnum;
import qiya.tech.dada.user.conversation.PageTypeEnum;
import qiya.tech.dada.user.conversation.PayUtil;
import qiya.tech.dada.user.conversation.ProductAmountBase;
import qiya.tech.dada.user.conversation.SubTypeOfOrderEnum;
import qiya.tech.dada.user.conversation.UserCouponBase;
import qiya.tech.dada.user.model.BaseEntity;
import qiya.tech.dada.user.utils.ButtonUtil;
import qiya.tech.dada.user.utils.Constants;
import qiya.tech.dada.user.utils.DialogUtil;

public class QuickActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = QuickActivity.class.getSimpleName();
    private LinearLayoutManager mLayoutManager;
    private TimeLineAdapter mAdapter;
    /**
     * Base price in whole units, taken from kuanwenProductAmount in onCreate and sent unchanged as
     * the totalPrice extra. The urgent and coupon choices travel separately as the is_jiaji and
     * is_youhui flags.
     */
    private Integer totalPrice;

    private LinesEditView kuanwen_desc_textView;
    /**
     * Realm list from the last successful response. The pay click indexes it by the adapter's
     * selected position, so it must stay in step with the list handed to relamListAdeter.
     */
    private List<RelamEntity> relamEntityList;
    ProductAmountBase jiajiProductAmount = null;

    ProductAmountBase kuanwenProductAmount = null;

    private GridView relam;
    private TitleBarLayout mTitleBar;
    private RecyclerView recyclerView;
    private List<V2TIMFriendApplication> mList = new ArrayList<>();
    RelamListAdeter relamListAdeter;
    private BroadcastReceiver closeReceiver;
    private Button lianxi_kefu_btn;

    private TextView jiaji_desc_textView;
    private TextView kuanwen_price_TextView;
    private LinearLayout wenxin_layout;
    private CheckBox youhui_checkbox;
    private CheckBox jiaji_checkbox;
    private LinearLayout yh_ll;
    /**
     * Discount amount of the first coupon. It stays 0 until the coupon callback stores another
     * value, and 0 means the discount text is never written.
     */
    private Integer youhuiPrice=0;
    /**
     * Uid of the coupon whose amount is in youhuiPrice. It is null when no coupon was loaded, and
     * it is passed as-is in the couponUid extra.
     */
    private String couponUid;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_activity);

        // init() must run before initData(), because the realm request's onResponse sets its
        // adapter on the relam grid that init() binds.
        init();
        initData();
        kuanwen_price_TextView = findViewById(R.id.kuanwen_price_TextView);
        jiaji_desc_textView = findViewById(R.id.jiaji_desc_textView);
        kuanwen_desc_textView = findViewById(R.id.kuanwen_desc_textView);
        lianxi_kefu_btn = findViewById(R.id.lianxi_kefu_btn);
        wenxin_layout = findViewById(R.id.wenxin_layout);
        youhui_textView = findViewById(R.id.youhui_textView);
        jiaji_checkbox = findViewById(R.id.jiaji_checkbox);
        youhui_checkbox = findViewById(R.id.youhui_checkbox);
        wenxin_textView = findViewById(R.id.wenxin_textView);
        yh_ll = findViewById(R.id.yh_ll);
        // Both prices are read synchronously and used at once, so getMoney() must return non-null
        // for type 2 (surcharge text) and type 1 (base price).
        jiajiProductAmount =  CommonRequestApiUtil.getProductAmountBaseByType(2);
        kuanwenProductAmount = CommonRequestApiUtil.getProductAmountBaseByType(1);
        // intValue() drops any fraction, so a money of 30 gives the label 30元/5分钟.
        String str = kuanwenProductAmount.getMoney().intValue()+"元/5分钟";
        kuanwen_price_TextView.setText(str);
        String   jiaji = "  加"+jiajiProductAmount.getMoney().intValue() +"元加急费，优先派送大律师";
        jiaji_desc_textView.setText(jiaji);
        // youhuiPrice starts at 0, so the discount text is written here only if the coupon
        // callback has already stored a nonzero amount.
        if (youhuiPrice.intValue()!=0){
        youhui_textView.setText("-"+youhuiPrice+"元");}
        lianxi_kefu_btn.setOnClickListener(this);
        wenxin_layout.setOnClickListener(this);
        // The base price alone: for a money of 30 this is 30, whatever the checkboxes show.
        totalPrice = kuanwenProductAmount.getMoney().intValue();
        youhui_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        jiaji_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        // A broadcast with action close.activity, from a sender holding PayUtil.CLOSE_PERMISSION,
        // finishes this screen. The receiver is kept in closeReceiver so onDestroy can unregister
        // the same instance.
        registerReceiver(closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        }, new IntentFilter("close.activity"), PayUtil.CLOSE_PERMISSION, null);
        // Both options start unchecked, so is_jiaji and is_youhui are 0 unless the user ticks
        // them.
        youhui_checkbox.setChecked(false);
        jiaji_checkbox.setChecked(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. The receiver must be registered exactly once
        // before this call, because unregistering an unknown receiver throws
        // IllegalArgumentException.
        unregisterReceiver(closeReceiver);
    }

    /**
     * Binds the realm grid that the realm response later fills, and sets up the title bar so its
     * left icon finishes the screen.
     */
    private void init() {
        relam=findViewById(R.id.gr_relam);

        mTitleBar = findViewById(R.id.tb_titlebar);
        mTitleBar.setLeftIcon(R.drawable.gray_left);
        mTitleBar.setTitle("快速咨询", ITitleBarLayout.POSITION.MIDDLE);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleBar.getRightIcon().setVisibility(View.GONE);//隐藏右侧按钮图片
    }

    /**
     * Starts the realm request, then calls getUserCoupon() right after the request is started
     * rather than from its callback.
     */
    private void initData() {
        OkHttpUtils.get().url(Constants.REALM_GETALL).build().execute(new StringCallback() {
            @Override
            public void onError(Call call,final Exception e, int id) {
                // Dismisses the loading dialog that onBefore opened, so a network failure does not
                // leave it on screen.
                LogsUtil.e("zcy","获取领域信息出错"+e.getMessage());
                ToastUtil.toastLongMessage("获取领域信息出错"+e.getMessage());
                DialogUtil.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson=new Gson();
                // Gson returns null for an empty body, and that case is reported as a server
                // error. A code of 200 means success; any other code shows the server's msg.
                BaseEntity<List<RelamEntity>> baseEntity=gson.fromJson(response,new TypeToken<BaseEntity<List<RelamEntity>>>(){}.getType());
                if (baseEntity == null) {
                    DialogUtil.dismiss();
                    ToastUtil.toastLongMessage(R.string.default_toast_server_back_error);
                    return;
                }
                if (200==baseEntity.getCode()){
                    DialogUtil.dismiss();
                    relamEntityList = baseEntity.getData();
                    // The adapter and relamEntityList come from the same getData() result, so a
                    // grid position picked here is also a valid index into the list.
                    relamListAdeter =new RelamListAdeter(QuickActivity.this, baseEntity.getData());
                    relam.setAdapter(relamListAdeter);
                    relam.deferNotifyDataSetChanged();
                    relam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The selection is held in the adapter, and notifyDataSetChanged makes
                            // the grid rebind its cells with the new selected position.
                            relamListAdeter.setSelectPosition(position);
                            relamListAdeter.notifyDataSetChanged();
                        }
                    });
                } else{
                    DialogUtil.dismiss();
                    ToastUtil.toastLongMessage(baseEntity.getMsg());
                                    }
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // Shown just before the request is sent; every branch of onError and onResponse
                // dismisses it again.
                DialogUtil.show(QuickActivity.this,true,"正在请求数据...");
            }
        });
        getUserCoupon();
    }

    @SuppressLint("SetTextI18n")
    public void getUserCoupon() {
        CouponUtil.requestQueryCouponApi(this, new CouponUtil.CouponCallback() {
            @Override
            public void onCouponsLoaded(List<UserCouponBase> couponBaseList) {
                if (couponBaseList != null && couponBaseList.size() > 0){
                    UserCouponBase base = couponBaseList.get(0);
                    youhuiPrice = base.getMoney().intValue();
                    couponUid = base.getUid();
                    if (youhuiPrice.intValue()!=0){
                        youhui_textView.setText("-"+ youhuiPrice+"元");}
                    if (youhuiPrice.intValue()==0){
                        yh_ll.setVisibility(View.GONE);
                    }
                }else {
                    yh_ll.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();

    }
    private TextView youhui_textView;
    private TextView wenxin_textView;

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The customer-service button opens a one-to-one chat, the notice layout opens
        // WenxinTextActivity, and go_pay validates before opening the pay screen.
        switch (v.getId()) {
            case R.id.lianxi_kefu_btn:
                // The chat target is the fixed id customerService, passed to ChatActivity as a
                // ChatInfo under the chatInfo extra.
                ChatInfo kefuInfo = new ChatInfo();
                kefuInfo.setType(V2TIMConversation.V2TIM_C2C);
                kefuInfo.setId("customerService");
                kefuInfo.setChatName("客服");
                Intent kefuChat = new Intent(this, ChatActivity.class);
                kefuChat.putExtra("chatInfo", kefuInfo);
                startActivity(kefuChat);
                break;
            case R.id.wenxin_layout:
                Intent intent = new Intent(this, WenxinTextActivity.class);
                startActivity(intent);
                break;
            case R.id.go_pay:
                // validateOK() runs first, so the adapter exists and has a selection before
                // getSelectPosition() is used. Because of short-circuit evaluation,
                // ButtonUtil.isNotFastClick() is asked only after validation passes.
                if (validateOK() && ButtonUtil.isNotFastClick()){
                    int relamPosition = relamListAdeter.getSelectPosition();
                    RelamEntity relamEntity = relamEntityList.get(relamPosition);
                    String contentText = kuanwen_desc_textView.getContentText();
                    Intent intent1 = new Intent();
                    intent1.setClass(this, SusongPayActivity.class);
                    //付款页面使用的 pagetype类型
                    intent1.putExtra("pageType", PageTypeEnum.HOME_TUWENKUANWEN.getValue());

                    intent1.putExtra("totalPrice", totalPrice);
                    intent1.putExtra("desc", contentText);
                    intent1.putExtra("relamId", relamEntity.getUid());
                    //几个类型的大标题的id
                    intent1.putExtra("serviceType", OrderSourceEnum.KUAISUZIXUN.getValue());
                    //几个类型的大标题和小标题的值
                    intent1.putExtra("serviceSubType", SubTypeOfOrderEnum.HOME_KUAIWEN_TIME.getValue());
                    //类型的文案
                    intent1.putExtra("serviceTypeDesc", OrderSourceEnum.KUAISUZIXUN.getDesc());
                    intent1.putExtra("serviceSubTypeDesc", "5分钟");
                    // Checkbox states are sent as the ints 1 or 0 rather than as booleans.
                    intent1.putExtra("is_jiaji", jiaji_checkbox.isChecked() ? 1 : 0);
                    intent1.putExtra("is_youhui", youhui_checkbox.isChecked() ? 1 : 0);
                    // Sent whether or not the coupon box is ticked, and may be null when no coupon
                    // was loaded.
                    intent1.putExtra("couponUid",couponUid);
                    startActivity(intent1);
                }
        }
    }

    /**
     * The description must be non-empty; TextUtils.isEmpty rejects both null and "". A realm must
     * also be selected, where -1 (or no realms loaded yet) means none. The method stops at the
     * first failure and shows a short toast.
     */
    private boolean validateOK() {
        String desc = kuanwen_desc_textView.getContentText();
        if (TextUtils.isEmpty(desc)) {
            ToastUtil.toastShortMessage("问题描述不能为空");
            return false;
        }
        if (relamListAdeter == null || relamListAdeter.getSelectPosition()==-1)
        {
            ToastUtil.toastShortMessage("请选择问题领域");
            return false;
        }
        return true;
    }
}

/*
 * Shows the voice quick-question screen. The user picks a realm from a grid loaded from the
 * server, may tick the urgent option, and goes on to SusongPayActivity. Prices come from
 * CommonRequestApiUtil: type 5 gives the 10-minute voice price and type 2 the surcharge, and both
 * are shown before the realm request starts. The realm response fills relamEntityList and
 * relamListAdeter, and the pay click uses the adapter's selected position. There is no description
 * or coupon step, and a close.activity broadcast finishes the screen between onCreate and
 * onDestroy.
 */
package qiya.tech.dada.user.ac;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import qiya.tech.dada.user.conversation.OrderSourceEnum;
import qiya.tech.dada.user.conversation.PageTypeEnum;
import qiya.tech.dada.user.conversation.PayUtil;
import qiya.tech.dada.user.conversation.ProductAmountBase;
import qiya.tech.dada.user.conversation.SubTypeOfOrderEnum;
import qiya.tech.dada.user.model.BaseEntity;
import qiya.tech.dada.user.utils.ButtonUtil;
import qiya.tech.dada.user.utils.Constants;
import qiya.tech.dada.user.utils.DialogUtil;

public class VoiceActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = VoiceActivity.class.getSimpleName();
    private LinearLayoutManager mLayoutManager;
    private TimeLineAdapter mAdapter;
    /**
     * Base voice price in whole units, sent unchanged as the totalPrice extra; the urgent choice
     * travels separately as is_jiaji.
     */
    private Integer totalPrice;
    private TextView jiaji_desc_textView;
    /**
     * Realm list from the last successful response, indexed by the adapter's selected position
     * when paying.
     */
    private List<RelamEntity> relamEntityList;
    ProductAmountBase jiajiProductAmount = null;
    ProductAmountBase yuyinProductAmount = null;

    private GridView relam;
    private TitleBarLayout mTitleBar;
    private RecyclerView recyclerView;
    private List<V2TIMFriendApplication> mList = new ArrayList<>();
    RelamListAdeter relamListAdeter;
    private BroadcastReceiver closeReceiver;
    private Button lianxi_kefu_btn;
    private LinearLayout wenxin_layout;
    private TextView yuyin_price_TextView;
    private CheckBox jiaji_checkbox;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_activity);
        // Both prices are read synchronously and used at once, so getMoney() must return non-null
        // for type 2 (surcharge text) and type 5 (voice price).
        jiajiProductAmount =  CommonRequestApiUtil.getProductAmountBaseByType(2);
        yuyinProductAmount = CommonRequestApiUtil.getProductAmountBaseByType(5);
        yuyin_price_TextView = findViewById(R.id.yunyin_price_textView);
        jiaji_desc_textView = findViewById(R.id.jiaji_desc_textView);
        jiaji_checkbox = findViewById(R.id.jiaji_checkbox);
        wenxin_layout = findViewById(R.id.wenxin_layout);
        lianxi_kefu_btn = findViewById(R.id.lianxi_kefu_btn);
        lianxi_kefu_btn.setOnClickListener(this);
        // intValue() drops any fraction, so a money of 45 gives the label 45元/10分钟.
        String str = yuyinProductAmount.getMoney().intValue()+"元/10分钟";
        yuyin_price_TextView.setText(str);
        String   jiaji = "  加"+jiajiProductAmount.getMoney().intValue() +"元加急费，优先派送大律师";
        jiaji_desc_textView.setText(jiaji);
        // init() must run before initData(), because onResponse sets the adapter on the relam grid
        // that init() binds.
        init();
        initData();
        wenxin_layout.setOnClickListener(this);
        // The base price alone: for a money of 45 this is 45, with or without the urgent box
        // ticked.
        totalPrice = yuyinProductAmount.getMoney().intValue();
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
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, which must have happened exactly once, since
        // unregistering an unknown receiver throws IllegalArgumentException.
        unregisterReceiver(closeReceiver);
    }

    /**
     * Binds the realm grid that the realm response later fills, and sets up the title bar so its
     * left icon finishes the screen.
     */
    private void init() {
        relam=findViewById(R.id.gr_relam);

        mTitleBar = findViewById(R.id.tb_titlebar);
        mTitleBar.setTitle("语音快问", ITitleBarLayout.POSITION.MIDDLE);
        mTitleBar.setLeftIcon(R.drawable.gray_left);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleBar.getRightIcon().setVisibility(View.GONE);//隐藏右侧按钮图片
    }

    private void initData() {
        // The loading dialog opened in onBefore is dismissed on error, on a null body, and on both
        // the success and failure codes.
        OkHttpUtils.get().url(Constants.REALM_GETALL).build().execute(new StringCallback() {
            @Override
            public void onError(Call call,final Exception e, int id) {
                ToastUtil.toastLongMessage("接口出错"+e.getMessage());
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
                    // selected grid position is a valid index into the list.
                    relamListAdeter =new RelamListAdeter(VoiceActivity.this, baseEntity.getData());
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
                // Shown just before the request is sent; every path of onError and onResponse
                // dismisses it.
                DialogUtil.show(VoiceActivity.this,true,"正在请求数据...");
            }
        });
    }

    @Override
    public void finish() {
        super.finish();

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The customer-service button opens a one-to-one chat, the notice layout opens
        // WenxinActivity, and go_pay validates before opening the pay screen.
        switch (v.getId()) {
            case R.id.lianxi_kefu_btn:
                ChatInfo  kefuInfo = new ChatInfo();
                kefuInfo.setType(V2TIMConversation.V2TIM_C2C);
                // The chat target is the fixed id customerService, passed to ChatActivity as a
                // ChatInfo under the chatInfo extra.
                kefuInfo.setId("customerService");
                kefuInfo.setChatName("客服");
                Intent   kefuChat = new Intent(this, ChatActivity.class);
                kefuChat.putExtra("chatInfo",kefuInfo);
                startActivity(kefuChat);
                break;
            case R.id.wenxin_layout:
                Intent  intent = new Intent(this,WenxinActivity.class);
                startActivity(intent);
                break;
            case R.id.go_pay:
                // validateOK() runs first, so the adapter exists and has a selection before
                // getSelectPosition() is used; ButtonUtil.isNotFastClick() is asked only when
                // validation passes.
                if (validateOK() && ButtonUtil.isNotFastClick()){
                    int relamPosition = relamListAdeter.getSelectPosition();
                    RelamEntity relamEntity = relamEntityList.get(relamPosition);
                    Intent  intent1 = new Intent();
                    intent1.setClass(this, SusongPayActivity.class);
                    //付款页面使用的 pagetype类型

                    intent1.putExtra("pageType",PageTypeEnum.HOME_YUYINKUANWEN.getValue());
                    intent1.putExtra("totalPrice",totalPrice);
                    intent1.putExtra("relamId",relamEntity.getUid());
                    //几个类型的大标题的id
                    intent1.putExtra("serviceType", OrderSourceEnum.YUYINKUANWEN.getValue());
                    intent1.putExtra("serviceTypeDesc", OrderSourceEnum.YUYINKUANWEN.getDesc());
                    //几个类型的大标题和小标题的值
                    intent1.putExtra("serviceSubType", SubTypeOfOrderEnum.HOME_YUYIN_TIME.getValue());
                    intent1.putExtra("serviceSubTypeDesc", "10分钟");

                    // The urgent choice is sent as 1 or 0. This screen sends no desc, is_youhui or
                    // couponUid extras.
                    intent1.putExtra("is_jiaji",jiaji_checkbox.isChecked()?1:0);
                    startActivity(intent1);
                }
        }
    }

    /**
     * Checks only the realm: a null adapter (list not loaded yet) or a selection of -1 fails with
     * a short toast.
     */
    private boolean validateOK() {

        if (relamListAdeter == null || relamListAdeter.getSelectPosition()==-1)
        {
            ToastUtil.toastShortMessage("请选择问题领域");
            return false;
        }
        return true;
    }
}

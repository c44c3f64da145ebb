/*
 * Shows the payment page for one order and starts payment for it. The screen takes a chat order
 * message from its intent and fetches the matching order by number. The Pay button stays disabled
 * until that order loads and is still awaiting payment. Paying needs the agreement box ticked and
 * a payment type chosen. The order source then picks which screen PayUtil opens after a successful
 * payment. A permission-guarded "close.activity" broadcast closes the page, first sending a custom
 * IM message to the order's lawyer when the chat message type is null or 0.
 */
package qiya.tech.dada.user.ac.susong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import qiya.tech.dada.user.BaseActivity;
import qiya.tech.dada.user.R;
import qiya.tech.dada.user.ac.ProductOrderVo;
import qiya.tech.dada.user.conversation.OrderSourceEnum;
import qiya.tech.dada.user.conversation.PayStatusEnum;
import qiya.tech.dada.user.conversation.PayUtil;
import qiya.tech.dada.user.dialog.ConfirmDialogUtil;
import qiya.tech.dada.user.helper.CustomOderMessage;
import qiya.tech.dada.user.login.EasyWebActivity;
import qiya.tech.dada.user.model.BaseEntity;
import qiya.tech.dada.user.utils.ButtonUtil;
import qiya.tech.dada.user.utils.Constants;
import qiya.tech.dada.user.utils.JsonStringCallback;

public class OrderPayActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarLayout mTitleBar;
    private String orderNo;
    private ImageButton payNowBtn;
    private TextView xieyi;
    private CheckBox agree;
    private TextView   pay_text;
    private ProductOrderVo productOrderVo;
    private Integer payType;
    private Integer jiaJi = 0;
    CustomOderMessage orderMessage = new CustomOderMessage();

    private int serviceTime = -1;
    private Integer jiaJiFee = 6;
    private Integer amount = 0;
    private Integer youhuiAmount = jiaJi;
    private Integer pageType;

    private TextView product_title_textView ;
    private TextView product_fee_textView ;
    private RadioGroup paytype_group;
    private TextView total_price_Display2 ;
    private BroadcastReceiver closeReceiver;

    /**
     * Starts the page from TUIKit's application context rather than from the given context. A
     * non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, so the flag is
     * required. The message travels as a Serializable extra under "chatInfo", which onCreate reads
     * back.
     */
    public static void startOrderPayActivity(Context context, CustomOderMessage customOderMessage) {
        Intent intent = new Intent(context, OrderPayActivity.class);
        intent.putExtra("chatInfo", customOderMessage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TUIKit.getAppContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        mTitleBar = findViewById(R.id.group_list_titlebar);
        mTitleBar.setTitle("支付", ITitleBarLayout.POSITION.MIDDLE);
        mTitleBar.setLeftIcon(R.drawable.gray_left);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.getRightIcon().setVisibility(View.GONE);
        Intent intent = getIntent();
        // Replaces the field's default instance with the message passed in. Its order number
        // drives the order fetch below.
        orderMessage = (CustomOderMessage) intent.getSerializableExtra("chatInfo");

        orderNo = orderMessage.getOderNo();

        payNowBtn = findViewById(R.id.paynow_btn);
        payNowBtn.setOnClickListener(this);
        pay_text = findViewById(R.id.pay_text);

        xieyi = findViewById(R.id.xieyi);
        agree = findViewById(R.id.agree);

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("close.activity");
        // Only senders holding PayUtil.CLOSE_PERMISSION can deliver this broadcast. The receiver
        // reads productOrderVo to find the recipient, which is assigned only after the order
        // request below succeeds.
        registerReceiver(closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                V2TIMMessageManager v2TIMMessageManager = V2TIMManager.getMessageManager();
                // For a message type of null or 0, the order message is re-sent to the lawyer with
                // status set to 2 before closing. The page closes whether sending succeeds or
                // fails, and an error also shows its description as a toast. Any other type closes
                // the page at once.
                if (orderMessage.getType() == null || orderMessage.getType() == 0) {
                    orderMessage.setStatus(2);
                    Gson gson = new Gson();
                    String messageJson = gson.toJson(orderMessage);
                    MessageInfoUtil.buildCustomMessage(messageJson);
                    // The IM custom message body is the Gson JSON of the whole order message, as
                    // bytes in the platform default charset.
                    V2TIMMessage v2TIMMessage = v2TIMMessageManager.createCustomMessage((messageJson.getBytes()));
                    V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
                    v2TIMOfflinePushInfo.setTitle("用户已经支付");
                    // Sends directly to the lawyer's user ID with no group, priority 1, and
                    // onlineUserOnly false. The offline push info gives the notification a title.
                    v2TIMMessageManager.sendMessage(v2TIMMessage, productOrderVo.getLawyerId(), null, 1, false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
                        @Override
                        public void onSuccess(V2TIMMessage v2TIMMessage) {
                            finish();
                        }

                        @Override
                        public void onError(int code, String desc) {
                            ToastUtil.toastShortMessage(desc);
                            finish();
                        }

                        @Override
                        public void onProgress(int progress) {
                        }
                    });
                } else {
                    finish();
                }
            }
        }, myIntentFilter, PayUtil.CLOSE_PERMISSION, null);

        // Blocks paying until the order is loaded, because toPay and the dialogs read
        // productOrderVo.
        payNowBtn.setClickable(false);
        // Posts the order number to the order endpoint. JsonStringCallback parses the reply into
        // BaseEntity<ProductOrderVo> using the given TypeToken.
        OkHttpUtils.post()
                .url(Constants.GET_ORDER)
                .addParams("orderNo", orderNo)
                .build()
                .execute(new JsonStringCallback<ProductOrderVo>(this, new com.google.gson.reflect.TypeToken<BaseEntity<ProductOrderVo>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(BaseEntity<ProductOrderVo> body) {
                        productOrderVo = body.getData();
                        // Fills the product views and the agreement link only after the order
                        // arrives. getUIView needs the order's money and description.
                        pageType = productOrderVo.getOrderSource();
                        getUIView();
                        initXieyi();
                        // Only an order in the wait-for-payment state enables the button. Any
                        // other pay status shows the disabled grey style and the already-paid text
                        // instead.
                        if (productOrderVo.getPayStatus() == PayStatusEnum.PAY_WAIT.getValue()) {
                            payNowBtn.setClickable(true);
                        } else {
                            payNowBtn.setBackgroundResource(R.drawable.gray_btn_item);
                            payNowBtn.setClickable(false);
                            pay_text.setText("订单已支付");
                        }

                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(closeReceiver);
    }

    /**
     * Looks up the product views and fills the price with the money value plus the yuan suffix. It
     * also listens for the payment-type choice.
     */
    private void getUIView(){


        product_title_textView =  findViewById(R.id.product_title_textView);
        product_fee_textView = findViewById(R.id.product_fee_textView) ;
        paytype_group = findViewById(R.id.paytype_group);
        product_fee_textView.setText(productOrderVo.getMoney()+"元");
        product_title_textView.setText(productOrderVo.getOrderDesc());
        paytype_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Alipay maps to 1 and WeChat Pay to 2. payType stays null until the user picks
                // one, and validateOK rejects that null.
                if (checkedId == R.id.alipay_radio){
                    payType = 1 ;
                }else if(checkedId == R.id.wechatpay_radio){
                    payType = 2 ;
                }
            }
        });
    }
    /**
     * Builds the agreement sentence with its bracketed title as a tappable, coloured link. Tapping
     * the link opens EasyWebActivity with url and title extras.
     */
    private void initXieyi() {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("我同意《用户服务协议》");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderPayActivity.this, EasyWebActivity.class);
                String url = "http://api.service.example/user/privacyPolicy.html";
                intent.putExtra("url", url);
                String title = "协议";
                intent.putExtra("title", title);
                startActivity(intent);
            }
        };
        spannableString.setSpan(clickableSpan, 3, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        xieyi.setText(spannableString);
        // The colour span is added after the first setText. The second setText below is what shows
        // the coloured text.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fffd8a02")), 3, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the TextView pass taps to the ClickableSpan; without it
        // the link does nothing.
        xieyi.setMovementMethod(LinkMovementMethod.getInstance());
        xieyi.setText(spannableString);
    }

    @Override
    public void onClick(View view) {
        // Routes taps by view ID: the Pay button starts payment, and the question button opens the
        // order-type notes.
        switch (view.getId()) {
            case R.id.paynow_btn:
                toPay();
                break;
            case R.id.questionImgBtn:
                questionClick();
                break;
        }
    }

    /**
     * Checks run in order: the agreement box first, then the payment type. Each failure shows its
     * own toast and returns false.
     */
    private boolean validateOK(){


        if (!agree.isChecked()) {
            ToastUtil.toastShortMessage("需要首先同意用户使用协议");
            return false;
        }
        if(payType == null){
            ToastUtil.toastShortMessage("请选择一个支付方式");
            return false ;
        }
        return true ;
    }

    /**
     * Checks run in order: validation, then ButtonUtil's fast-click guard, which drops repeated
     * taps. Only then is the unified order request made.
     */
    private void toPay() {
        if (!validateOK()) return;
        if (!ButtonUtil.isNotFastClick()) {
            return;
        }else{

            // Lawyer-targeted quick-consult or document orders with a non-empty lawyer ID go to
            // the chat screen after payment. Example: LV_WENSHU with an empty lawyer ID fails this
            // test and every later one, so it reaches the final branch.
            if((productOrderVo.getOrderSource() == OrderSourceEnum.LV_KUAISUZIXUN.getValue() || productOrderVo.getOrderSource() == OrderSourceEnum.LV_WENSHU.getValue()) && productOrderVo.getLawyerId() != null && productOrderVo.getLawyerId().length()>0 ){

                // The amount passed is getMoney().intValue(), so any fractional part is dropped.
                // The target screen is given as a class-name string, followed by the lawyer ID and
                // payType.
                PayUtil.requestUnifiedOrderAndTypeApi(OrderPayActivity.this,productOrderVo.getOrderNo(),productOrderVo.getMoney().intValue(),"支付成功","去咨询","qiya.tech.dada.user.chat.ChatActivity",productOrderVo.getLawyerId(),payType);

            }else if(  productOrderVo.getOrderSource() == OrderSourceEnum.LV_YUYINKUANWEN.getValue()  && productOrderVo.getLawyerId() != null && productOrderVo.getLawyerId().length()>0){
                // A lawyer-targeted voice order that has a lawyer ID opens the lawyer voice screen
                // after payment.
                PayUtil.requestUnifiedOrderAndTypeApi(OrderPayActivity.this,productOrderVo.getOrderNo(),productOrderVo.getMoney().intValue(),"支付成功","去咨询","qiya.tech.dada.user.conversation.LawerVoicveActivity",productOrderVo.getLawyerId(),payType);
            }else if(  productOrderVo.getOrderSource() == OrderSourceEnum.KUAISUZIXUN.getValue() || productOrderVo.getOrderSource() == OrderSourceEnum.YUYINKUANWEN.getValue()   ){
                // Plain quick-consult and voice orders have no fixed lawyer, so payment leads to
                // the waiting screen.
                PayUtil.requestUnifiedOrderAndTypeApi(OrderPayActivity.this,productOrderVo.getOrderNo(),productOrderVo.getMoney().intValue(),"支付成功","去咨询","qiya.tech.dada.user.ac.WaitingActivity",productOrderVo.getLawyerId(),payType);
            }else if(  productOrderVo.getOrderSource() == OrderSourceEnum.GUANSISUSONG.getValue()    ){
                // Lawsuit orders lead to the lawsuit success screen.
                PayUtil.requestUnifiedOrderAndTypeApi(OrderPayActivity.this,productOrderVo.getOrderNo(),productOrderVo.getMoney().intValue(),"支付成功","去咨询","qiya.tech.dada.user.ac.susong.SusongSuccessActivity",productOrderVo.getLawyerId(),payType);
            }else{
                // Any other source passes empty button text and an empty target class.
                PayUtil.requestUnifiedOrderAndTypeApi(OrderPayActivity.this,productOrderVo.getOrderNo(),productOrderVo.getMoney().intValue(),"支付成功","","",productOrderVo.getLawyerId(),payType);
            }
        }
    }



    /**
     * Shows notes that depend on the order source: the lawsuit, quick-consult and lawyer
     * quick-consult notes each use a long dialog. Both buttons use the do-nothing listener, so the
     * dialog only informs.
     */
    private void questionClick() {

        if(productOrderVo.getOrderSource() == OrderSourceEnum.GUANSISUSONG.getValue()){
            ConfirmDialogUtil.createLongDialog(OrderPayActivity.this, "温馨提示", "1、订单提交成功后,平台工作人员可能会通过微信(service_wx)或手机号(13800000000)与您联系，请保持手机畅通。\n" +
                    "2、若委托未达成,加急费将作为前期服务费,不予退还。\n" +
                    "3、案件委托服务，是根据具体需求，匹配相对应的接案律师，不提供法律咨询服务。\n" +
                    "4、为保障您的权益,与接案律师达成委托后,请告知平台,以免发生不必要的纠纷。",
                    "取消", ConfirmDialogUtil.doNothingListener(), "确认", ConfirmDialogUtil.doNothingListener());
        }else if(productOrderVo.getOrderSource() == OrderSourceEnum.KUAISUZIXUN.getValue()){
            ConfirmDialogUtil.createLongDialog(OrderPayActivity.this, "温馨提示", "1、快速咨询按分钟计费， 每分钟1元，最低充值为5元，每一轮咨询时间为5分钟，不足5分钟按5分钟计算。\n" +
                    "2、首次注册用户可获得5元优惠券，首次快速咨询使用优惠券，不足5分钟按5分钟计算。\n" +
                    "3、该服务律师仅对您的咨询做出解答和建议，如需文书合同、案件委托、自助打官司等，律师将为您创建该类订单，需购买后才可开启该类服务。\n" +
                    "4、快速咨询服务，律师仅对您提交的法律问题做出解答，非法律问题律师有权不做解答，且不退回支付金额及优惠券。",
                    "取消", ConfirmDialogUtil.doNothingListener(), "确认", ConfirmDialogUtil.doNothingListener());
        }else if(productOrderVo.getOrderSource() == OrderSourceEnum.YUYINKUANWEN.getValue()){
            // The voice-consult notes have eight items, so both voice sources use the scrolling
            // dialog variant.
            ConfirmDialogUtil.createLongScrollDialog(OrderPayActivity.this, "温馨提示", "1、该项服务使用流量通话，WIFI环境下最佳，请在2分钟内确认”立即咨询律师“后，律师将在5分钟内发起语音通话，请勿退出或关闭APP。\n" +
                    "2、若长时间未接到律师的语音邀请，开始咨询1分钟后请直接催单，一共可催单3次，1分钟后可开始催单，每隔1分钟可催单1次，亦或马上联系客服处理。\n" +
                    "3、语音通话可由律师多次拨打，累积计算时间，不足1分钟按1分钟计算，3天后订单自动结束，请及时完成订单，若订单已开始拨打过，即使未达到通话时长，非通话质量问题，不可申请退款。\n" +
                    "4、如律师已接单但语音未接通，或如律师回复有明显法律错误，可在订单结束后7天内申请退款，满足退款条件的订单，款项将原路退回您的账户，请注意查收。\n" +
                    "5、为保障双方权益以及服务质量，每次通话将做录音，作为售后处理的依据，平台承诺绝不外泄;\n" +
                    "6、请选择信号好的场所接听，平台律师来自全国各地，为保障双方沟通无障碍,请讲普通话;\n" +
                    "7、律师只解答法律相关的问题，非法律问题不做解答，且不支持退款;\n" +
                    "8、如因地域信号问题，影响通话质量，可联系客服，支付发单后，采取其他通话方式解答法律问题，具体可详询在线客服。\n",
                    "取消", ConfirmDialogUtil.doNothingListener(), "确认", ConfirmDialogUtil.doNothingListener());
        }else if(productOrderVo.getOrderSource() == OrderSourceEnum.LV_KUAISUZIXUN.getValue()){
            ConfirmDialogUtil.createLongDialog(OrderPayActivity.this, "温馨提示", "1、本次咨询时长分为1小时和24小时两种，皆可在限定时间内无限次与律师对话。" +
                            "\n2、在每次新开启对话时，咨询时长1小时的，律师需在5分钟内回复，咨询时长24小时的，在工作日9：00-17：00之间律师可在30分钟内回复。" +
                            "\n3、律师未能即时回复或未回复，可在结束订单后7日内在“我的订单”-“已完成”里申请退款，若已经提供服务，则酌情考虑部分退款。" +
                            "\n4、若急需律师回复，可至首页选择【快速咨询】咨询律师。",
                    "取消", ConfirmDialogUtil.doNothingListener(), "确认", ConfirmDialogUtil.doNothingListener());
        }else if(productOrderVo.getOrderSource() == OrderSourceEnum.LV_YUYINKUANWEN.getValue()){
            ConfirmDialogUtil.createLongScrollDialog(OrderPayActivity.this, "温馨提示", "1、该项服务使用流量通话，WIFI环境下最佳，请在2分钟内确认”立即咨询律师“后，律师将在5分钟内发起语音通话，请勿退出或关闭APP。\n" +
                    "2、若长时间未接到律师的语音邀请，开始咨询1分钟后请直接催单，一共可催单3次，1分钟后可开始催单，每隔1分钟可催单1次，亦或马上联系客服处理。\n" +
                    "3、语音通话可由律师多次拨打，累积计算时间，不足1分钟按1分钟计算，3天后订单自动结束，请及时完成订单，若订单已开始拨打过，即使未达到通话时长，非通话质量问题，不可申请退款。\n" +
                    "4、如律师已接单但语音未接通，或如律师回复有明显法律错误，可在订单结束后7天内申请退款，满足退款条件的订单，款项将原路退回您的账户，请注意查收。\n" +
                    "5、为保障双方权益以及服务质量，每次通话将做录音，作为售后处理的依据，平台承诺绝不外泄;\n" +
                    "6、请选择信号好的场所接听，平台律师来自全国各地，为保障双方沟通无障碍,请讲普通话;\n" +
                    "7、律师只解答法律相关的问题，非法律问题不做解答，且不支持退款;\n" +
                    "8、如因地域信号问题，影响通话质量，可联系客服，支付发单后，采取其他通话方式解答法律问题，具体可详询在线客服。\n",
                    "取消", ConfirmDialogUtil.doNothingListener(), "确认", ConfirmDialogUtil.doNothingListener());
        }else{
            // Any source not matched above, including document orders, gets the document-writing
            // notes.
            ConfirmDialogUtil.createLongDialog(OrderPayActivity.this, "温馨提示", "1、该价格为参考价格，具体价格需与律师商议，律师或可根据实际情况再加价，故实际文书价格需以律师的报价为准。\n" +
                            "2、律师有权不回答跟代写文书无关的法律问题。\n" +
                            "3、若服务未达成，可在订单结束后7日内申请退款，款项将原路退回。\n" +
                            "4、文书出现三次（含三次）以上明显法律错误的，可申请退款；\n" +
                            "5、文书首次交付延时的，可申请退款，若因用户原因未能及时回复或说明情况导致延迟交付的，不可申请退款。",
                    "取消", ConfirmDialogUtil.doNothingListener(), "确认", ConfirmDialogUtil.doNothingListener());
        }

    }

}

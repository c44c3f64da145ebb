/*
 * Runs the payment screen for several kinds of legal-service orders. It reads the order details
 * from the launching intent, shows the base price with an optional rush fee and coupon discount,
 * and sends a create-order request through PayUtil once the user has agreed to the terms and
 * picked a payment method. getIntentValue must fill pageType, productPrice and the descriptions
 * before getUIView reads them. amount is a running total shared by the checkbox listeners, the
 * coupon callback and toPay: each tick or untick adds or subtracts a fee or discount rather than
 * recomputing from scratch. pageType decides which extras are read, which rows are hidden, which
 * help text is shown and which success screen the order request names.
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
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.List;
import java.util.UUID;

import qiya.tech.dada.user.BaseActivity;
import qiya.tech.dada.user.R;
import qiya.tech.dada.user.conversation.CouponUtil;
import qiya.tech.dada.user.conversation.OrderSourceEnum;
import qiya.tech.dada.user.conversation.PageTypeEnum;
import qiya.tech.dada.user.conversation.PayUtil;
import qiya.tech.dada.user.conversation.SubTypeOfOrderEnum;
import qiya.tech.dada.user.conversation.UserCouponBase;
import qiya.tech.dada.user.dialog.ConfirmDialogUtil;
import qiya.tech.dada.user.login.EasyWebActivity;
import qiya.tech.dada.user.utils.ButtonUtil;

/**
 * Handles clicks for both the pay button and the question icon through the single onClick switch
 * below.
 */
public class SusongPayActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout yh_ll;
    private TitleBarLayout mTitleBar;
    private TextView product_title_textView,product_fee_textView,coupon_value_display,jiaji_price_textView,total_price_Display;
    private TextView total_price_Display2;
    private RadioGroup paytype_group;
    private ImageView questionImgBtn;
    private CheckBox youhui_checkbox,jiaji_checkbox;
    /**
     * serviceSubType is only read from the intent for the lawyer, chat and two quick-question page
     * types, and stays null for HOME_SUSONG.
     */
    private Integer serviceType,serviceSubType;
    private String orderNo;
    private Integer pageType;
    private String serviceTypeDesc,serviceSubTypeDesc,relamId,relamDesc;
    private String lawyerId;//找律师支付界面用 ，可能为null
    private Double productPrice;
    private LinearLayout jiaji_line_layout,youhui_line_layout;
    private String couponUid;

    /**
     * Both are 0/1 flags: jiaJi follows the rush checkbox and is sent with the order, while youhui
     * is only read from the intent for the quick-question pages and decides whether the coupon box
     * starts ticked.
     */
    private  Integer jiaJi=0,youhui=0;
    /**
     * Mirrors the coupon checkbox and decides whether couponUid is passed to the order request or
     * replaced by null.
     */
    private Boolean shiyongYouhui=false;
    private CheckBox agree;
    private TextView xieyi;
    /**
     * Stays -1 for HOME_SUSONG and for any sub-type that none of the mappings in getIntentValue
     * match.
     */
    private int serviceTime=-1;//支付成功后跳转界面要传递的时间变量

    /**
     * 加急费
     *
     * */
    private Integer jiaJiFee=6;
    /*付款方式*/
    private Integer payType;
    private Integer amount=0;//金额
    private Integer youhuiAmount=0;//优惠金额
    /**
     * Kept in a field so onDestroy can unregister the same receiver instance that onCreate
     * registered.
     */
    private BroadcastReceiver closeReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_susong_pay);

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

        // Must run before getUIView, which reads productPrice, pageType and the descriptions that
        // this call fills in.
        getIntentValue(getIntent());
        /*用户支付按钮 */
        ImageButton paynow_btn = findViewById(R.id.paynow_btn);
        paynow_btn.setOnClickListener(this);

        xieyi=findViewById(R.id.xieyi);
        agree=findViewById(R.id.agree);

        getUIView();
        initXieyi();

        // Called after getUIView, so the coupon callback always finds amount already set to the
        // base price and the listeners already attached.
        getUserCoupon();

        IntentFilter intentFilter = new IntentFilter("close.activity");
        // Because PayUtil.CLOSE_PERMISSION is passed, only broadcasts from senders holding that
        // permission reach this receiver; the null handler delivers onReceive on the main thread.
        registerReceiver(closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将支付界面关闭
                finish();
            }
        }, intentFilter, PayUtil.CLOSE_PERMISSION, null);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; leaving it out would leak the receiver
        // after the activity is gone.
        unregisterReceiver(closeReceiver);
    }

    private void getUIView() {

        yh_ll= findViewById(R.id.yh_ll);
        product_title_textView=findViewById(R.id.product_title_textView);
        product_fee_textView=findViewById(R.id.product_fee_textView);
        youhui_checkbox=findViewById(R.id.youhui_checkbox);
        coupon_value_display=findViewById(R.id.coupon_value_display);
        jiaji_checkbox=findViewById(R.id.jiaji_checkbox);
        jiaji_price_textView=findViewById(R.id.jiaji_price_textView);
        total_price_Display=findViewById(R.id.total_price_Display);
        total_price_Display2=findViewById(R.id.total_price_Display2);
        paytype_group=findViewById(R.id.paytype_group);
        questionImgBtn=findViewById(R.id.questionImgBtn);
        jiaji_line_layout=findViewById(R.id.jiaji_line_layout);
        youhui_line_layout=findViewById(R.id.youhui_line_layout);

        questionImgBtn.setOnClickListener(this);
        //加急费
        jiaji_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // onCheckedChanged fires only when the checked state actually changes, so each
                // addition is paired with one later subtraction; with amount 50 and jiaJiFee 6,
                // ticking gives 56 and unticking gives 50 again.
                if(isChecked){//加急
                    jinErChanged(true);
                    jiaJi=1;
                }else{//非加急
                    jinErChanged(false);
                    jiaJi=0;
                }

                // Both total views are refreshed: one shows the bare number and the other appends
                // the 元 unit.
                total_price_Display.setText(""+amount);
                total_price_Display2.setText(String.valueOf(amount)+"元");

            }
        });
        //优惠券的点击事件
        youhui_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The same add/subtract pairing applies to the coupon; with amount 30 and a coupon
                // worth 5, ticking gives 25 and unticking restores 30.
                if(isChecked){
                    youhui_jinErChanged(true);
                    shiyongYouhui=true;

                }else{
                    youhui_jinErChanged(false);
                    shiyongYouhui=false;

                }
                total_price_Display.setText(""+amount);
                total_price_Display2.setText(String.valueOf(amount)+"元");

            }
        });


    /*根据传递参数，进行相关界面的赋值操作*/
        if(youhuiAmount!=0){//有使用优惠券
            coupon_value_display.setText("-"+youhuiAmount+"元");
        }

        jiaji_price_textView.setText(jiaJiFee+"元");
        // intValue truncates the price, so a totalPrice of 99.9 is shown and charged as 99.
        product_fee_textView.setText(productPrice.intValue()+"元");
        if(TextUtils.isEmpty(serviceSubTypeDesc)){
            product_title_textView.setText(serviceTypeDesc);
        }else{
            product_title_textView.setText(serviceTypeDesc+"("+serviceSubTypeDesc+")");
        }

        jiaji_price_textView.setText(jiaJiFee+"元");
        // The base amount is set only after the listeners are attached but before the checkbox
        // states are forced below, so those forced changes adjust the total starting from this
        // base.
        amount=productPrice.intValue();
        total_price_Display.setText(""+amount);
        total_price_Display2.setText(amount+"元");

            /*选择支付方式*/
        paytype_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.alipay_radio) {
                    payType = 1;

                } else if (checkedId == R.id.wechatpay_radio) {
                    payType = 2;
                }
            }
        });

// At this point youhuiAmount is still 0, so ticking the coupon box leaves amount unchanged but
// sets shiyongYouhui to true.
if(pageType==PageTypeEnum.HOME_SUSONG.getValue()){
    jiaji_line_layout.setVisibility(View.GONE);
    youhui_checkbox.setChecked(true);

}else if(PageTypeEnum.CHAT.getValue()==pageType){
    jiaji_line_layout.setVisibility(View.GONE);
    youhui_line_layout.setVisibility(View.GONE);
    jiaji_checkbox.setChecked(false);
}

// The else branch unticks the rush box, which only changes amount if that box was already ticked.
if(youhui==1){
    youhui_checkbox.setChecked(true);
}else{
    jiaji_checkbox.setChecked(false);
}
// Ticking the box runs the listener, which adds jiaJiFee and sets jiaJi to 1; for example a
// HOME_SUSONG order with totalPrice 100, jiajiFee 20 and is_jiaji 1 shows 120.
if(jiaJi==1){
    jiaji_checkbox.setChecked(true);
}else{
    jiaji_checkbox.setChecked(false);
}
    }
    /**
     * Adds or subtracts jiaJiFee with no bounds check; the totals are refreshed by the caller, not
     * here.
     */
    public void jinErChanged(boolean isJiaji){
        if(isJiaji){
            amount=amount+jiaJiFee;
        }else{
            amount=amount-jiaJiFee;
        }
    }
    /**
     * Adds or subtracts whatever youhuiAmount holds at the moment of the call, so its result
     * depends on whether the coupon callback has already run.
     */
    public void youhui_jinErChanged(boolean isyouhui){
        if(isyouhui){//使用优惠券
            amount=amount-youhuiAmount;
        }else{
            amount=amount+youhuiAmount;
        }
    }
    /**
     * pageType defaults to 0 when the extra is missing, and each branch reads a different set of
     * extras for its page type.
     */
    public   void getIntentValue(Intent intent){
        pageType=intent.getIntExtra("pageType",0);

        if(pageType==PageTypeEnum.LV_SERVICE_PAGE.getValue()
                || pageType==PageTypeEnum.CHAT.getValue()){//找律师界面，聊天界面
            serviceType = intent.getIntExtra("serviceType", 0);
            serviceTypeDesc = intent.getStringExtra("serviceTypeDesc");
            serviceSubType = intent.getIntExtra("serviceSubType", 0);
            //用服务子类型标记时间
            if (serviceSubType == SubTypeOfOrderEnum.SANSHIFENZHONG.getValue())
                serviceTime = 30;
            else if (serviceSubType == SubTypeOfOrderEnum.YIXIAOSHI.getValue())
                serviceTime = 60;
            else if (serviceSubType == SubTypeOfOrderEnum.LIUSHIFENZHONG.getValue())
                serviceTime = 60;
            else if (serviceSubType == SubTypeOfOrderEnum.ERSHISIXIAOSHI.getValue())
                serviceTime = 60 * 24;
            serviceSubTypeDesc = intent.getStringExtra("serviceSubTypeDesc");
            lawyerId = intent.getStringExtra("lawyerId");
            // totalPrice is read here as a double extra, so the sender must put a double under
            // that key.
            productPrice = intent.getDoubleExtra("totalPrice", 0);
        }else if(pageType== PageTypeEnum.HOME_SUSONG.getValue()){//首页送文界面
            serviceType = intent.getIntExtra("serviceType", 0);
            serviceTypeDesc = intent.getStringExtra("serviceTypeDesc");
            serviceSubTypeDesc = intent.getStringExtra("serviceSubTypeDesc");
            orderNo=intent.getStringExtra("orderNo");
            // This overrides the default fee of 6; if the extra is missing, the rush fee becomes
            // 0.
            jiaJiFee=intent.getIntExtra("jiajiFee",0);
            jiaJi=intent.getIntExtra("is_jiaji",0);
            productPrice=intent.getDoubleExtra("totalPrice",0);
        }else if(pageType==PageTypeEnum.HOME_TUWENKUANWEN.getValue()
                || pageType==PageTypeEnum.HOME_YUYINKUANWEN.getValue()){
            serviceType=intent.getIntExtra("serviceType",0);
            serviceTypeDesc=intent.getStringExtra("serviceTypeDesc");
            serviceSubType=intent.getIntExtra("serviceSubType",0);
            // The quick-question sub-types map to serviceTime values of 5 and 10.
            if(serviceSubType==SubTypeOfOrderEnum.HOME_KUAIWEN_TIME.getValue())
                serviceTime=5;
            else if(serviceSubType==SubTypeOfOrderEnum.HOME_YUYIN_TIME.getValue())
                serviceTime=10;
            serviceSubTypeDesc=intent.getStringExtra("serviceSubTypeDesc");
            relamDesc = intent.getStringExtra("desc");
            relamId = intent.getStringExtra("relamId");
            jiaJi=intent.getIntExtra("is_jiaji",0);
            youhui = intent.getIntExtra("is_youhui", 0);
            // Whenever the coupon query returns a non-empty list, its callback overwrites
            // couponUid with the first coupon's uid.
            if (youhui == 1) {
                couponUid = intent.getStringExtra("couponUid");//注意： youhuiAmount的赋值在getUserCoupon完成
            }
            // Unlike the other branches, totalPrice is read with getIntExtra here and then widened
            // to double.
            productPrice=(double) intent.getIntExtra("totalPrice",0);
        }

    }
    /*用户协议链接*/
    private void initXieyi() {
        SpannableStringBuilder style = new SpannableStringBuilder();
        String content = "我已阅读并同意《用户服务协议》";
        style.append(content);

//设置部分文字点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(SusongPayActivity.this, EasyWebActivity.class);
                intent.putExtra("url","http://agreement.example/user/RegisAgreement.html");
                intent.putExtra("title","用户服务协议");
                startActivity(intent);
            }
        };
        // The string has 15 characters, so the span from index 7 to 15 covers exactly 《用户服务协议》,
        // and a tap there opens the agreement page in EasyWebActivity.
        style.setSpan(clickableSpan, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置部分文字颜色
        xieyi.setText(style);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#fffd8a02"));
        // The colour span starts at index 6, one character earlier than the clickable span.
        style.setSpan(foregroundColorSpan, 6, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //配置给TextView
        xieyi.setMovementMethod(LinkMovementMethod.getInstance());
        xieyi.setText(style);
    }

    @Override
    public void onClick(View v) {
        // Only the pay button and the question icon are wired to this listener; any other id falls
        // through to the empty default.
        switch (v.getId()){
            case R.id.paynow_btn:toPay();
                break;
            case R.id.questionImgBtn :questionClick();
                break;
                default:
        }
    }
    /**
     * @Description 支付之前的金额校验方法
     * */
    private boolean validateOK(){
        // The checks run in this order, and only the first one that fails shows its toast.
        if (!agree.isChecked()) {
            ToastUtil.toastShortMessage("需要首先同意用户使用协议");
            return  false;
        }
        // A zero amount passes this check; only a negative total is rejected.
        if(this.amount<0){
            ToastUtil.toastShortMessage("支付金额要大于0");
            return false;
        }
        if(payType==null){
            ToastUtil.toastShortMessage("请选择一个支付方式");
            return false;
        }
        return true;
    }
    private void toPay() {

        // Validation runs first; a false from ButtonUtil.isNotFastClick then drops the tap without
        // any message.
        if(!validateOK()){//支付之前的校验失败
            return;
        }
        if(!ButtonUtil.isNotFastClick())
            //防止按钮连续点击
            return;

        if(pageType==PageTypeEnum.LV_SERVICE_PAGE.getValue()
                || pageType==PageTypeEnum.CHAT.getValue()){//找律师界面，聊天界面
            // Each tap generates a fresh order number: a random UUID with its hyphens removed,
            // giving 32 hex characters. This local variable shadows the orderNo field.
            String orderNo= UUID .randomUUID().toString().replace("-","");
            //serviceType为快速咨询的在线咨询与快速文书，页面需要跳到咨询界面，其他的付款界面跳转默认为""
            if(serviceType==OrderSourceEnum.LV_KUAISUZIXUN.getValue()
                    || serviceType==OrderSourceEnum.LV_WENSHU.getValue()){//在线咨询或者快速文书 跳到聊天界面
                PayUtil.requestCreateOrderApi(SusongPayActivity.this,null,
                        amount,serviceTime,serviceType,orderNo,serviceTypeDesc+"("+serviceSubTypeDesc+")",
                        "","",payType, lawyerId,jiaJi,"支付成功","去咨询",
                        "qiya.tech.dada.user.chat.ChatActivity",shiyongYouhui?couponUid:null);
            }else if(serviceType==OrderSourceEnum.LV_YUYINKUANWEN.getValue()){//语音快问--跳到语音界面
                PayUtil.requestCreateOrderApi(SusongPayActivity.this,null,
                        amount,serviceTime,serviceType,orderNo,serviceTypeDesc+"("+serviceSubTypeDesc+")",
                        "","",payType, lawyerId,jiaJi,"支付成功","去咨询",
                        "qiya.tech.dada.user.conversation.LawerVoicveActivity",shiyongYouhui?couponUid:null);
            }else{
                // For any other service type, both the success button text and the target screen
                // are empty strings.
                PayUtil.requestCreateOrderApi(SusongPayActivity.this,null,
                        amount,serviceTime,serviceType,orderNo,serviceTypeDesc+"("+serviceSubTypeDesc+")",
                        "","",payType, lawyerId,jiaJi,"支付成功","","",shiyongYouhui?couponUid:null);
            }

        }else if(pageType==PageTypeEnum.HOME_TUWENKUANWEN.getValue()){//快速图文

            String orderNo= UUID .randomUUID().toString().replace("-","");
            // couponUid goes with the order only while the coupon box is ticked, that is, when the
            // coupon lowers the amount. It is null when neither the intent nor the coupon query
            // supplied one.
            PayUtil.requestCreateOrderApi(SusongPayActivity.this,null,
                    amount,serviceTime,serviceType,orderNo,serviceTypeDesc+"("+serviceSubTypeDesc+")",
                    relamId,relamDesc,payType, "",jiaJi,"支付成功","","qiya.tech.dada.user.ac.WaitingActivity",shiyongYouhui?couponUid:null);
        } else if(pageType==PageTypeEnum.HOME_YUYINKUANWEN.getValue()){//语音
            // The voice page sends relamId but an empty description, whereas the picture-and-text
            // page also sends relamDesc.
            String orderNo= UUID .randomUUID().toString().replace("-","");
            PayUtil.requestCreateOrderApi(SusongPayActivity.this,null,
                    amount, serviceTime,serviceType,orderNo,serviceTypeDesc+"("+serviceSubTypeDesc+")",
                    relamId,"",payType, "",jiaJi,"支付成功","","qiya.tech.dada.user.ac.WaitingActivity",shiyongYouhui?couponUid:null);
        }else if(pageType==PageTypeEnum.HOME_SUSONG.getValue()){
            // This page type reuses the orderNo supplied by the intent and sends serviceTypeDesc
            // alone. serviceTime stays -1 and lawyerId stays null here, since getIntentValue reads
            // neither for HOME_SUSONG.
            PayUtil.requestCreateOrderApi(SusongPayActivity.this,null,
                    amount,serviceTime,serviceType,orderNo,serviceTypeDesc,
                    "","",payType, lawyerId,jiaJi,"支付成功","","qiya.tech.dada.user.ac.susong.SusongSuccessActivity",shiyongYouhui?couponUid:null);
        }
    }
/*支付说明*/
    private void questionClick(){
        // Both dialog buttons use doNothingListener, so every notice is informational only and
        // dismissing it has no other effect.
        if(pageType==PageTypeEnum.HOME_SUSONG.getValue())
            ConfirmDialogUtil.createLongDialog(this,"温馨提示","1、订单提交成功后,平台工作人员可能会通过微信(service_example)或手机号(13800000000)与您联系，请保持手机畅通。\n" +
                            "2、若委托未达成,加急费将作为前期服务费,不予退还。\n" +
                            "3、案件委托服务，是根据具体需求，匹配相对应的接案律师，不提供法律咨询服务。\n4、为保障您的权益,与接案律师达成委托后,请告知平台,以免发生不必要的纠纷。",
                    "取消", ConfirmDialogUtil.doNothingListener(),
                    "确认", ConfirmDialogUtil.doNothingListener());
        else if(pageType==PageTypeEnum.HOME_TUWENKUANWEN.getValue())
            ConfirmDialogUtil.createLongDialog(this,"温馨提示","1、快速咨询按分钟计费， 每分钟1元，最低充值为5元，每一轮咨询时间为5分钟，不足5分钟按5分钟计算。\n" +
                            "2、首次注册用户可获得5元优惠券，首次快速咨询使用优惠券，不足5分钟按5分钟计算。\n" +
                            "3、该服务律师仅对您的咨询做出解答和建议，如需文书合同、案件委托、自助打官司等，律师将为您创建该类订单，需购买后才可开启该类服务。\n" +
                            "4、快速咨询服务，律师仅对您提交的法律问题做出解答，非法律问题律师有权不做解答，且不退回支付金额及优惠券。",
                    "取消", ConfirmDialogUtil.doNothingListener(),
                    "确认", ConfirmDialogUtil.doNothingListener());
        else if(pageType==PageTypeEnum.HOME_YUYINKUANWEN.getValue())
            ConfirmDialogUtil.createLongScrollDialog(this,"温馨提示","1、该项服务使用流量通话，WIFI环境下最佳，请在2分钟内确认”立即咨询律师“后，律师将在5分钟内发起语音通话，请勿退出或关闭APP。\n" +
                            "2、若长时间未接到律师的语音邀请，开始咨询1分钟后请直接催单，一共可催单3次，1分钟后可开始催单，每隔1分钟可催单1次，亦或马上联系客服处理。\n" +
                            "3、语音通话可由律师多次拨打，累积计算时间，不足1分钟按1分钟计算，3天后订单自动结束，请及时完成订单，若订单已开始拨打过，即使未达到通话时长，非通话质量问题，不可申请退款。\n" +
                            "4、如律师已接单但语音未接通，或如律师回复有明显法律错误，可在订单结束后7天内申请退款，满足退款条件的订单，款项将原路退回您的账户，请注意查收。\n" +
                            "5、为保障双方权益以及服务质量，每次通话将做录音，作为售后处理的依据，平台承诺绝不外泄;\n" +
                            "6、请选择信号好的场所接听，平台律师来自全国各地，为保障双方沟通无障碍,请讲普通话;\n" +
                            "7、律师只解答法律相关的问题，非法律问题不做解答，且不支持退款;\n"+
                            "8、如因地域信号问题，影响通话质量，可联系客服，支付发单后，采取其他通话方式解答法律问题，具体可详询在线客服。\n",
                    "取消", ConfirmDialogUtil.doNothingListener(),
                    "确认", ConfirmDialogUtil.doNothingListener());
        else if(PageTypeEnum.LV_SERVICE_PAGE.getValue()==pageType||PageTypeEnum.CHAT.getValue()==pageType){
//            快速咨询的说明
            if (serviceType == OrderSourceEnum.LV_KUAISUZIXUN.getValue()) {
                // Within the lawyer and chat pages, serviceType decides which notice is shown:
                // quick consultation, voice question, or the document notice as the fallback.
                ConfirmDialogUtil.createLongDialog(this,"温馨提示","1、本次咨询时长分为1小时和24小时两种，皆可在限定时间内无限次与律师对话。\n" +
                                "2、在每次新开启对话时，咨询时长1小时的，律师需在5分钟内回复，咨询时长24小时的，在工作日9：00-17：00之间律师可在30分钟内回复。\n" +
                                "3、律师未能即时回复或未回复，可在结束订单后7日内在“我的订单”-“已完成”里申请退款，若已经提供服务，则酌情考虑部分退款。\n" +
                                "4、若急需律师回复，可至首页选择【快速咨询】咨询律师。",
                        "取消", ConfirmDialogUtil.doNothingListener(),
                        "确认", ConfirmDialogUtil.doNothingListener());
//                语音快问与快速咨询不一样，故单独说明
            } else if (serviceType == OrderSourceEnum.LV_YUYINKUANWEN.getValue()) {
                ConfirmDialogUtil.createLongScrollDialog(this, "温馨提示",
                        "1、该项服务使用流量通话，WIFI环境下最佳，请在2分钟内确认”立即咨询律师“后，律师将在5分钟内发起语音通话，请勿退出或关闭APP。\n" +
                                "2、若长时间未接到律师的语音邀请，开始咨询1分钟后请直接催单，一共可催单3次，1分钟后可开始催单，每隔1分钟可催单1次，亦或马上联系客服处理。\n" +
                                "3、语音通话可由律师多次拨打，累积计算时间，不足1分钟按1分钟计算，3天后订单自动结束，请及时完成订单，若订单已开始拨打过，即使未达到通话时长，非通话质量问题，不可申请退款。\n" +
                                "4、如律师已接单但语音未接通，或如律师回复有明显法律错误，可在订单结束后7天内申请退款，满足退款条件的订单，款项将原路退回您的账户，请注意查收。\n" +
                                "5、为保障双方权益以及服务质量，每次通话将做录音，作为售后处理的依据，平台承诺绝不外泄;\n" +
                                "6、请选择信号好的场所接听，平台律师来自全国各地，为保障双方沟通无障碍,请讲普通话;\n" +
                                "7、律师只解答法律相关的问题，非法律问题不做解答，且不支持退款;\n" +
                                "8、如因地域信号问题，影响通话质量，可联系客服，支付发单后，采取其他通话方式解答法律问题，具体可详询在线客服。\n",
                        "取消", ConfirmDialogUtil.doNothingListener(),
                        "确认", ConfirmDialogUtil.doNothingListener());
            } else {
                ConfirmDialogUtil.createLongDialog(this,"温馨提示","1、该价格为参考价格，具体价格需与律师商议，律师或可根据实际情况再加价，故实际文书价格需以律师的报价为准。\n" +
                                "2、律师有权不回答跟代写文书无关的法律问题。\n" +
                                "3、若服务未达成，可在订单结束后7日内申请退款，款项将原路退回。\n" +
                                "4、文书出现三次（含三次）以上明显法律错误的，可申请退款；\n" +
                                "5、文书首次交付延时的，可申请退款，若因用户原因未能及时回复或说明情况导致延迟交付的，不可申请退款。",
                        "取消", ConfirmDialogUtil.doNothingListener(),
                        "确认", ConfirmDialogUtil.doNothingListener());
            }

        }
    }
/*获取用户优惠券，更新界面金额*/
    public void getUserCoupon() {
        // All updates to the coupon row and to the totals happen inside this callback.
        CouponUtil.requestQueryCouponApi(SusongPayActivity.this, new CouponUtil.CouponCallback() {
            @Override
            public void onCouponsLoaded(List<UserCouponBase> usercoupon) {
                // A null or empty list hides both coupon rows and leaves amount untouched.
                if (usercoupon == null || usercoupon.size() <= 0) {
                    yh_ll.setVisibility(View.GONE);
                    youhui_line_layout.setVisibility(View.GONE);
                } else {
                    // If the box was unticked, this fires the listener before youhuiAmount is
                    // updated below, so the listener subtracts the old value, which is 0 on the
                    // first load.
                    youhui_checkbox.setChecked(true);//默认选中优惠券
                    //取第一张优惠券
                    UserCouponBase usercoupon0 = usercoupon.get(0);
                    // Only the first coupon in the list is used, and intValue truncates its money,
                    // so a coupon worth 5.5 becomes 5.
                    youhuiAmount = usercoupon0.getMoney().intValue();
                    couponUid = usercoupon0.getUid();
                    if (youhuiAmount != 0) {
                        coupon_value_display.setText("-" + String.valueOf(youhuiAmount) + "元");
                    }
                    // The box was ticked just above, so the subtract branch runs; with amount 30
                    // and a coupon worth 5, the total becomes 25.
                    if (youhui_checkbox.isChecked()) {
//                        默认选中，会走下面if分支
                        amount = amount - youhuiAmount;
                    } else {
                        amount = amount + youhuiAmount;

                    }
                    total_price_Display.setText(String.valueOf(amount));
                    total_price_Display2.setText(String.valueOf(amount) + "元");
                    // A zero-value coupon hides the coupon rows; amount is unchanged because only
                    // 0 was subtracted.
                    if (youhuiAmount == 0) {
                        yh_ll.setVisibility(View.GONE);
                        youhui_line_layout.setVisibility(View.GONE);
                    }

                }
            }
        });
    }
}

/*
 * Collects a top-up amount and a payment method, then creates a paid order whose fields depend on
 * the page that opened the screen. onCreate binds the views and then reads the launching Intent
 * through getIntentValue, which fills the service, lawyer, coupon and price fields for the page
 * type it finds. The amount comes from a preset radio button, or from the text field when that
 * field loses focus; dispatchTouchEvent forces the loss of focus on taps outside the field.
 * Tapping pay sets the sub-type description and service time from the amount, validates the input,
 * and hands everything to PayUtil.requestCreateOrderApi.
 */
package qiya.tech.dada.user.conversation;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.UUID;

import qiya.tech.dada.user.R;
import qiya.tech.dada.user.login.EasyWebActivity;
import qiya.tech.dada.user.utils.ButtonUtil;
import qiya.tech.dada.user.utils.EditCurrencyUtil;

public class ChongZhiActivity extends AppCompatActivity implements View.OnClickListener {

    private TitleBarLayout mTitleBar;
    private RadioGroup dasang_amount_group,paytype_group;
    private ImageButton paynow_btn;
    private EditText shuru_amount;
    private TextView display_amount,xieyi;
    private CheckBox agree;
    private String lawyerId;
    /**
     * All these Integer fields start null. validate relies on amount and payType staying null
     * until the user makes a choice, so they must not be given defaults.
     */
    private Integer amount, payType, serviceType, serviceSubType, pageType;
    private String serviceTypeDesc, serviceSubTypeDesc,couponUid;
    /**
     * These are 0/1 flags read from the Intent only on the two home question pages; every other
     * page sends jiaJi as 0.
     */
    private Integer jiaJi = 0, youhui = 0;
    private String relamId, relamDesc;
    /**
     * Only the HOME_SUSONG page replaces this default, and there a missing extra gives 0, not 6.
     */
    private Integer jiaJiFee = 6;
    /**
     * Stays -1 when the sub-type matches none of the mapped cases; onClick later replaces it with
     * amount whenever an amount is set.
     */
    private int serviceTime = -1;
    private Integer youhuiAmount = 0;
    /**
     * Filled only on the HOME_SUSONG page; the other pages build a fresh order number locally in
     * toPay instead of using this field.
     */
    private String orderNo;
    private Double productPrice;

    /**
     * Reads the Intent extras for whichever page type launched the screen. A pageType that matches
     * none of the branches leaves every service field unset, and toPay then creates no order.
     */
    public void getIntentValue(Intent intent) {
        pageType = intent.getIntExtra("pageType", 0);
        if (pageType == PageTypeEnum.LV_SERVICE_PAGE.getValue()||pageType==PageTypeEnum.CHAT.getValue()) {
            this.serviceType = intent.getIntExtra("serviceType", 0);
            this.serviceTypeDesc = intent.getStringExtra("serviceTypeDesc");
            this.serviceSubType = intent.getIntExtra("serviceSubType", 0);
            // Maps the chosen sub-type to minutes: 30, then 60 for both hour variants, then 1440
            // for a full day. Any other sub-type keeps serviceTime at -1.
            if (serviceSubType == SubTypeOfOrderEnum.SANSHIFENZHONG.getValue()) {
                this.serviceTime = 30;
            } else if (serviceSubType == SubTypeOfOrderEnum.YIXIAOSHI.getValue()) {
                this.serviceTime = 60;
            } else if(serviceSubType==SubTypeOfOrderEnum.LIUSHIFENZHONG.getValue()){
                this.serviceTime=60;
            }else if(serviceSubType==SubTypeOfOrderEnum.ERSHISIXIAOSHI.getValue()){
                this.serviceTime = 1440;
            }
            this.serviceSubTypeDesc = intent.getStringExtra("serviceSubTypeDesc");
            this.lawyerId = intent.getStringExtra("lawyerId");
            this.productPrice = intent.getDoubleExtra("totalPrice", 0);
        } else if (pageType == PageTypeEnum.HOME_SUSONG.getValue()) {
            this.serviceType = intent.getIntExtra("serviceType", 0);
            this.serviceTypeDesc= intent.getStringExtra("serviceTypeDesc");
            this.serviceSubTypeDesc = intent.getStringExtra("serviceSubTypeDesc");
            this.orderNo=intent.getStringExtra("orderNo");
            this.jiaJiFee=intent.getIntExtra("jiajiFee", 0);
            this.productPrice = intent.getDoubleExtra("totalPrice", 0);
        } else if (pageType == PageTypeEnum.HOME_TUWENKUANWEN.getValue() || pageType == PageTypeEnum.HOME_YUYINKUANWEN.getValue()) {
            this.serviceType = intent.getIntExtra("serviceType", 0);
            this.serviceTypeDesc = intent.getStringExtra("serviceTypeDesc");
            this.serviceSubType = intent.getIntExtra("serviceSubType", 0);
            // Quick text questions get 5 minutes and voice questions get 10.
            if (serviceSubType == SubTypeOfOrderEnum.HOME_KUAIWEN_TIME.getValue()) {
                this.serviceTime = 5;
            } else if (serviceSubType == SubTypeOfOrderEnum.HOME_YUYIN_TIME.getValue()) {
                this.serviceTime = 10;
            }
            this.serviceSubTypeDesc = intent.getStringExtra("serviceSubTypeDesc");
            this.relamDesc = intent.getStringExtra("desc");
            this.relamId = intent.getStringExtra("relamId");
            this.jiaJi = intent.getIntExtra("is_jiaji", 0);
            this.youhui = intent.getIntExtra("is_youhui", 0);
            // The coupon id is read only when the discount flag is exactly 1; otherwise couponUid
            // stays null and is passed as null to the order request.
            if (youhui == 1) {
                this.couponUid = intent.getStringExtra("couponUid");
            }
            // This page sends the price as an int extra, so it is read with getIntExtra and
            // widened; getDoubleExtra would not match an int-typed extra and would return its
            // default.
            this.productPrice = (double) intent.getIntExtra("totalPrice", 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here as well as in getIntentValue, so the lawyer id is set for every page type, not
        // only for those whose branch reads it.
        lawyerId = getIntent().getStringExtra("lawyerId");
        setContentView(R.layout.activity_chong_zhi);

        mTitleBar = findViewById(R.id.group_list_titlebar);
        mTitleBar.setLeftIcon(R.drawable.gray_left);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.getRightIcon().setVisibility(View.GONE);
        mTitleBar.setTitle("充值中心", ITitleBarLayout.POSITION.MIDDLE);


        dasang_amount_group=findViewById(R.id.dasang_amount_group);
        // Every checked change, including the one caused by clearCheck from the text field,
        // recomputes amount and the displayed text.
        dasang_amount_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectAmountBtn();
            }
        });
        shuru_amount=findViewById(R.id.shuru_amount);
        shuru_amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                editValueFocusChange(v,hasFocus);
            }
        });
        EditCurrencyUtil.afterDotTwo(shuru_amount);
        display_amount=findViewById(R.id.display_amount);
        display_amount.setText("");
        paynow_btn=findViewById(R.id.paynow_btn);
        paynow_btn.setOnClickListener(this);

        paytype_group=findViewById(R.id.paytype_group);

        paytype_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectPaytypeBtn();
            }
        });

        xieyi=findViewById(R.id.xieyi);
        agree=findViewById(R.id.agree);

        // Must run after the views are bound, because initXieyi writes to xieyi and the pay flow
        // reads the fields set here.
        getIntentValue(getIntent());
        initXieyi();
    }

    /**
     * Maps the checked preset to yuan: 30, 10 or 5. When nothing is checked (id -1, as after
     * clearCheck), amount keeps its previous value and the label is rewritten with it. For
     * example, with 10 selected and then cleared, the label still shows 10元 until the text field
     * sets the new amount.
     */
    private void selectAmountBtn(){
        int checkBtnId = dasang_amount_group.getCheckedRadioButtonId();
        switch(checkBtnId){
            case R.id.sanshiyuan:
                amount=30;
                break;
            case R.id.shiyuan:
                amount=10;
                break;
            case R.id.wuyuan:
                amount=5;
                break;
            default:
                ;
                break;
        }
        display_amount.setText(amount+"元");
    }

    /**
     * Alipay maps to 1 and WeChat Pay to 2. With no selection, payType keeps its previous value,
     * which is null until the first choice.
     */
    private void selectPaytypeBtn(){
        int checkBtnId = paytype_group.getCheckedRadioButtonId();
        switch(checkBtnId){
            case R.id.alipay_radio:
                payType=1;
                break;
            case R.id.wechatpay_radio:
                payType=2;
                break;
            default:
                ;
                break;
        }
    }

    //输入金额
    private void  editValueFocusChange(View v, boolean hasFocus){
      // The typed value is taken only when the field loses focus. The preset radio buttons are
      // cleared first, then the value is truncated to whole units, so typing 12.75 gives amount 12
      // and shows 12元. An empty field leaves the current amount and the presets untouched.
      if(!hasFocus){
          EditText editText=(EditText)v;
          if(!TextUtils.isEmpty(editText.getText().toString())){
              dasang_amount_group.clearCheck();
              this.amount=Double.valueOf(editText.getText().toString()).intValue();
              display_amount.setText(this.amount+"元");
          }
      }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each finger-down outside the focused EditText's visible rectangle, focus is cleared,
        // which fires editValueFocusChange and commits the typed amount. Because this runs before
        // the touch reaches the pay button, a typed amount is committed before onClick reads it.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if (v != null && (v instanceof EditText)) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(),
                        (int) event.getRawY())) {
                    v.clearFocus();
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Builds the agreement label so that tapping the bracketed title opens the agreement page in
     * EasyWebActivity, with the same title passed as the page heading.
     */
    private void initXieyi(){
        SpannableStringBuilder spanable = new SpannableStringBuilder();
        spanable.append("我同意《用户服务协议》");
        //协议
        ClickableSpan xieyiSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChongZhiActivity.this, EasyWebActivity.class);
                intent.putExtra("url", "http://api.legal-app.example/user/RegisAgreement.html");
                intent.putExtra("title", "用户服务协议");
                startActivity(intent);
            }
        };
        // Indices 4 to 11 (end exclusive) cover "用户服务协议》".
        spanable.setSpan(xieyiSpan, 4, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置颜色
        xieyi.setText(spanable);
        // The color span is added after the first setText, so it is the second setText below that
        // shows it. LinkMovementMethod is needed for the ClickableSpan to receive taps.
        spanable.setSpan(new ForegroundColorSpan(Color.parseColor("#fffd8a02")), 4, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        xieyi.setMovementMethod(LinkMovementMethod.getInstance());
        xieyi.setText(spanable);

    }

    /**
     * Checks in a fixed order and toasts only the first problem found: the agreement box, then the
     * amount, then the payment type.
     */
    private boolean validate(){
        if(!agree.isChecked()) {
            ToastUtil.toastShortMessage("需要首先同意用户使用协议");
            return false;
        }
        if(this.amount==null){
            ToastUtil.toastShortMessage("请选择或输入金额");
            return false;
        }
        if(this.payType==null){
            ToastUtil.toastShortMessage("请选择一种支付方式");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Runs on every click, before the id check. The description states the amount as minutes
        // of top-up; for example, amount 30 gives 充值30分钟. serviceTime then equals amount,
        // replacing the minutes derived from the Intent.
        serviceSubTypeDesc = "充值" + amount + "分钟";
        if (amount != null) {
            serviceTime = amount;
        }
        if (v.getId() == R.id.paynow_btn) {
            toPay();
        }
    }

    private void toPay() {
        // validate runs first so that its toasts appear; because of short-circuiting,
        // isNotFastClick is consulted only after validation passes.
        if(!validate() || !ButtonUtil.isNotFastClick() ) return;
        // The chat-page branches choose the follow-up screen by service type. Quick consultation
        // and documents pass ChatActivity's class name, voice consultation passes
        // LawerVoicveActivity's, and any other type passes none.
        if (pageType == PageTypeEnum.LV_SERVICE_PAGE.getValue() || pageType == PageTypeEnum.CHAT.getValue()) {
            // Order numbers are random UUIDs with the hyphens stripped, which gives 32 hex
            // characters.
            String orderNo = UUID.randomUUID().toString().replace("-", "");
            if (serviceType == OrderSourceEnum.LV_KUAISUZIXUN.getValue() || serviceType == OrderSourceEnum.LV_WENSHU.getValue()) {
                PayUtil.requestCreateOrderApi(this, null,
                        amount, serviceTime, serviceType,
                        orderNo, serviceTypeDesc + "(" + serviceSubTypeDesc + ")",
                        "", "", this.payType, this.lawyerId,jiaJi,
                        "支付成功", "去咨询", "qiya.tech.dada.user.chat.ChatActivity");
            } else if (serviceType == OrderSourceEnum.LV_YUYINKUANWEN.getValue()) {
                PayUtil.requestCreateOrderApi(this, null,
                        amount, serviceTime, serviceType,
                        orderNo, serviceTypeDesc + "(" + serviceSubTypeDesc + ")",
                        "", "", this.payType, this.lawyerId,jiaJi,
                        "支付成功", "去咨询", "qiya.tech.dada.user.conversation.LawerVoicveActivity");
            } else {
                PayUtil.requestCreateOrderApi(this, null,
                        amount, serviceTime, serviceType,
                        orderNo, serviceTypeDesc + "(" + serviceSubTypeDesc + ")",
                        "", "", this.payType, this.lawyerId,jiaJi,
                        "支付成功", "", "");
            }

        } else if (pageType == PageTypeEnum.HOME_TUWENKUANWEN.getValue()) {
            // The home question pages send no lawyer id, pass the realm id and, as an extra
            // trailing argument, the coupon id, and continue to WaitingActivity. Only the text
            // page also sends the realm description.
            String orderNo = UUID.randomUUID().toString().replace("-", "");
            PayUtil.requestCreateOrderApi(this, null, amount, serviceTime, serviceType,
                    orderNo, serviceTypeDesc + "(" + serviceSubTypeDesc + ")",
                    relamId, relamDesc, this.payType,"",jiaJi, "支付成功",
                    "", "qiya.tech.dada.user.ac.WaitingActivity", this.couponUid);
        } else if (pageType == PageTypeEnum.HOME_YUYINKUANWEN.getValue()) {
            String orderNo = UUID.randomUUID().toString().replace("-", "");
            PayUtil.requestCreateOrderApi(this, null, amount, serviceTime, serviceType,
                    orderNo, serviceTypeDesc + "(" + serviceSubTypeDesc + ")",
                    relamId, "", this.payType, "",jiaJi, "支付成功",
                    "", "qiya.tech.dada.user.ac.WaitingActivity", this.couponUid);
        } else if (pageType == PageTypeEnum.HOME_SUSONG.getValue()) {
            // The litigation page reuses the order number from the Intent instead of generating
            // one, and sends the bare service description without the sub-type suffix.
            PayUtil.requestCreateOrderApi(this, null,
                    amount, serviceTime, serviceType,
                    orderNo, serviceTypeDesc,
                    "", "", this.payType, this.lawyerId,jiaJi,
                    "支付成功", "", "qiya.tech.dada.user.ac.susong.SusongSuccessActivity");
        }
    }

    /**
     * Creates a tip order with the fixed source DASHANG, service time -1 and jiaJi 0. It checks
     * validate but not the fast-click guard.
     */
    private void dashang(){
        if(!validate()) return;
        String orderNo = UUID.randomUUID().toString().replace("-", "");
        PayUtil.requestCreateOrderApi(this, null,
                amount, -1, OrderSourceEnum.DASHANG.getValue(),
                orderNo, "打赏",
                "", "", this.payType, this.lawyerId,0,
                "支付成功", "律师已收到您的心意感谢您的支持！", "");
    }

}

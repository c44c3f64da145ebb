/*
 * Screen for sending a tip to the lawyer whose id arrives in the launching intent. The user picks
 * a preset amount or types one, picks one of two pay types and ticks the agreement box, and
 * listeners keep the amount, payType and display_amount fields in step with those choices. Tapping
 * outside the amount box clears its focus, which commits a typed amount before the tap reaches
 * other views. The pay button checks the three choices in validate and, if all pass, hands a new
 * order with a random order number to PayUtil.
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

/*
 * Description: 打赏界面
 *
 */
public class DaShangActivity extends AppCompatActivity implements View.OnClickListener {

    private RadioGroup dasang_amount_group;
    private TitleBarLayout mTitleBar;
    private ImageButton paynow_btn;
    private RadioGroup paytype_group;
    private EditText shuru_amount;
    private TextView display_amount;
    private String lawyerId;
    /**
     * Counts whole yuan and stays null until a preset is checked or a typed amount is committed,
     * which validate relies on.
     */
    private Integer amount;
    /**
     * Holds 1 or 2 depending on the checked pay radio, and stays null until one is checked.
     */
    private Integer payType;
    private TextView xieyi;
    private CheckBox agree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Null when the extra is absent; it is passed unchanged to the order request.
        lawyerId = intent.getStringExtra("lawyerId");

        setContentView(R.layout.activity_da_shang);
        mTitleBar = findViewById(R.id.group_list_titlebar);
        mTitleBar.setLeftIcon(R.drawable.gray_left);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the left back icon is used, so the right icon is hidden.
        mTitleBar.getRightIcon().setVisibility(View.GONE);
        mTitleBar.setTitle("打赏", ITitleBarLayout.POSITION.MIDDLE);

        dasang_amount_group = findViewById(R.id.dasang_amount_group);
        dasang_amount_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                selectAmountBtn();// 金额的选择
            }
        });

        shuru_amount = findViewById(R.id.shuru_amount);
        shuru_amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                editValueFocusChange(view, hasFocus);
            }
        });
        EditCurrencyUtil.afterDotTwo(shuru_amount);

        display_amount = findViewById(R.id.display_amount);
        display_amount.setText("");

        paynow_btn = findViewById(R.id.paynow_btn);
        paynow_btn.setOnClickListener(this);

        paytype_group = findViewById(R.id.paytype_group);
        paytype_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                selectPaytypeBtn();
            }
        });

        xieyi = findViewById(R.id.xieyi);
        agree = findViewById(R.id.agree);
        initXieyi();//协议
    }

    private void selectAmountBtn() {
        // A clearCheck from editValueFocusChange also lands here with no button checked; no case
        // matches, so amount keeps its old value and the old text shows until the caller
        // overwrites it with the typed amount.
        int checkedId = dasang_amount_group.getCheckedRadioButtonId();
        switch (checkedId) {
            case R.id.wuyuan:
                amount = 5;
                break;
            case R.id.shiyuan:
                amount = 10;
                break;
            case R.id.sanshiyuan:
                amount = 30;
                break;
        }

        display_amount.setText(amount + "元");
    }

    private void selectPaytypeBtn() {
        int checkedId = paytype_group.getCheckedRadioButtonId();
        switch (checkedId) {
            case R.id.alipay_radio:
                payType = 1;
                break;
            case R.id.wechatpay_radio:
                payType = 2;
                break;
        }
    }

    private void editValueFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {// 失焦事件
            // 相当于取消金额按钮
            EditText editText = (EditText) view;
            String editStr = editText.getText().toString();
            // An empty box leaves any preset choice and the current amount as they were.
            if (TextUtils.isEmpty(editStr)) {
                return;
            }

            // Unchecks the presets so the typed value is the only active choice; this fires
            // selectAmountBtn before the assignment below.
            dasang_amount_group.clearCheck();
            // Typed amounts count in whole yuan, e.g. "20" and "20.5" both become 20 and show "20元".
            amount = Double.valueOf(editText.getText().toString()).intValue();// 取输入金额
            display_amount.setText(amount + "元");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null) {
                if (v instanceof EditText) {
                    Rect r = new Rect();
                    v.getGlobalVisibleRect(r);
                    int x = (int) ev.getRawX();
                    int y = (int) ev.getRawY();

                    // Raw coordinates are screen-based, matching getGlobalVisibleRect. Clearing
                    // focus triggers editValueFocusChange, so the typed amount is stored before
                    // super dispatches this same tap, for example to the pay button.
                    if (!r.contains(x, y)) {
                        // 点击输入框以外的区域时清除输入框焦点
                        v.clearFocus();
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 处理用户协议功能
    private void initXieyi() {
        SpannableStringBuilder spanTxt = new SpannableStringBuilder();
        spanTxt.append("我同意《用户服务协议》");
        // Indices 4 to 11, end exclusive, cover 用户服务协议 and the closing 》 of the 11-character text,
        // leaving 我同意《 plain.
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DaShangActivity.this, EasyWebActivity.class);
                intent.putExtra("url", "http://api.example/user/RegisAgreement.html");
                intent.putExtra("title", "用户服务协议");
                startActivity(intent);
            }
        }, 4, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        xieyi.setText(spanTxt);
        spanTxt.setSpan(new ForegroundColorSpan(Color.parseColor("#fffd8a02")), 4, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what makes the ClickableSpan respond to taps.
        xieyi.setMovementMethod(LinkMovementMethod.getInstance());
        // The text is set again after the colour span is added, so the coloured version is shown.
        xieyi.setText(spanTxt);
    }

    // 校验
    private boolean validate() {
        // Checks run in a fixed order, agreement then amount then pay type, and stop at the first
        // failure with a toast.
        if (!agree.isChecked()) {
            ToastUtil.toastShortMessage("需要首先同意用户使用协议");
            return false;
        }

        if (amount == null) {
            ToastUtil.toastShortMessage("请选择或输入金额");
            return false;
        }

        if (payType == null) {
            ToastUtil.toastShortMessage("请选择一种支付方式");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.paynow_btn:
                // The pay action runs only when ButtonUtil.isNotFastClick returns true.
                if (ButtonUtil.isNotFastClick()) {
                    // 打赏
                    dashang();
                }
                break;
        }
    }

    private void dashang() {
        if (!validate()) {
            return;
        }

        // A random UUID with its four hyphens removed, giving 32 hex characters.
        String orderNo = UUID.randomUUID().toString().replace("-", "");

        // The amount goes as the whole-yuan integer, with payType and lawyerId as chosen; the
        // remaining literals are the same for every tip.
        PayUtil.requestCreateOrderApi(this, null, amount, -1,
                OrderSourceEnum.DASHANG.getValue(), orderNo,
                "打赏", "", "", payType, lawyerId, 0,
                "支付成功", "律师已收到您的心意感谢您的支持！", "");
    }


}

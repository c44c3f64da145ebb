/*
 * Collects a lawsuit-entrustment form (case type, region, case amount, phone, WeChat ID, expected
 * lawyer fee, case facts, party's claims and an urgency choice), checks it, posts it as JSON to
 * the create-lawsuit endpoint, and on success opens SusongPayActivity with the returned id and fee
 * figures. onCreate sets up the title bar and pay button, initView binds every input and fills the
 * two spinners from string arrays, and onClick runs validateOK before requestCreateLawsuitApi so
 * the amount fields are checked before they are parsed. Both customer-service areas open the same
 * one-to-one chat. A static WeChat pay helper and a reflective map-to-bean copier complete the
 * class.
 */
package qiya.tech.dada.user.ac.susong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.classichu.lineseditview.LinesEditView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.secure.android.common.util.LogsUtil;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.Map;

import okhttp3.MediaType;

import qiya.tech.dada.user.BaseActivity;
import qiya.tech.dada.user.R;
import qiya.tech.dada.user.chat.ChatActivity;
import qiya.tech.dada.user.conversation.CommonRequestApiUtil;
import qiya.tech.dada.user.conversation.NumberUtil;
import qiya.tech.dada.user.conversation.OrderSourceEnum;
import qiya.tech.dada.user.conversation.PageTypeEnum;
import qiya.tech.dada.user.conversation.ProductAmountBase;
import qiya.tech.dada.user.dialog.ConfirmDialogUtil;
import qiya.tech.dada.user.login.UserInfo;
import qiya.tech.dada.user.model.BaseEntity;
import qiya.tech.dada.user.model.LawsuitBase;
import qiya.tech.dada.user.model.wechatpay.AppPayResponse;
import qiya.tech.dada.user.utils.ButtonUtil;
import qiya.tech.dada.user.utils.Constants;
import qiya.tech.dada.user.utils.JsonStringCallback;

/**
 * The form fields are bound in initView and read again by both validateOK and
 * requestCreateLawsuitApi, so a new input must be read in both places.
 */
public class SusongFormActivity extends BaseActivity implements View.OnClickListener{
    //案件描述
    private LinesEditView anjian_desc_linesEditView;
    //诉讼请求
    private LinesEditView suqiu_desc_linesEditView;

    // 案件类型
    private Spinner anjianTypeSpinner;
    /**
     * Filled from R.array.city_array; the selected text is sent as provinceName.
     */
    private Spinner cityNameSpinner;
    // 案件金额
    private EditText anJian_editText;
    // 手机号
    private EditText telephone_editText;
    // 微信号
    private EditText wehchat_editText;
    // 预期律师费
    private EditText lawer_fee_editText;
    // 客服
    private FrameLayout fl_kf;
    /**
     * Both fl_kf and ll_kf get identical click handlers that open the customer-service chat.
     */
    private LinearLayout ll_kf;



    /**
     * These two buttons are kept mutually exclusive by their own click handlers; jixuLawerRadio
     * checked means an urgent request, which sets urgentStatus 1 and adds the urgent fee on the
     * pay screen.
     */
    private RadioButton jixuLawerRadio;
    private RadioButton waitLawerRadio;


    /**
     * 标题栏
     */
    private TitleBarLayout mTitleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_susong_form);

        mTitleBar = findViewById(R.id.group_list_titlebar);
        mTitleBar.setTitle("官司诉讼", ITitleBarLayout.POSITION.MIDDLE);
        mTitleBar.setLeftIcon(R.drawable.gray_left);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回
                finish();
            }
        });
        // The help icon shows a notice dialog whose buttons both only dismiss it.
        mTitleBar.setRightIcon(R.drawable.gray_help);
        mTitleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialogUtil.createLongDialog(SusongFormActivity.this,
                        "温馨提示",
                        "1、订单提交成功后,平台工作人员可能会通过微信(demo_service)或手机号(13000000000)与您联系，请保持手机畅通。\n" +
                                "2、若委托未达成,加急费将作为前期服务费,不予退还。\n" +
                                "3、案件委托服务，是根据具体需求，匹配相对应的接案律师，不提供法律咨询服务。\n" +
                                "4、为保障您的权益,与接案律师达成委托后,请告知平台,以免发生不必要的纠纷。",
                        "取消", ConfirmDialogUtil.doNothingListener(),
                        "确认", ConfirmDialogUtil.doNothingListener());
            }
        });


        // initView must run before any click can reach onClick, since validation reads the views
        // it binds.
        initView();
        ImageButton btn_pay = findViewById(R.id.topay_btn);
        btn_pay.setOnClickListener(this);
    }



    /**
     * Looks up every form view, fills the spinners, wires the urgency buttons, and attaches the
     * chat shortcut to both customer-service areas.
     */
    private void initView() {
        anjian_desc_linesEditView = findViewById(R.id.anjian_desc_linesEditView);

        suqiu_desc_linesEditView = findViewById(R.id.suqiu_desc_linesEditView);

        anJian_editText = findViewById(R.id.anJian_editText);

        telephone_editText = findViewById(R.id.telephone_editText);

        wehchat_editText = findViewById(R.id.wehchat_editText);

        lawer_fee_editText = findViewById(R.id.lawer_fee_editText);

        fl_kf = findViewById(R.id.fl_kf);

        ll_kf = findViewById(R.id.ll_kf);

        anjianTypeSpinner = findViewById(R.id.anjian_type_spinner);

        cityNameSpinner = findViewById(R.id.city_name_spinner);

        initAnjianTypeSpinner();
        initCityNameSpinner();


        initRadioGroup();

        ll_kf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatInfo chatInfo = new ChatInfo();
                // 单聊
                chatInfo.setType(V2TIMConversation.V2TIM_C2C);
                // The chat is addressed by the fixed user id "customerService"; the same id is
                // used by the fl_kf handler below.
                chatInfo.setId("customerService");
                chatInfo.setChatName("客服");
                Intent chatIntent = new Intent(getBaseContext(), ChatActivity.class);
                chatIntent.putExtra("chatInfo", chatInfo);
                startActivity(chatIntent);
            }
        });

        fl_kf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatInfo chatInfo = new ChatInfo();
                // 单聊
                chatInfo.setType(V2TIMConversation.V2TIM_C2C);
                chatInfo.setId("customerService");
                chatInfo.setChatName("客服");
                Intent chatIntent = new Intent(getBaseContext(), ChatActivity.class);
                chatIntent.putExtra("chatInfo", chatInfo);
                startActivity(chatIntent);
            }
        });
    }

    /**
     * The buttons are toggled by hand: each click checks the clicked button and unchecks the
     * other, so exactly one stays checked after any click.
     */
    private void initRadioGroup(){

        jixuLawerRadio = findViewById(R.id.jixu_lawer_radio);
        waitLawerRadio = findViewById(R.id.wait_lawer_radio);

        jixuLawerRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waitLawerRadio.setChecked(false);
                jixuLawerRadio.setChecked(true);
                LogsUtil.i("dsy","jixuLawerRadio click");
            }
        });


        waitLawerRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waitLawerRadio.setChecked(true);
                jixuLawerRadio.setChecked(false);
                LogsUtil.i("dsy","waitLawerRadio click");
            }
        });
    }


    /**
     * 初始化城市选择
     */
    private void initCityNameSpinner() {
        // 自定义下拉框的数据
        String[] cityNameArray = getResources().getStringArray(R.array.city_array);
        // 将下拉框的数据放在Adapter中
        ArrayAdapter<String> shengSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_select_right, cityNameArray);
        // 设置显示数据的样式
        shengSpinnerAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);

        cityNameSpinner.setAdapter(shengSpinnerAdapter);
    }

    /**
     * 初始化案件类型选择
     */
    private void initAnjianTypeSpinner() {
        // 自定义下拉框的数据
        String[] anjianTypeArray = getResources().getStringArray(R.array.susong_realm_array);
        // 将下拉框的数据放在Adapter中
        ArrayAdapter<String> anjianTypeSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_select_right, anjianTypeArray);
        // 设置显示数据的样式
        anjianTypeSpinnerAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);

        anjianTypeSpinner.setAdapter(anjianTypeSpinnerAdapter);
    }


    /**
     * Builds a LawsuitBase from the current form, serialises it with Gson, and posts it; the
     * response's data map must carry "lawsuitId", which is passed on as the order number. Call it
     * only after validateOK returns true.
     */
    public void requestCreateLawsuitApi() {

        String anjianTypeSpinnerString = anjianTypeSpinner.getSelectedItem().toString();
        String cityNameSpinnerString = cityNameSpinner.getSelectedItem().toString();
        String anJian_editTextString = anJian_editText.getText().toString();

        String telephoneString = telephone_editText.getText().toString();
        String wehchatString = wehchat_editText.getText().toString();
        String lawerFeeString = lawer_fee_editText.getText().toString();

        String suqiuDesc = suqiu_desc_linesEditView.getContentText();
        String anjianDesc = anjian_desc_linesEditView.getContentText();


        // 表单数据请求转换
        LawsuitBase lawsuitBase = new LawsuitBase();
        lawsuitBase.setCaseType(anjianTypeSpinnerString);
        // new BigDecimal throws NumberFormatException on text such as "" or "12a", so this relies
        // on validateOK having accepted the amount with NumberUtil.isInteger; the same holds for
        // the lawyer fee below.
        lawsuitBase.setCaseAmount(new BigDecimal(anJian_editTextString));
        lawsuitBase.setCaseInformation(anjianDesc);
        lawsuitBase.setPhoneNo(telephoneString);
        lawsuitBase.setWechatNo(wehchatString);
        lawsuitBase.setProvinceName(cityNameSpinnerString);
        lawsuitBase.setPartiesAppeal(suqiuDesc);
        lawsuitBase.setPreLegalCosts(new BigDecimal(lawerFeeString));

        // Example: with the urgent button checked, urgentStatus becomes 1; otherwise 0.
        if(jixuLawerRadio.isChecked()){
            // 加急 1
            lawsuitBase.setUrgentStatus(1);
        }else{
            // 不加急 0
            lawsuitBase.setUrgentStatus(0);
        }

        lawsuitBase.setUserUid(UserInfo.getInstance().getUserId());
        Gson gson = new Gson();
        String jsonString = gson.toJson(lawsuitBase);
        // JsonStringCallback is given the full BaseEntity<Map<String, String>> type so Gson can
        // rebuild the generic response; onSuccess receives that parsed entity.
        OkHttpUtils.postString()
                .url(Constants.CREATE_LAWSUIT)
                .content(jsonString)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new JsonStringCallback<Map<String, String>>(SusongFormActivity.this, new TypeToken<BaseEntity<Map<String, String>>>() {}.getType()) {
                    @Override
                    public void onSuccess(BaseEntity<Map<String, String>> response) {
                        Map<String, String> data = response.getData();
                        LogsUtil.i("dsy",data.toString());

                        String lawsuitId = data.get("lawsuitId");
                        Intent intent = new Intent(SusongFormActivity.this, SusongPayActivity.class);

                        // The pay screen receives the page type, service type and description, an
                        // empty sub-type and the lawsuit id as orderNo.
                        intent.putExtra("pageType", PageTypeEnum.HOME_SUSONG.getValue());

                        intent.putExtra("serviceType", OrderSourceEnum.GUANSISUSONG.getValue());
                        intent.putExtra("serviceTypeDesc", OrderSourceEnum.GUANSISUSONG.getDesc());
                        intent.putExtra("serviceSubTypeDesc", "");
                        intent.putExtra("orderNo", lawsuitId);

                        // Fee lookups happen on the response path, not at submit time. If the
                        // base-fee entry (type 3) is absent, a toast is shown but the pay screen
                        // still opens, with totalPrice put as a null Double.
                        Double baseDouble = null;
                        ProductAmountBase productAmountBase = CommonRequestApiUtil.getProductAmountBaseByType(3); // 基础费用
                        if(productAmountBase==null){
                            ToastUtil.toastShortMessage("服务器参数设置不正确");
                        }else{
                            baseDouble = productAmountBase.getMoney().doubleValue();
                        }
                        Double jiajiDouble = null;
                        ProductAmountBase productAmountBaseJiaji = CommonRequestApiUtil.getProductAmountBaseByType(4); // 加急费用
                        // Urgent requests add is_jiaji 1 and, when the type-4 entry exists,
                        // jiajiFee as an int; intValue truncates, so 99.9 becomes 99. If the entry
                        // is absent, is_jiaji is still 1 and jiajiFee is left out.
                        if(jixuLawerRadio.isChecked()){
                            if(productAmountBaseJiaji==null){
                                ToastUtil.toastShortMessage("服务器参数设置不正确");
                            }else{
                                jiajiDouble = productAmountBaseJiaji.getMoney().doubleValue();
                            }
                            if(jiajiDouble != null){
                                intent.putExtra("jiajiFee",  jiajiDouble.intValue());
                            }
                            intent.putExtra("is_jiaji",  1);
                        }else{
                            intent.putExtra("is_jiaji",  0);
                        }
                        // totalPrice carries only the base fee; the urgent fee travels separately
                        // in jiajiFee.
                        intent.putExtra("totalPrice",  baseDouble);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Creates beanClass through its no-argument constructor and copies each map value into the
     * declared field of the same name, skipping static and final fields and fields of
     * superclasses. Values are Strings, so a matching field must accept a String. The result is
     * null for a null map or when instantiation or access fails. Example: {"name":"x"} on a class
     * with a String field name gives an instance with name "x".
     */
    public Object mapToObject(Map<String, String> map, Class<?> beanClass) {
        if (map == null)
            return null;

        Object obj = null;
        try {
            obj = beanClass.newInstance();

            Field[] fields = obj.getClass().getDeclaredFields();
            for (Field field : fields) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                    continue;
                }

                field.setAccessible(true);
                if(map.containsKey(field.getName())){
                    field.set(obj, map.get(field.getName()));
                }
            }
            return obj;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onClick(View view) {
        // Only the pay button is handled; any other view id falls through to default.
        switch (view.getId()){
            case R.id.topay_btn:
                // Validation runs first and short-circuits, so ButtonUtil.isNotFastClick is
                // consulted only for a valid form; an invalid form shows its toast on every tap.
                if(validateOK() && ButtonUtil.isNotFastClick()){
                    requestCreateLawsuitApi();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts WeChat payment from a server pay response: it does nothing for a null activity, shows
     * a toast and stops when the WeChat app is missing, and otherwise copies the response fields
     * into a PayReq and sends it.
     */
    public static void wechatPay(Activity context, AppPayResponse appPayResponse) {
        if (context == null) return;
        // The API instance is created with the app id from the pay response itself.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appPayResponse.getAppId());
        boolean isWxAppInstalled = msgApi.isWXAppInstalled();
        if (!isWxAppInstalled) {
            Toast.makeText(context, "您尚未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        PayReq request = new PayReq();
        request.appId = appPayResponse.getAppId();
        request.partnerId = appPayResponse.getPartnerId();
        request.prepayId = appPayResponse.getPrepayId();
        request.packageValue = appPayResponse.getPkg();
        request.nonceStr = appPayResponse.getNonceStr();
        request.timeStamp = appPayResponse.getTimeStamp();
        request.sign = appPayResponse.getPaySign();
        request.signType = appPayResponse.getPkg();
        // sendReq hands the request to the WeChat app; the outcome is not returned here.
        msgApi.sendReq(request);
    }


    /**
     * Checks fields in a fixed order and stops at the first failure, showing its toast and
     * returning false. Examples: a 501-character case description fails at once; an empty claims
     * text fails second; a 10-character phone fails third even if later fields are fine.
     */
    public boolean validateOK(){
        String anjianTypeSpinnerString = anjianTypeSpinner.getSelectedItem().toString();
        String cityNameSpinnerString = cityNameSpinner.getSelectedItem().toString();
        String anJian_editTextString = anJian_editText.getText().toString();

        String telephoneString = telephone_editText.getText().toString();
        String wehchatString = wehchat_editText.getText().toString();
        String lawerFeeString = lawer_fee_editText.getText().toString();

        String suqiuDesc = suqiu_desc_linesEditView.getContentText();
        String anjianDesc = anjian_desc_linesEditView.getContentText();

        if(TextUtils.isEmpty(anjianDesc) || anjianDesc.length()>500){
            ToastUtil.toastShortMessage("案件基本情况填写不正确");
            return false;
        }else if(TextUtils.isEmpty(suqiuDesc) || suqiuDesc.length()>500){
            ToastUtil.toastShortMessage("当事人诉求填写不正确");
            return false;
        }else if(TextUtils.isEmpty(telephoneString) || telephoneString.length()!=11){
            ToastUtil.toastShortMessage("手机号码填写不正确");
            return false;
        }else if(TextUtils.isEmpty(anjianTypeSpinnerString)){
            ToastUtil.toastShortMessage("案件类型选择不正确");
            return false;
        }else if(TextUtils.isEmpty(cityNameSpinnerString)){
            ToastUtil.toastShortMessage("城市选择不正确");
            return false;
        }else if(!NumberUtil.isInteger(anJian_editTextString)){
            ToastUtil.toastShortMessage("案件金额需要是整数");
            return false;
        }else if(!NumberUtil.isInteger(lawerFeeString)){
            ToastUtil.toastShortMessage("预期律师费需要是整数");
            return false;
        }else{
            return true;
        }

    }
}

/*
 * Shows one lawyer's profile page and lets the user buy a consultation service from that lawyer.
 * onCreate wires the title bar, the two action buttons and three anchored sections inside a scroll
 * view, then requests the lawyer detail. That request's success fills the header, stores the
 * prices, and only then requests the user reviews. The tab bar and the scroll view stay in step
 * through the isScroll flag: a tab tap scrolls to its section, and a finger-driven scroll moves
 * the tab indicator. The purchase dialog's radio listeners share serviceType, serviceSubType and
 * totalPrice, and its pay button reads those three fields to open the payment screen.
 */
package qiya.tech.dada.user.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.huawei.secure.android.common.util.LogsUtil;
import com.jbvincey.nestedradiobutton.NestedLinearRadioGroup;
import com.jbvincey.nestedradiobutton.NestedRadioButton;
import com.jbvincey.nestedradiobutton.NestedRadioGroupManager;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.tencent.qcloud.tim.tuikit.live.utils.GlideEngine;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qiya.tech.dada.user.BaseActivity;
import qiya.tech.dada.user.R;
import qiya.tech.dada.user.ac.susong.SusongPayActivity;
import qiya.tech.dada.user.customview.AnchorView;
import qiya.tech.dada.user.customview.CustomScrollView;
import qiya.tech.dada.user.customview.FuWuBaoZhangAnchorView;
import qiya.tech.dada.user.customview.LawIntroAnchorView;
import qiya.tech.dada.user.customview.UserCommentAnchorView;
import qiya.tech.dada.user.model.BaseEntity;
import qiya.tech.dada.user.utils.Constants;
import qiya.tech.dada.user.utils.JsonStringCallback;
import qiya.tech.dada.user.utils.Utils;

/**
 * Acts as the click listener for both the reward button and the service button, which onClick
 * tells apart by view id.
 */
public class LawerDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "dsy";
    /**
     * Read from the "lawId" extra, so it is null when that extra is absent. It is sent as
     * "lawyerUid" in both network requests and passed on under the "lawyerId" key to the reward
     * and payment screens.
     */
    private String lawyerId;
    private TitleBarLayout mTitleBar;
    private TextView name, city, relam1, relam2, relam3, cityAndSws, years, haoping;
    private ImageView headImageView;
    private NestedLinearRadioGroup radioGroup1;
    /**
     * Null until the service dialog first sets it. validateOK treats null and 0 alike as "no
     * service chosen".
     */
    private Integer serviceType;
    /**
     * A value of 0 means no sub-option is picked yet. createSubRadioButton resets it to 0 each
     * time the sub-options are rebuilt.
     */
    private Integer serviceSubType;
    private ImageButton dasangBtn, serviceButton;



    /**
     * These prices are filled only by initValueToUI from the detail response. The dialog code
     * unboxes them with intValue(), so they must be loaded before the dialog opens.
     */
    private Double imgTextPrice, imgTextDayPrice, voicePrice, voiceHourPrice, contractWritingPrice;
    /**
     * The amount handed to the payment screen. It follows the current service type and sub-option,
     * and is reset to 0.0 whenever the sub-options are rebuilt.
     */
    private Double totalPrice;


    /*锚点添加*/
    private TabLayout tabLayout;
    /**
     * The scroll-sync loop uses the length of this array as its bound, so it must not exceed the
     * number of entries in anchorList, which is three.
     */
    private String[] tabTxt = new String[]{"服务保障","律师简介","用户评价"};
    /**
     * Entry i is both tab position i and the i-th child added to container. Tab selection and
     * scroll tracking rely on that shared order.
     */
    private List<AnchorView> anchorList = new ArrayList<>();
    private CustomScrollView scrollView;
    /**
     * Kept in a field so the callback can unregister itself after its first run.
     */
    private ViewTreeObserver.OnGlobalLayoutListener listener;
    /**
     * True only after a finger touches the scroll view, and cleared on each tab tap. This keeps
     * programmatic scrolls from moving the tab indicator.
     */
    private boolean isScroll;
    private LinearLayout container;
    private LawIntroAnchorView lawIntroAnchorView;
    private UserCommentAnchorView userCommentAnchorView;
    /**
     * Null until the detail request succeeds. The service button is ignored while it is null.
     */
    private Map<String,Object> lawerInfoMap;

    /**
     * Starts at 0, matching the first tab, so a scroll that stays in the first section makes no
     * indicator call.
     */
    private int lastPos = 0; //滚下去之前的Pos


    /**
     * The order matters: views are bound and the sections built first, then the layout, tab and
     * scroll listeners are attached, and the detail request is issued last so its callback finds
     * every view ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lawer_detail);
        mTitleBar = findViewById(R.id.group_list_titlebar);
        mTitleBar.setLeftIcon(R.drawable.gray_left);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTitle("律师主页", ITitleBarLayout.POSITION.MIDDLE);
        mTitleBar.getRightIcon().setVisibility(View.GONE);

        serviceButton = findViewById(R.id.service_btn);
        serviceButton.setOnClickListener(this);

        dasangBtn = findViewById(R.id.dashangBtn);
        dasangBtn.setOnClickListener(this);

        name = findViewById(R.id.name_textView);
        cityAndSws = findViewById(R.id.city_and_sws_textView);
        relam1 = findViewById(R.id.relam1_textView);
        relam2 = findViewById(R.id.relam2_textView);
        relam3 = findViewById(R.id.relam3_textView);
        years = findViewById(R.id.years_textView);
        haoping = findViewById(R.id.haoping_textView);
        city = findViewById(R.id.city_textView);
        headImageView = findViewById(R.id.lawyer_header_imageView);

        Intent intent = getIntent();
        // Every later request and outgoing intent uses this id, so a missing extra makes them all
        // carry null.
        lawyerId = intent.getStringExtra("lawId");

        /*锚点布局*/
        tabLayout = findViewById(R.id.tablayout);
        scrollView = findViewById(R.id.scrollView);
        container = findViewById(R.id.container);

        // The three sections are created in tab order and appended to both anchorList and
        // container in the same step. This keeps index i pointing to the same section in both
        // places.
        FuWuBaoZhangAnchorView fuWuBaoZhangAnchorView = new FuWuBaoZhangAnchorView(this);
        fuWuBaoZhangAnchorView.setTvTitle("服务保障");
        anchorList.add(fuWuBaoZhangAnchorView);
        container.addView(fuWuBaoZhangAnchorView);

        lawIntroAnchorView = new LawIntroAnchorView(this);
        lawIntroAnchorView.setTvTitle("律师简介");
        anchorList.add(lawIntroAnchorView);
        container.addView(lawIntroAnchorView);

        userCommentAnchorView = new UserCommentAnchorView(this);
        userCommentAnchorView.setTvTitle("用户评论");
        anchorList.add(userCommentAnchorView);
        container.addView(userCommentAnchorView);

        //让最后一个锚点布局至少占满可视区域，使其能滚动到顶部
        listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The height is the screen height minus the status bar, the tab bar and a further
                // 48 px. For example, 2000 - 80 - 120 - 48 = 1752 px.
                int fixHeight = getScreenHeight() - getStatusBarHeight(LawerDetailActivity.this) - tabLayout.getHeight() - 48;
                AnchorView anchorView = anchorList.get(anchorList.size() - 1);
                // The last section is only ever stretched, never shrunk. Without the stretch, a
                // short last section could not scroll up to the top, and its tab could never
                // become current while scrolling.
                if (anchorView.getHeight() < fixHeight) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.height = fixHeight;
                    anchorView.setLayoutParams(params);
                }
                //移除监听
                container.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }
        };


        // The listener runs on the first global layout, once the sections have real heights, and
        // then removes itself. The stretch is therefore applied once.
        container.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //如果不加标识，手指没有触摸屏幕也会滑动，会进行标题的切换
                isScroll = false;
                int position = tab.getPosition(); //取出Position
                // getTop is the section's offset inside the container, and smoothScrollTo takes an
                // absolute y. Tapping tab 1 with section tops 0, 800 and 1500 therefore scrolls to
                // y = 800 wherever the view currently is.
                int top = anchorList.get(position).getTop();
                scrollView.smoothScrollTo(0, top); //不是在当前偏移了一段距离,而是直接指定高度
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN sets the flag. Returning false lets the scroll view still
                // receive and handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    isScroll = true;
                return false;
            }
        });

        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged( int l, int t, int oldl, int oldt) {
                //只在手指触摸引起的滚动时切换标签
                if (isScroll){
                    // The loop walks from the last section back to the first and picks the first
                    // one whose top minus 10 lies above t. With tops 0, 800 and 1500 and t = 900,
                    // index 2 fails (900 > 1490 is false) and index 1 wins (900 > 790). Any t of 0
                    // or more matches index 0 at the latest.
                    for (int i = tabTxt.length - 1; i >= 0; i--) {//从最后一个锚点往前找
                        if (t > (anchorList.get(i).getTop()-10) ) {   //减10为了不留白
                            setScrollPos(i);
                            break;
                        }
                    }
                }


            }
        });


        requestLawyerDetailApi(lawyerId);
    }



    /**
     * Moves the tab indicator only when the computed section differs from the last one. This
     * avoids repeated indicator calls on every scroll pixel, while lastPos is still updated each
     * time.
     */
    private void setScrollPos(int pos){
        if(lastPos != pos){
            tabLayout.setScrollPosition(pos, 0, true);
        }
        lastPos = pos;
    }

        /**
         * 获取屏幕高度
         */
        private int getScreenHeight() {
            // heightPixels is the display height in pixels, as reported by the current resources.
            DisplayMetrics dm = getResources().getDisplayMetrics(); //屏幕高度
            return dm.heightPixels;
        }



        /**
         * 获取状态栏的高度
         */
        public int getStatusBarHeight(Context context) {
            // Looks up the platform's "status_bar_height" dimension by name. When that lookup
            // returns id 0, the method falls back to 0, so the stretch calculation simply
            // subtracts nothing for the status bar.
            int resourceId = context.getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                return context.getResources().getDimensionPixelSize(resourceId);
            }
            return 0;
        }






    @Override
    public void onClick(View v) {
        // Any other clicked id does nothing.
        int id = v.getId();
        if (id == R.id.dashangBtn) {
            clickDaShang();
        } else if (id == R.id.service_btn && lawerInfoMap != null) { //咨询服务 (its dialog needs the detail's prices)
            showBuyServiceDialog(this);
        }

    }
    /**
     * Opens DaShangActivity and passes only the lawyer id.
     */
    public void clickDaShang() {
        Intent intent = new Intent(this, DaShangActivity.class);
        intent.putExtra("lawyerId", lawyerId);
        startActivity(intent);
    }
    /**
     * Builds the purchase dialog, shows it, and then initialises its controls. Each call inflates
     * a fresh dialog view, and every later lookup and listener is bound to that view.
     */
    private void showBuyServiceDialog(Context context) {
        DialogPlusBuilder builder = DialogPlus.newDialog(context);
        builder.setContentHolder(new ViewHolder(R.layout.dialog_lawer_service));
        builder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
                // Only the pay-now button is handled. Clicks on the dialog's other views are
                // ignored here.
                if (view.getId() == R.id.paynow_btn) {
                    LogsUtil.i(TAG, "lawer service dialog pay now clicked");
                    // The payment screen is opened only when a service and a sub-option are both
                    // set (and, for voice, audio permission passes). Both the numeric type values
                    // and their enum descriptions are passed along with totalPrice.
                    if (validateOK()) {
                        Intent intent = new Intent(LawerDetailActivity.this, SusongPayActivity.class);
                        intent.putExtra("lawyerId", lawyerId);
                        intent.putExtra("pageType", PageTypeEnum.LV_SERVICE_PAGE.getValue());
                        intent.putExtra("serviceType", serviceType);
                        intent.putExtra("serviceTypeDesc", OrderSourceEnum.getDescOfValue(serviceType));
                        intent.putExtra("serviceSubType", serviceSubType);
                        intent.putExtra("serviceSubTypeDesc", SubTypeOfOrderEnum.getDescOfValue(serviceSubType));
                        intent.putExtra("totalPrice", totalPrice);
                        startActivity(intent);
                    }
                }
            }
        });

        // 创建对话框视图（对话框的布局文件）
        DialogPlus dialogPlus = builder.create();

        // 显示对话框
        dialogPlus.show();
        // The inflated view is read from the holder after create and show. All the radio groups,
        // rows and price labels below are looked up in this view.
        View view = builder.getHolder().getInflatedView(); //对话框 view
        radioGroup1 = view.findViewById(R.id.radioGroup1);
        // Fills the three rows with their base prices before any option is chosen.
        makeDefaultValue(view);
        // 单个radiobutton按钮布局边框变色，一个失效变成另一个有效，就是在RadioButtonCheckChanged方法添加代码,调用相关方法即可

        radioGroup1.setOnCheckedChangeListener(new NestedRadioGroupManager.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestedRadioGroupManager group, int checkedId) {
                // Each branch sets serviceType, highlights its row and rebuilds the sub-options
                // (initLayoutBorderColor), then refreshes the price text (setPriceView). The
                // rebuild resets serviceSubType and totalPrice.
                if (checkedId == R.id.radioButton1) { //快速咨询
                    serviceType = OrderSourceEnum.LV_KUAISUZIXUN.getValue();
                    initLayoutBorderColor(view, 1);
                    setPriceView(view, 1);
                } else if (checkedId == R.id.radioButton2) { //语音快问
                    initLayoutBorderColor(view, 2);
                    serviceType = OrderSourceEnum.LV_YUYINKUANWEN.getValue();
                    setPriceView(view, 2);

                } else if (checkedId == R.id.radioButton3) {  //诉状文书
                    serviceType = OrderSourceEnum.LV_WENSHU.getValue();
                    initLayoutBorderColor(view, 3);
                    setPriceView(view, 3);

                }
            }
        });

        //默认选中快速咨询,
        NestedRadioButton nestedRadioButton = view.findViewById(R.id.radioButton1);
        // The explicit calls after setChecked establish the quick-consultation default directly:
        // row 1 highlighted, its sub-options built, and its prices shown.
        nestedRadioButton.setChecked(true);
        initLayoutBorderColor(view, 1);
        serviceType = OrderSourceEnum.LV_KUAISUZIXUN.getValue();
        setPriceView(view, 1);
    }
    /**
     * Applies the checks in order and stops at the first one that fails. A missing service is
     * reported before a missing sub-option.
     */
    private boolean validateOK() {
        //服务类型 服务子类型 是否提交
        if (serviceType == null || serviceType == 0) {
            ToastUtil.toastLongMessage("需要选择一项服务");
            return false;
        } else if (serviceSubType == null || serviceSubType == 0) {
            ToastUtil.toastLongMessage("需要选择时长或类型");
            return false;
        } else if (serviceType == OrderSourceEnum.LV_YUYINKUANWEN.getValue() && !Utils.checkPermissionAudio(this)) {
            return false;
        }
        return true;
    }
    //初始化布局边框颜色
    private void initLayoutBorderColor(View view, Integer num) {
        // All three rows are reset to the unselected background before the chosen one is
        // highlighted. That way exactly one row looks selected, and only the chosen type's
        // sub-options are rebuilt. A num outside 1 to 3 leaves every row unselected and rebuilds
        // nothing.
        LinearLayout li1 = view.findViewById(R.id.l1);
        LinearLayout li2 = view.findViewById(R.id.l2);
        LinearLayout li3 = view.findViewById(R.id.l3);
        li1.setBackground(getResources().getDrawable(R.drawable.pay_unselect_background));
        li2.setBackground(getResources().getDrawable(R.drawable.pay_unselect_background));
        li3.setBackground(getResources().getDrawable(R.drawable.pay_unselect_background));
        if (num == 1) {
            li1.setBackground(getResources().getDrawable(R.drawable.pay_select_background_color));
            createSubRadioButton(view, 1); //快速咨询
        } else if (num == 2) {
            li2.setBackground(getResources().getDrawable(R.drawable.pay_select_background_color));
            createSubRadioButton(view, 2); //语音快问
        } else if (num == 3) {
            li3.setBackground(getResources().getDrawable(R.drawable.pay_select_background_color));
            createSubRadioButton(view, 3); //诉状文书
        }

    }

   /**
    * Decides the row text from the current serviceType and serviceSubType fields. It also sets
    * totalPrice and swaps the description text and icon to match the selected service.
    */
   private void setPriceView(View view, Integer type) {
        TextView tuwenPrice = view.findViewById(R.id.tuwen_price_textView);
        TextView tuwenDanwei = view.findViewById(R.id.tuwen_danwei_textView);
        TextView yuyinPrice = view.findViewById(R.id.yuyin_price_textView);
        TextView yuyinDanwei = view.findViewById(R.id.yunyin_danwei_textView);
        TextView typeDesc = view.findViewById(R.id.type_desc_TextView);
        ImageView typeImage = view.findViewById(R.id.type_imageView);


        // Resetting first puts every row back to its base price. Only the selected service's row
        // is then overridden.
        makeDefaultValue(view);

        if (serviceType == OrderSourceEnum.LV_KUAISUZIXUN.getValue()) { //快速咨询
            if (serviceSubType == SubTypeOfOrderEnum.YIXIAOSHI.getValue()) {
                tuwenDanwei.setText("/小时");
                tuwenPrice.setText(imgTextPrice.intValue() + "元");
                totalPrice = imgTextPrice;
            }
            if (serviceSubType == SubTypeOfOrderEnum.ERSHISIXIAOSHI.getValue()) {
                tuwenDanwei.setText("/24小时");
                tuwenPrice.setText(imgTextDayPrice.intValue() + "元");
                totalPrice = imgTextDayPrice;
            }
            typeDesc.setText("律师1对1在线即时问答，可发图片和文字，可随时查看聊天记录。");
            typeImage.setImageResource(R.drawable.home_zixun);
        }

        if (serviceType == OrderSourceEnum.LV_YUYINKUANWEN.getValue()) {  //语音快问
            if (serviceSubType == SubTypeOfOrderEnum.SANSHIFENZHONG.getValue()) {
                yuyinDanwei.setText("/30分钟");
                yuyinPrice.setText(voicePrice.intValue() + "元");
                totalPrice = voicePrice;
            }
            if (serviceSubType == SubTypeOfOrderEnum.LIUSHIFENZHONG.getValue()) {
                yuyinDanwei.setText("/60分钟");
                yuyinPrice.setText(voiceHourPrice.intValue() + "元");
                totalPrice = voiceHourPrice;
            }
            typeDesc.setText("实时无障碍1对1通话，快速问答性价比高，省时省力省钱。");
            typeImage.setImageResource(R.drawable.home_kuaiwen);
        }
        // For documents the total is contractWritingPrice whatever sub-option is picked, and the
        // row keeps its default "/份起" text.
        if (serviceType == OrderSourceEnum.LV_WENSHU.getValue()) {
            totalPrice = contractWritingPrice;
            typeDesc.setText("快速审拟合同、诉状、法律文书等，为您避险增效，不限次修改，快速交付。");
            typeImage.setImageResource(R.drawable.home_susong);
        }

    }

    /**
     * Writes the base price into each row as a whole yuan value truncated by intValue(): 49.9
     * shows as "49元". It also resets the description and icon to quick consultation. Any null
     * price would fail to unbox here.
     */
    private void makeDefaultValue(View view) {
        TextView tuwenPrice = view.findViewById(R.id.tuwen_price_textView);
        TextView tuwenDanwei = view.findViewById(R.id.tuwen_danwei_textView);
        TextView yuyinPrice = view.findViewById(R.id.yuyin_price_textView);
        TextView yuyinDanwei = view.findViewById(R.id.yunyin_danwei_textView);
        TextView hetongPrice = view.findViewById(R.id.hetong_price_textView);
        TextView hetongDanwei = view.findViewById(R.id.hetong_danwei_textView);
        TextView typeDesc = view.findViewById(R.id.type_desc_TextView);
        ImageView typeImage = view.findViewById(R.id.type_imageView);

        //快速咨询
        tuwenDanwei.setText("/小时");
        tuwenPrice.setText(imgTextPrice.intValue() + "元");
        //快问
        yuyinPrice.setText(voicePrice.intValue() + "元");
        yuyinDanwei.setText("/30分钟");
        //合同
        hetongDanwei.setText("/份起");
        hetongPrice.setText(contractWritingPrice.intValue() + "元");

        typeDesc.setText("律师1对1在线即时问答，可发图片和文字，可随时查看聊天记录。");
        typeImage.setImageResource(R.drawable.home_zixun);

    }

    /**
     * Rebuilds the sub-option buttons for service type 1, 2 or 3 inside the dialog. It also
     * attaches the listener that turns a picked sub-option into serviceSubType, totalPrice and the
     * total label.
     */
    private void createSubRadioButton(View view, Integer type) {
        // The total and the sub-type are cleared before each rebuild, so neither carries over from
        // the previous service type until a sub-option sets it.
        totalPrice = 0.0;
        serviceSubType = 0;
        RadioGroup subTypeRadioGroup = view.findViewById(R.id.sub_type_radio_group);
        // The listener is attached before the buttons are added, so the default check in type 1
        // already runs through it.
        subTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The picked sub-type is found by comparing the checked button's text with each
                // enum description. A button label that matches no description leaves
                // serviceSubType at 0, and validateOK then blocks payment.
                RadioButton radioButton = LawerDetailActivity.this.findViewById(checkedId);
                // 当前时长
                serviceSubType = 0;
                String subTypeDesc = radioButton.getText().toString();
                TextView tuwenPrice = view.findViewById(R.id.tuwen_price_textView);
                TextView tuwenDanwei = view.findViewById(R.id.tuwen_danwei_textView);
                TextView yuyinPrice = view.findViewById(R.id.yuyin_price_textView);
                TextView yuyinDanwei = view.findViewById(R.id.yunyin_danwei_textView);
                TextView hetongPrice = view.findViewById(R.id.hetong_price_textView);
                TextView hetongDanwei = view.findViewById(R.id.hetong_danwei_textView);
                //设置为隐藏模式
                tuwenDanwei.setVisibility(View.GONE);
                tuwenPrice.setVisibility(View.GONE);
                hetongPrice.setVisibility(View.GONE);
                hetongDanwei.setVisibility(View.GONE);
                yuyinPrice.setVisibility(View.GONE);
                yuyinDanwei.setVisibility(View.GONE);

                TextView price = view.findViewById(R.id.tv_price); //总价
                String danwei = "";
                // makeDefaultValue resets the text of the rows just hidden and the description.
                // The branches below then overwrite only the matching row.
                makeDefaultValue(view);
                // These branches depend on serviceType already holding the current service when a
                // sub-option is checked.
                if (serviceType == OrderSourceEnum.LV_KUAISUZIXUN.getValue()) {
                    if (subTypeDesc.equals(SubTypeOfOrderEnum.YIXIAOSHI.getDesc())) {
                        tuwenDanwei.setText("/小时");
                        tuwenPrice.setText(imgTextPrice.intValue() + "元");
                        // 计算总价
                        totalPrice = imgTextPrice;
                        danwei = "/小时";
                        serviceSubType = SubTypeOfOrderEnum.YIXIAOSHI.getValue();
                    }
                    if (subTypeDesc.equals(SubTypeOfOrderEnum.ERSHISIXIAOSHI.getDesc())) {
                        tuwenDanwei.setText("/24小时");
                        tuwenPrice.setText(imgTextDayPrice.intValue() + "元");
                        serviceSubType = SubTypeOfOrderEnum.ERSHISIXIAOSHI.getValue();
                        // 计算总价
                        totalPrice = imgTextDayPrice;
                        danwei = "/24小时";
                    }

                }
                if (serviceType == OrderSourceEnum.LV_YUYINKUANWEN.getValue()) {
                    if (subTypeDesc.equals(SubTypeOfOrderEnum.SANSHIFENZHONG.getDesc())) {
                        yuyinDanwei.setText("/30分钟");
                        yuyinPrice.setText(voicePrice.intValue() + "元");
                        serviceSubType = SubTypeOfOrderEnum.SANSHIFENZHONG.getValue();
                        // 计算总价
                        totalPrice = voicePrice;
                        danwei = "/30分钟";
                    }
                    if (subTypeDesc.equals(SubTypeOfOrderEnum.LIUSHIFENZHONG.getDesc())) {
                        yuyinDanwei.setText("/60分钟");
                        yuyinPrice.setText(voiceHourPrice.intValue() + "元");
                        serviceSubType = SubTypeOfOrderEnum.LIUSHIFENZHONG.getValue();
                        // 计算总价
                        totalPrice = voiceHourPrice;
                        danwei = "/60分钟";
                    }

                }

                // For documents the sub-option changes only serviceSubType. The price is always
                // contractWritingPrice and no unit is appended.
                if (serviceType == OrderSourceEnum.LV_WENSHU.getValue()) {
                    if (subTypeDesc.equals(SubTypeOfOrderEnum.QISUWENSHU.getDesc())) {
                        serviceSubType = SubTypeOfOrderEnum.QISUWENSHU.getValue();
                    }
                    if (subTypeDesc.equals(SubTypeOfOrderEnum.SHENHETONG.getDesc())) {
                        serviceSubType = SubTypeOfOrderEnum.SHENHETONG.getValue();
                    }
                    if (subTypeDesc.equals(SubTypeOfOrderEnum.LVSHIHAN.getDesc())) {
                        serviceSubType = SubTypeOfOrderEnum.LVSHIHAN.getValue();
                    }
                    if (subTypeDesc.equals(SubTypeOfOrderEnum.QITAWENSHU.getDesc())) {
                        serviceSubType = SubTypeOfOrderEnum.QITAWENSHU.getValue();
                    }

                    // 计算总价
                    totalPrice = contractWritingPrice;
                }


                // The total is printed as "¥", the truncated price and the unit. A voiceHourPrice
                // of 99.0 with "60分钟" shows "¥99/60分钟", and a document price of 200.0 shows
                // "¥200".
                price.setText("¥" + totalPrice.intValue() + danwei);
            }
        });

        // Quick consultation offers 1 hour and 24 hours. It is the only type with a pre-checked
        // option, so it is payable without any extra tap.
        if (type == 1) {
            // removeAllViewsInLayout clears the previous type's buttons before new ones are added.
            subTypeRadioGroup.removeAllViewsInLayout();
            RadioButton rb1 = new RadioButton(this);
            rb1.setLayoutParams(new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
            rb1.setPadding(20, 10, 20, 10);
            rb1.setBackground(getResources().getDrawable(R.drawable.pay_select_background));
            rb1.setText("1小时");
            rb1.setButtonDrawable(null);
            subTypeRadioGroup.addView(rb1);
            // The button is checked after being added, so the group records it as its checked
            // child and fires the listener.
            rb1.setChecked(true);   //默认选中的
            RadioButton rb2 = new RadioButton(this);
            RadioGroup.LayoutParams paramsRb = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            paramsRb.leftMargin = 20;
            rb2.setLayoutParams(paramsRb);
            rb2.setPadding(20, 10, 20, 10);
            rb2.setBackground(getResources().getDrawable(R.drawable.pay_select_background));
            rb2.setText("24小时");
            rb2.setButtonDrawable(null);
            subTypeRadioGroup.addView(rb2);
            // These lines set the one-hour values directly, so the default stands even when the
            // listener branch does not match.
            totalPrice = imgTextPrice;
            serviceSubType = SubTypeOfOrderEnum.YIXIAOSHI.getValue();
            rb1.setChecked(true);
        }

        // Voice offers 30 and 60 minutes with nothing pre-checked. serviceSubType stays 0 and
        // payment is refused until the user taps one.
        if (type == 2) {
            subTypeRadioGroup.removeAllViewsInLayout();
            RadioButton rb3 = new RadioButton(this);
            rb3.setLayoutParams(new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
            rb3.setPadding(20, 10, 20, 10);
            rb3.setBackground(getResources().getDrawable(R.drawable.pay_select_background));
            rb3.setText("30分钟");
            rb3.setButtonDrawable(null);
            subTypeRadioGroup.addView(rb3);
            RadioButton rb4 = new RadioButton(this);
            RadioGroup.LayoutParams paramsRb = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            paramsRb.leftMargin = 20;
            rb4.setLayoutParams(paramsRb);
            rb4.setPadding(20, 10, 20, 10);
            rb4.setBackground(getResources().getDrawable(R.drawable.pay_select_background));
            rb4.setText("60分钟");
            rb4.setButtonDrawable(null);
            subTypeRadioGroup.addView(rb4);

        }

        // Documents offer four options, again with nothing pre-checked. Their labels are matched
        // against SubTypeOfOrderEnum descriptions in the listener.
        if (type == 3) {  // 合同文书

            subTypeRadioGroup.removeAllViewsInLayout();
            RadioButton rb1 = new RadioButton(this);
            rb1.setLayoutParams(new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
            rb1.setPadding(20, 10, 20, 10);
            rb1.setBackground(getResources().getDrawable(R.drawable.pay_select_background));
            rb1.setText("合同文书");
            rb1.setButtonDrawable(null);
            subTypeRadioGroup.addView(rb1);

            RadioButton rb2 = new RadioButton(this);
            RadioGroup.LayoutParams paramsRb2 = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            paramsRb2.leftMargin = 20;
            rb2.setLayoutParams(paramsRb2);
            rb2.setPadding(20, 10, 20, 10);
            rb2.setBackground(getResources().getDrawable(R.drawable.pay_select_background));
            rb2.setText("拟/审合同");
            rb2.setButtonDrawable(null);
            subTypeRadioGroup.addView(rb2);

            RadioButton rb3 = new RadioButton(this);
            RadioGroup.LayoutParams paramsRb3 = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            paramsRb3.leftMargin = 20;
            rb3.setLayoutParams(paramsRb3);
            rb3.setPadding(20, 10, 20, 10);
            rb3.setBackground(getResources().getDrawable(R.drawable.pay_select_background));
            rb3.setText("律师函");
            rb3.setButtonDrawable(null);
            subTypeRadioGroup.addView(rb3);

            RadioButton rb4 = new RadioButton(this);
            RadioGroup.LayoutParams paramsRb4 = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            paramsRb4.leftMargin = 20;
            rb4.setLayoutParams(paramsRb4);
            rb4.setPadding(20, 10, 20, 10);
            rb4.setBackground(getResources().getDrawable(R.drawable.pay_select_background));
            rb4.setText("其他文书");
            rb4.setButtonDrawable(null);
            subTypeRadioGroup.addView(rb4);

        }

    }
    /**
     * Runs once, from the detail request's success. It fills the header views, stores the five
     * prices the dialog relies on, and passes the personal profile to the intro section.
     */
    private void initValueToUI(){
        // This expects the detail map to hold a lawyerInfo map, a province string and a realm list;
        // up to three realms are shown, and missing ones leave their text empty. Gson turns JSON
        // numbers in Object maps into Double, which is why years and the prices are cast to Double.
        Map<String,Object> lawyerInfo = (Map<String,Object>) lawerInfoMap.get("lawyerInfo");
        city.setText((String) lawerInfoMap.get("province"));
        // Reads the realm entry as a list of maps, each holding a "name" key. The size checks stop
        // a short list from being indexed past its end.
        List<Map<String,Object>> realmObjList = (ArrayList)lawerInfoMap.get("realm");
        String realmName1 = realmObjList.size() > 0 ? (String) (realmObjList.get(0).get("name")) : "";
        relam1.setText(realmName1);
        String realmName2 = realmObjList.size() > 1 ? (String) ((realmObjList.get(1)).get("name")) : "";
        relam2.setText(realmName2);
        String realmName3 = realmObjList.size() > 2 ? (String) ((realmObjList.get(2)).get("name")) : "";
        relam3.setText(realmName3);
        name.setText((String) lawyerInfo.get("name"));
        // The years value arrives as a Double and is shown as a whole number of years, so 8.0
        // becomes "8年".
        years.setText(((Double) lawyerInfo.get("years")).intValue()+"年");
        city.setText((String) lawerInfoMap.get("province"));
        // Built by string concatenation, so a missing workFirm is printed as the word "null" after
        // the separator.
        cityAndSws.setText(lawerInfoMap.get("province")+" | "+lawyerInfo.get("workFirm"));
        if(lawyerInfo.get("appraisalRate")==null){
            haoping.setText("100%");
        }else{
            // A null rate shows 100%. Otherwise the rate is scaled and printed with one decimal,
            // so 0.95 becomes "95.0%" and 0.57 "57.0%".
            haoping.setText(Math.round((Double) lawyerInfo.get("appraisalRate") * 1000) / 10.0 + "%");
        }
        GlideEngine.loadCircleImage(headImageView, (String) lawyerInfo.get("headImg"));


        // These casts expect every price to be present as a number. A missing key leaves its field
        // null, which later fails when the dialog unboxes it.
        imgTextPrice = (Double)lawyerInfo.get("imgTextPrice");
        imgTextDayPrice = (Double)lawyerInfo.get("imgTextDayPrice");
        voicePrice = (Double)lawyerInfo.get("voicePrice");
        voiceHourPrice = (Double)lawyerInfo.get("voiceHourPrice");
        contractWritingPrice = (Double)lawyerInfo.get("contractWritingPrice");
        String profile = (String) lawyerInfo.get("personalProfile");
        lawIntroAnchorView.setContentTxt(profile);

    }

    /**
     * Posts the lawyer uid to the detail endpoint and parses the response body's data as a generic
     * map.
     */
    private void requestLawyerDetailApi(String uid){
        OkHttpUtils.post().url(Constants.LAWYER_DETAIL)
                .addParams("lawyerUid",uid)
                .build().execute(new JsonStringCallback<Map<String,Object>>(LawerDetailActivity.this,true,
                new TypeToken<BaseEntity<Map<String,Object>>>(){}.getType()) {
            @Override
            public void onSuccess(BaseEntity<Map<String,Object>> baseEntity) {
                lawerInfoMap = baseEntity.getData();

                initValueToUI();

                // The review request is issued only after the detail succeeds. Reviews therefore
                // always arrive after the header and prices are filled.
                requestLawyerCommentApi(uid);
            }
        });
    }

    /**
     * Posts the same uid to the review endpoint and parses the data as a list of AppraisalDiy.
     */
    private void requestLawyerCommentApi(String uid){
        OkHttpUtils.post().url(Constants.LAWYER_COMMENT)
                .addParams("lawyerUid",uid)
                .build().execute(new JsonStringCallback<List<AppraisalDiy>>(LawerDetailActivity.this,
                new TypeToken<BaseEntity<List<AppraisalDiy>>>(){}.getType()) {
            @Override
            public void onSuccess(BaseEntity<List<AppraisalDiy>> baseEntity) {
                initUIComment(baseEntity.getData());
            }
        });
    }
    /**
     * Turns each review into a string map with the keys name, date, comment and userHeadImage,
     * which the review section reads. An empty list passes an empty list to init.
     */
    private void initUIComment(List<AppraisalDiy> list){
        List<Map<String,String>> listData = new ArrayList<>();
        for(AppraisalDiy appraisalDiy:list){
            Map<String,String> itemMap = new HashMap<>();
            itemMap.put("name",appraisalDiy.getUserName());
            // The review time's getTime() value is formatted into a date string by
            // Utils.stampToDate.
            itemMap.put("date", Utils.stampToDate(appraisalDiy.getAppraisalTime().getTime()));
            itemMap.put("comment",appraisalDiy.getAppraisalContent());
            itemMap.put("userHeadImage",appraisalDiy.getUserHeadImage());
            listData.add(itemMap);
        }
        // Hands the finished rows to the review section together with this activity as its
        // context.
        userCommentAnchorView.init(LawerDetailActivity.this,listData);
    }

}

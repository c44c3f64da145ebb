/*
 * Drives the app's home tab: a title bar, an image banner, four featured lawyers, a countdown to
 * local midnight, and a filterable, paged list of lawyers. onCreateView binds the views and
 * listeners, then initData fills each section. It reads a CacheUtil entry first, or sends an
 * OkHttp request whose callback writes the cache and redraws that section. The three spinners and
 * the SpringView pull gestures share provinceId, realmUid, orderType and currentPageNo. Each
 * change ends in requestLawerListApi, which replaces or extends lawerEntityList. A Handler message
 * that is posted again every second keeps the countdown text current until the view is destroyed.
 */
package qiya.tech.dada.user.fm;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haohaohu.cachemanage.CacheUtil;
import com.huawei.secure.android.common.util.LogsUtil;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.tencent.qcloud.tim.tuikit.live.utils.GlideEngine;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.yyydjk.library.BannerLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import qiya.tech.dada.user.R;
import qiya.tech.dada.user.ac.AreaEntity;
import qiya.tech.dada.user.ac.QuickActivity;
import qiya.tech.dada.user.ac.RelamEntity;
import qiya.tech.dada.user.ac.VoiceActivity;
import qiya.tech.dada.user.ac.susong.SusongFormActivity;
import qiya.tech.dada.user.conversation.CommonRequestApiUtil;
import qiya.tech.dada.user.conversation.LawerDetailActivity;
import qiya.tech.dada.user.model.BaseEntity;
import qiya.tech.dada.user.model.LawerEntity;
import qiya.tech.dada.user.model.LawyerInfoBase;
import qiya.tech.dada.user.model.RealmEntity;
import qiya.tech.dada.user.utils.Constants;
import qiya.tech.dada.user.utils.DialogUtil;
import qiya.tech.dada.user.utils.JsonStringCallback;
import qiya.tech.dada.user.utils.ToastUtils;
import qiya.tech.dada.user.utils.Utils;

/**
 * One onClick switch serves every shortcut button, row and category tile registered in
 * onCreateView.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private BannerLayout bannerLayout;

    private RelativeLayout huyin_jiashi_imageView;
    private RelativeLayout jiekuan_daikuan_imageView;
    private RelativeLayout xingshi_bianhu_imageView;
    private RelativeLayout hetong_qinquan_imageView;
    private ImageView hetong_muban_imageView;
    private ImageButton susongBtn;
    private ListView listView;
    private ImageView image1_imageView, image2_imageView, image3_imageView, image4_imageView;
    private LinearLayout ll_tuwen, ll_yuyin, ll_susong;
    private RelativeLayout rl_voice, rl_quick;
    private Spinner localSpinner, realmSpinner, recommandSpinner;
    /**
     * Holds the areas in localSpinner's order without its header entry, so spinner position k maps
     * to localArray.get(k - 1).
     */
    private List<AreaEntity> localArray;
    /**
     * Holds the realms in realmSpinner's order without its header entry, so spinner position k
     * maps to realmArray.get(k - 1).
     */
    private List<RelamEntity> realmArray;

    private ArrayList recommandArray;
    /**
     * Backs the rows of listView. A refresh or filter change replaces it and a load more extends
     * it. The item click handler reads it at click time, so row positions and list indexes stay
     * aligned after each reload.
     */
    private List<LawerEntity> lawerEntityList;

    /**
     * Featured lawyers from the cache or from HOME4LAWYERS. Indexes 0 to 3 feed image1 to image4
     * and the four category tiles in onClick.
     */
    private List<LawyerInfoBase> homepage4RecommandList;

    private SpringView springView;

    /**
     * Null means no area filter; requestLawerListApi then sends an empty provinceId.
     */
    private Long provinceId; // 区域id
    private String realmUid; // 领域id
    /**
     * 1-based page of the lawyer list. It is reset to 1 on pull-down and on every spinner change,
     * and incremented before each load-more request.
     */
    private Integer currentPageNo = 1; // 加载分页数据，默认第一次请求数据是1
    private int pageSize = 10; // 每页数据量
    /**
     * Position chosen in recommandSpinner; while still null it is sent as 0.
     */
    private Integer orderType; // 排序规则
    private ImageButton kuaisu_zixun_btn; //快速咨询

    private TextView time_text; //时间

    private static final String TAG = HomeFragment.class.getSimpleName();
    public static final int UPDATE = 1;
    public static final int UPDATEINFO = 2;
    /**
     * Handles only UPDATE messages. Each run redraws the countdown and posts a fresh UPDATE one
     * second later, so the single message from onCreateView keeps a one-second tick going. The
     * no-argument constructor ties the handler to the looper of the thread that builds the
     * fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE) {
                setUi();
                Message message = new Message();
                message.what = UPDATE;
                message.arg1 = UPDATE;
                handler.sendMessageDelayed(message, 1000);
            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    int i = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The title bar keeps only a centred title; both side icons are hidden.
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        TitleBarLayout mTitleBar = view.findViewById(R.id.friend_titlebar);
        mTitleBar.getRightIcon().setVisibility(View.GONE);
        mTitleBar.setTitle("答答律师", ITitleBarLayout.POSITION.MIDDLE);
        mTitleBar.getLeftIcon().setVisibility(View.GONE);

        bannerLayout = view.findViewById(R.id.banner);
        susongBtn = view.findViewById(R.id.susong_btn);
        ll_tuwen = view.findViewById(R.id.ll_tuwen);
        susongBtn.setOnClickListener(this);
        ImageButton yuyinBtn = view.findViewById(R.id.yuyin_kuanwen_btn);
        kuaisu_zixun_btn = view.findViewById(R.id.kuaisu_zixun_btn);
        yuyinBtn.setOnClickListener(this);
        ll_yuyin = view.findViewById(R.id.ll_yuyin);
        ll_susong = view.findViewById(R.id.ll_susong);
        rl_voice = view.findViewById(R.id.rl_voice);
        rl_quick = view.findViewById(R.id.rl_quick);
        huyin_jiashi_imageView = view.findViewById(R.id.huyin_jiashi_imageView);
        jiekuan_daikuan_imageView = view.findViewById(R.id.jiekuan_daikuan_imageView);
        xingshi_bianhu_imageView = view.findViewById(R.id.xingshi_bianhu_imageView);
        hetong_qinquan_imageView = view.findViewById(R.id.hetong_qinquan_imageView);
        hetong_muban_imageView = view.findViewById(R.id.hetong_muban_imageView);
        image1_imageView = view.findViewById(R.id.image1_imageView);
        image2_imageView = view.findViewById(R.id.image2_imageView);
        image3_imageView = view.findViewById(R.id.image3_imageView);
        image4_imageView = view.findViewById(R.id.image4_imageView);

        time_text = view.findViewById(R.id.time_text);

        huyin_jiashi_imageView.setOnClickListener(this);
        jiekuan_daikuan_imageView.setOnClickListener(this);
        xingshi_bianhu_imageView.setOnClickListener(this);
        hetong_qinquan_imageView.setOnClickListener(this);
        hetong_muban_imageView.setOnClickListener(this);
        // Must run before initData, which fills the three spinners this looks up.
        initView(view);
        ll_tuwen.setOnClickListener(this);
        ll_yuyin.setOnClickListener(this);
        ll_susong.setOnClickListener(this);
        rl_quick.setOnClickListener(this);
        rl_voice.setOnClickListener(this);
        kuaisu_zixun_btn.setOnClickListener(this);

        listView = view.findViewById(R.id.law_listv);
        springView = view.findViewById(R.id.springView);
        springView.setHeader(new DefaultHeader(getActivity()));
        springView.setFooter(new DefaultFooter(getActivity()));

        // Pull-down reloads page 1 and replaces the list; pull-up asks for the next page and
        // appends it. Both keep the current area, realm and sort filters.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                currentPageNo = 1;
                requestLawerListApi(provinceId, realmUid, currentPageNo, orderType, false);
            }

            @Override
            public void onLoadmore() {
                currentPageNo += 1;
                requestLawerListApi(provinceId, realmUid, currentPageNo, orderType, true);
            }
        });
        initData();
        // Runs with whatever lawerEntityList holds after initData. That is null while the list is
        // still being fetched, which clears the adapter until the response redraws it.
        initListView(listView, lawerEntityList);
        viewListItemClick(listView);

        // Starts the countdown tick; the first redraw comes one second after the view is built.
        Message message = new Message();
        message.what = UPDATE;
        message.arg1 = UPDATE;
        handler.sendMessageDelayed(message, 1000);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown belongs to this view; the next onCreateView starts it again.
        handler.removeMessages(UPDATE);
    }

    /**
     * 初始化view
     *
     * @param view 要初始化的view
     */
    private void initView(View view) {
        localSpinner = view.findViewById(R.id.spinner_local);
        realmSpinner = view.findViewById(R.id.spinner_realm);
        recommandSpinner = view.findViewById(R.id.spinner_recommand);
    }

    private void voiceClick(View view) {
        Log.i(TAG, "voiceClick");
    }

    // 设置UI信息
    private void setUi() {
        // The result is the time from now until the next local midnight, in whole seconds, because
        // integer division drops the leftover milliseconds. At 22:30:15.400, millisLeft is
        // 5,384,600, which gives 5384 seconds and the text 01:29:44.
        long zero = getTodayZero();
        long nowTime = new Date().getTime();
        long millisLeft = zero - nowTime;
        time_text.setText(formatLongToTimeStr(millisLeft / 1000));
    }

    /**
     * Sets today's date to 00:00:00.000 in the device's default time zone, then adds one day. The
     * result is the start of tomorrow in epoch milliseconds.
     */
    public static long getTodayZero() {

        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, 1);//第二天
        return calendar.getTimeInMillis();
    }

    // 用来计时
    public String formatLongToTimeStr(Long seconds) {
        // Each unit subtracts the larger units already taken. Only hours, minutes and seconds are
        // printed, so whole days drop out of the text. For 3725 seconds, day is 0, hour 1, min 2
        // and sec 5, giving "01:02:05". For 90000 seconds, day is 1 and hour is 1, giving
        // "01:00:00".
        long day = seconds / (60 * 60 * 24);
        long hour = seconds / (60 * 60) - day * 24; //换算小时
        long min = (seconds / 60) - day * 24 * 60 - hour * 60;//换算分钟
        long sec = seconds - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;//换算秒
        return String.format("%02d", hour) + ":" + String.format("%02d", min) + ":" + String.format("%02d", sec);
    }

    @Override
    public void onClick(View v) {
        // Several view ids share a case, so each button and its matching row or tile open the same
        // screen.
        switch (v.getId()) {
            case R.id.susong_btn:
            case R.id.ll_susong:
                // 诉讼文书
                Intent intentSusong = new Intent();
                intentSusong.setClass(getContext(), SusongFormActivity.class);
                startActivity(intentSusong);
                break;
            case R.id.yuyin_kuanwen_btn:
            case R.id.ll_yuyin:
            case R.id.rl_quick:
                // 语音快问，需要录音权限
                if (Utils.checkPermissionAudio(getActivity())) {
                    Intent intentVoice = new Intent();
                    intentVoice.setClass(getContext(), VoiceActivity.class);
                    startActivity(intentVoice);
                }
                break;
            case R.id.huyin_jiashi_imageView:
                // 户婚继承图片
                gotoLawyerDetail(0);
                break;
            case R.id.jiekuan_daikuan_imageView:
                // 借贷代款图片
                gotoLawyerDetail(1);
                break;
            case R.id.xingshi_bianhu_imageView:
                // 刑事辩护图片
                gotoLawyerDetail(2);
                break;
            case R.id.hetong_qinquan_imageView:
                // 合同侵权图片
                gotoLawyerDetail(3);
                break;
            case R.id.hetong_muban_imageView:
                // 合同模板
                ToastUtil.toastLongMessage("该功能还没有完成");
                break;
            case R.id.kuaisu_zixun_btn:
            case R.id.ll_tuwen:
            case R.id.rl_voice:
                // 快速资讯
                Intent intentQuick = new Intent();
                intentQuick.setClass(getContext(), QuickActivity.class);
                startActivity(intentQuick);
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到律师详情页
     *
     * @param index 律师排序
     */
    private void gotoLawyerDetail(Integer index) {
        // The size check ignores slots that have no lawyer. With two featured lawyers loaded,
        // indexes 2 and 3 do nothing, and nothing happens while the list is still null.
        if (homepage4RecommandList != null && homepage4RecommandList.size() >= index + 1) {
            // 跳转到律师详情页
            LawyerInfoBase lawyerInfoBase = homepage4RecommandList.get(index);
            Intent intent = new Intent(getActivity(), LawerDetailActivity.class);
            // The detail screen receives the lawyer's uid, not its id, under the "lawId" extra.
            intent.putExtra("lawId", lawyerInfoBase.getUid());
            startActivity(intent);
        }
    }

    // 请求轮播URL
    private void requestBannerUrlApi() {
        // JsonStringCallback is given the full BaseEntity type, so onSuccess gets the parsed
        // envelope. A null or empty data list leaves the banner as it is and writes no cache, so
        // the next initData requests it again.
        OkHttpUtils.get().url(Constants.GETBANNER).build().execute(new JsonStringCallback<List<HomeBannerBase>>(getActivity(), new TypeToken<BaseEntity<List<HomeBannerBase>>>() {
        }.getType()) {
            @Override
            public void onSuccess(BaseEntity<List<HomeBannerBase>> response) {
                List<HomeBannerBase> data = response.getData();
                if (data == null || data.size() == 0) {
                    return;
                }
                List<String> imageUrls = new ArrayList<>();
                for (HomeBannerBase item : data) {
                    imageUrls.add(item.getBannerUrl());
                }
                // Only the image URLs are cached, as a JSON string array, which initData parses
                // back with TypeToken<List<String>>.
                CacheUtil.put("banner_home", new Gson().toJson(imageUrls), 3600);
                setBanner(imageUrls);
            }
        });
    }

    private void setBanner(List<String> imageUrls) {
        // Shared by the cached and the fresh paths; the image loader is installed before the URLs
        // are handed over.
        bannerLayout.setImageLoader(new GlideImageLoader());
        bannerLayout.setViewUrls(imageUrls);
        bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
    }

    // 请求推荐律师
    private void requestHomepage4lawyer() {
        OkHttpUtils.get().url(Constants.HOME4LAWYERS).build().execute(new JsonStringCallback<List<LawyerInfoBase>>(getActivity(), new TypeToken<BaseEntity<List<LawyerInfoBase>>>() {
        }.getType()) {
            @Override
            public void onSuccess(BaseEntity<List<LawyerInfoBase>> response) {
                List<LawyerInfoBase> data = response.getData();
                if (data == null || data.size() == 0) {
                    return;
                }
                // Stored before the images are drawn, so tile clicks use the same list the images
                // come from.
                homepage4RecommandList = data;
                CacheUtil.put("four_recommand_lawer_v2", new Gson().toJson(data), 600);
                init4Lawyer(data);
            }
        });
    }

    /**
     * Fills up to four image views in list order. Entries after the fourth are ignored, and with
     * fewer entries the remaining views keep what they already show.
     */
    private void init4Lawyer(List<LawyerInfoBase> data) {
        if (data.size() >= 1) {
            LawyerInfoBase lawyer = data.get(0);
            GlideEngine.loadImage(image1_imageView, lawyer.getSelectedImg());
        }
        if (data.size() >= 2) {
            LawyerInfoBase lawyer = data.get(1);
            GlideEngine.loadImage(image2_imageView, lawyer.getSelectedImg());
        }
        if (data.size() >= 3) {
            LawyerInfoBase lawyer = data.get(2);
            GlideEngine.loadImage(image3_imageView, lawyer.getSelectedImg());
        }
        if (data.size() >= 4) {
            LawyerInfoBase lawyer = data.get(3);
            GlideEngine.loadImage(image4_imageView, lawyer.getSelectedImg());
        }
    }

    /**
     * Turns each lawyer entity into one SimpleAdapter row map with positional keys. keys[0] to
     * keys[5] receive id, name, head image, "province | firm", the years text and the integer
     * price. keys[6] onward receive realm names. With the nine keys used by initListView, at most
     * three realms appear: a lawyer with five realms shows realm1 to realm3 only, and one with a
     * single realm has no realm2 or realm3 entry.
     */
    private List<Map<String, Object>> getDataList(List<LawerEntity> list, String... keys) {
        List<Map<String, Object>> data = new ArrayList<>();
        Map<String, Object> map;
        for (int i = 0; i < list.size(); i++) {
            map = new HashMap<>();
            map.put(keys[0], list.get(i).getLawyerInfoBase().getId());
            map.put(keys[1], list.get(i).getLawyerInfoBase().getName());
            map.put(keys[2], list.get(i).getLawyerInfoBase().getHeadImg());
            map.put(keys[3], list.get(i).getProvinceName() + " | " + list.get(i).getLawyerInfoBase().getWorkFirm());
            // A lawyer with getYears() of 8 gets "执业8年".
            map.put(keys[4], "执业" + list.get(i).getLawyerInfoBase().getYears() + "年");

            // 取value字段的整数部分
            BigDecimal bigDecimal = new BigDecimal(list.get(i).getLawyerInfoBase().getImgTextPrice());
            // longValue discards the fraction, so a price of 49.9 is shown as 49.
            map.put(keys[5], bigDecimal.longValue());
            List<RealmEntity> lawyerRealmInfoList = list.get(i).getLawyerRealmInfoList();
            // Bounded both by the lawyer's realm count and by how many keys remain after the six
            // fixed ones.
            for (int j = 0; j < lawyerRealmInfoList.size() && 6 + j < keys.length; j++) {
                map.put(keys[6 + j], lawyerRealmInfoList.get(j).getRelamName());
            }
            data.add(map);
        }
        return data;
    }

    private void initListView(ListView listView, final List<LawerEntity> list) {
        // A null or empty list removes the adapter, so no stale rows remain visible.
        if (null == list || list.size() <= 0) {
            listView.setAdapter(null);
            return;
        }
        // from and to are parallel arrays: from[k] names the map entry shown in view to[k].
        // "id" is produced by getDataList but is bound to no view.
        String[] from = {"name", "headImg", "workFirm", "years", "startPrice", "realm1", "realm2", "realm3"};
        int[] to = {R.id.lawer_name, R.id.lawer_header_iv, R.id.shiwusuo_tv, R.id.years_tv, R.id.imageText_price_tv, R.id.realm1_tv, R.id.realm2_tv, R.id.realm3_tv};
        List<Map<String, Object>> dataList = getDataList(list, "id", "name", "headImg", "workFirm", "years", "startPrice", "realm1", "realm2", "realm3");
        // Checked after the rows are built; without a host activity no adapter can be made and the
        // list view is left unchanged.
        if (null == getActivity()) {
            return;
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), dataList, R.layout.item_lawer, from, to);
        // For ImageView targets the bound data is the head image URL. An empty URL shows the
        // bundled placeholder; any other URL is loaded as a circular image. Returning true tells
        // SimpleAdapter the view is bound. Returning false for other views lets SimpleAdapter set
        // their text itself.
        simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data,
                                        String textRepresentation) {
                //判断是否为我们要处理的对象
                if (view instanceof ImageView) {
                    ImageView iv = (ImageView) view;
                    String url = (String) data;
                    if (TextUtils.isEmpty(url)) {
                        GlideEngine.loadImage(iv, R.drawable.home_lawer_header);
                    } else {
                        GlideEngine.loadCircleImage(iv, url);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        listView.setAdapter(simpleAdapter);
    }

    private void initData() {
        // 首页广告栏
        String banner_home = CacheUtil.get("banner_home");
        if (TextUtils.isEmpty(banner_home)) {
            // 请求首页广告栏
            requestBannerUrlApi();
        } else {
            List<String> imageUrls = new Gson().fromJson(banner_home, new TypeToken<List<String>>() {
            }.getType());
            setBanner(imageUrls);
        }
        // 首页推荐4个律师
        String four_recommand_lawer = CacheUtil.get("four_recommand_lawer_v2");
        if (TextUtils.isEmpty(four_recommand_lawer)) {
            // 请求首页推荐4个律师
            requestHomepage4lawyer();
        } else {
            List<LawyerInfoBase> data = new Gson().fromJson(four_recommand_lawer, new TypeToken<List<LawyerInfoBase>>() {
            }.getType());
            // Set before init4Lawyer so tile clicks also work from cached data.
            homepage4RecommandList = data;
            init4Lawyer(data);
        }
        // 地域列表
        String dada_area_city_home = CacheUtil.get("dada_area_city_home");
        if (Strings.isEmptyOrWhitespace(dada_area_city_home)) {
            // 请求地域列表
            requestAreaApi();
        } else {
            List<AreaEntity> data = new Gson().fromJson(dada_area_city_home, new TypeToken<List<AreaEntity>>() {
            }.getType());
            // A cached "[]" or "null" counts as missing, and the areas are requested again.
            if (data == null || data.size() == 0) {
                // 请求地域列表
                requestAreaApi();
            } else {
                localArray = data;
                initAreaSpinner(data);
            }
        }
        // 擅长领域列表
        String dada_realm_all_home = CacheUtil.get("dada_realm_all_home");
        if (Strings.isEmptyOrWhitespace(dada_realm_all_home)) {
            // 请求擅长领域列表
            requestRealmApi();
        } else {
            List<RelamEntity> data = new Gson().fromJson(dada_realm_all_home, new TypeToken<List<RelamEntity>>() {
            }.getType());
            // As with areas, a cached empty or null list triggers a fresh request.
            if (data == null || data.size() == 0) {
                // 请求擅长领域列表
                requestRealmApi();
            } else {
                realmArray = data;
                initRealmSpinner(data);
            }
        }
        // 律师排序方式
        initRecommandSpinner();
        // 推荐律师列表
        String dada_lawer_list_home = CacheUtil.get("dada_lawer_list_home");
        if (Strings.isEmptyOrWhitespace(dada_lawer_list_home)) {
            // 请求律师列表
            requestLawerListApi(provinceId, realmUid, currentPageNo, orderType, false);
        } else {
            List<LawerEntity> data = new Gson().fromJson(dada_lawer_list_home, new TypeToken<List<LawerEntity>>() {
            }.getType());
            if (data == null || data.size() == 0) {
                // 请求律师列表
                requestLawerListApi(provinceId, realmUid, currentPageNo, orderType, false);
            } else {
                // Example for the page count below: 23 cached rows with pageSize 10 give (23 + 9)
                // / 10 = 3, so the next pull-up asks for page 4; exactly 20 rows give 2.
                lawerEntityList = data;
                // The cache holds every page loaded so far; loading more goes on after the last.
                currentPageNo = (data.size() + pageSize - 1) / pageSize;
                initListView(listView, lawerEntityList);
            }
        }
        // 请求所有产品和价格
        if (CommonRequestApiUtil.getAllProductAmountList() == null || CommonRequestApiUtil.getAllProductAmountList().size() == 0) {
            CommonRequestApiUtil.requestAllProductAmount(getActivity());
        }
    }

    private void viewListItemClick(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes lawerEntityList directly, because getDataList builds
                // one row per entry in the same order.
                LawerEntity lawerEntity = lawerEntityList.get(position);
                Intent intent = new Intent(getActivity(), LawerDetailActivity.class);
                intent.putExtra("lawId", lawerEntity.getLawyerInfoBase().getUid());
                startActivity(intent);
            }
        });
    }

    private void localSelectItemEvent() {
        localSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "地域筛选" header, and choosing it clears the area filter. Any
                // other position k picks localArray.get(k - 1), so position 3 selects the third
                // area. Every selection resets to page 1 and replaces the list.
                if (position == 0) {
                    // 全国
                    provinceId = null;
                } else {
                    // If no areas are loaded, provinceId keeps its previous value, but the list is
                    // still reloaded.
                    if (localArray != null && localArray.size() > 0) {
                        AreaEntity areaEntity = localArray.get(position - 1);
                        provinceId = areaEntity.getId();
                    }
                }
                currentPageNo = 1;
                requestLawerListApi(provinceId, realmUid, currentPageNo, orderType, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void realmSelectItemEvent() {
        realmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "擅长领域" header and clears the realm filter. Position k picks
                // realmArray.get(k - 1). Any selection reloads page 1.
                if (position == 0) {
                    // 全部领域
                    realmUid = null;
                } else {
                    if (realmArray != null && realmArray.size() > 0) {
                        RelamEntity relamEntity = realmArray.get(position - 1);
                        realmUid = relamEntity.getUid();
                    }
                }
                currentPageNo = 1;
                requestLawerListApi(provinceId, realmUid, currentPageNo, orderType, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void recommandSelectItemEvent() {
        recommandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The raw position in the lawer_sort array is sent as orderType, so the array
                // order must match the sort codes the list request expects.
                orderType = position;
                currentPageNo = 1;
                requestLawerListApi(provinceId, realmUid, currentPageNo, orderType, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 初始化地域
     *
     * @param localArray 地域
     */
    private void initAreaSpinner(List<AreaEntity> localArray) {
        // For null or empty input the spinner keeps its previous adapter and listener.
        if (localArray == null || localArray.size() == 0) {
            return;
        }
        String[] locals = getAreaArray(localArray);
        ArrayAdapter<String> areaAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_select, locals);
        areaAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        localSpinner.setAdapter(areaAdapter);
        // The header entry is selected without animation before the listener is attached.
        localSpinner.setSelection(0, false);
        localSelectItemEvent();
    }

    /**
     * 初始化 擅长领域
     *
     * @param realmData 领域
     */
    private void initRealmSpinner(List<RelamEntity> realmData) {
        if (realmData == null || realmData.size() == 0) {
            return;
        }
        String[] realms = getRealmArray(realmData);
        ArrayAdapter<String> realmAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_select, realms);
        realmAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        realmSpinner.setAdapter(realmAdapter);
        realmSpinner.setSelection(0, false);
        realmSelectItemEvent();
    }

    /**
     * 初始化律师排序方式
     */
    private void initRecommandSpinner() {
        String[] recommands = getResources().getStringArray(R.array.lawer_sort);
        ArrayAdapter<String> realmAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_select, recommands);
        realmAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        recommandSpinner.setAdapter(realmAdapter);
        recommandSpinner.setSelection(0, false);
        recommandSelectItemEvent();
    }

    /**
     * 获取地域列表
     *
     * @param localArray 地域列表数据
     * @return 地域名称
     */
    private String[] getAreaArray(List<AreaEntity> localArray) {
        // The array is one longer than the list, with the header in slot 0. The counter i walks
        // from 1 to n, copying list.get(i - 1), so areas A, B and C become ["地域筛选", A, B, C].
        String[] locals = new String[localArray.size() + 1];
        int i = 1;
        locals[0] = "地域筛选";
        for (AreaEntity item : localArray) {
            locals[i] = localArray.get(i - 1).getName();
            i++;
        }
        return locals;
    }

    /**
     * 获取擅长领域列表
     *
     * @param realmData 擅长领域数据
     * @return 擅长领域的名称
     */
    private String[] getRealmArray(List<RelamEntity> realmData) {
        // Same layout as getAreaArray, with "擅长领域" as the header in slot 0.
        String[] realms = new String[realmData.size() + 1];
        int i = 1;
        realms[0] = "擅长领域";
        for (RelamEntity item : realmData) {
            realms[i] = realmData.get(i - 1).getName();
            i++;
        }
        return realms;
    }

    /**
     * 得到地域
     */
    private void requestAreaApi() {
        // Parses the raw response itself rather than through JsonStringCallback. Code 200 counts
        // as success. Every branch, including the network error, dismisses the DialogUtil dialog.
        OkHttpUtils.get().url(Constants.MAREA).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogsUtil.e("zcy", "request marea errorn " + e.getMessage());
                ToastUtil.toastLongMessage("请求区域信息错误");
                DialogUtil.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                LogsUtil.e("zcy", "请求区域信息" + response);
                Gson gson = new Gson();
                BaseEntity<List<AreaEntity>> baseEntity = gson.fromJson(response, new TypeToken<BaseEntity<List<AreaEntity>>>() {
                }.getType());
                if (baseEntity == null) {
                    DialogUtil.dismiss();
                    ToastUtil.toastLongMessage(R.string.default_toast_server_back_error);
                } else if (200 == baseEntity.getCode()) {
                    DialogUtil.dismiss();

                    List<AreaEntity> areaEntities = baseEntity.getData();
                    localArray = areaEntities;
                    // The area list is cached even when it is null. Gson writes that as "null",
                    // which initData parses back to null and so requests the areas again.
                    CacheUtil.put("dada_area_city_home", new Gson().toJson(areaEntities), 3600 * 12);
                    initAreaSpinner(areaEntities);
                } else {
                    DialogUtil.dismiss();
                    ToastUtil.toastLongMessage(baseEntity.getMsg());
                }
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
            }
        });
    }

    /**
     * 得到擅长领域
     */
    private void requestRealmApi() {
        // Follows the same pattern as requestAreaApi: raw parse, code 200 as success, and the
        // dialog dismissed on every branch.
        OkHttpUtils.get().url(Constants.REALM_GETALL).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogsUtil.e("zcy", "获取领域信息" + e.getMessage());
                ToastUtil.toastLongMessage("获取领域信息错误");
                DialogUtil.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                LogsUtil.e("zcy", "获取领域信息" + response);
                Gson gson = new Gson();
                BaseEntity<List<RelamEntity>> baseEntity = gson.fromJson(response, new TypeToken<BaseEntity<List<RelamEntity>>>() {
                }.getType());
                if (baseEntity == null) {
                    DialogUtil.dismiss();
                    ToastUtil.toastLongMessage(R.string.default_toast_server_back_error);
                } else if (200 == baseEntity.getCode()) {
                    DialogUtil.dismiss();

                    List<RelamEntity> realmEntities = baseEntity.getData();
                    realmArray = realmEntities;
                    // The spinner is rebuilt before the cache write, so a failure while
                    // serializing cannot keep the realms off screen.
                    initRealmSpinner(realmEntities);

                    CacheUtil.put("dada_realm_all_home", new Gson().toJson(realmEntities), 3600 * 12);
                } else {
                    DialogUtil.dismiss();
                    ToastUtil.toastLongMessage(baseEntity.getMsg());
                }
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
            }
        });
    }

    /**
     * 请求律师列表
     *
     * @param provinceId  区域id
     * @param realmUid    领域id
     * @param currentPage 加载分页数据，默认第一次请求数据是1
     * @param orderType   排序id
     * @param isLoadMore  是否为加载更多
     */
    private void requestLawerListApi(Long provinceId, String realmUid, Integer currentPage, Integer orderType, final boolean isLoadMore) {
        // Null filters go out as empty strings, and a null page or order as 1 and 0, so all five
        // parameters are always sent. With no filters on page 2 the query carries provinceId="",
        // realmUid="", currentPageNo=2, pageSize=10 and orderType=0.
        String finalProvinceId = "";
        if (provinceId != null) {
            finalProvinceId = provinceId + "";
        }
        if (currentPage == null) {
            currentPage = 1;
        }

        if (realmUid == null) {
            realmUid = "";
        }

        if (orderType == null) {
            orderType = 0;
        }

        OkHttpUtils.get()
                .url(Constants.LAWER_LIST)
                .addParams("provinceId", finalProvinceId)
                .addParams("realmUid", realmUid)
                .addParams("currentPageNo", currentPage + "")
                .addParams("pageSize", pageSize + "")
                .addParams("orderType", orderType + "")
                .build()
                .execute(new JsonStringCallback<List<LawerEntity>>(getActivity(), new TypeToken<BaseEntity<List<LawerEntity>>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(BaseEntity<List<LawerEntity>> response) {
                        List<LawerEntity> data = response.getData();
                        // Load more appends a non-empty page and keeps the list with a toast when
                        // the page is empty. Every other request replaces the list, even with
                        // null, which clears the list view.
                        if (isLoadMore) {
                            // 如果加载更多
                            if (data != null && data.size() > 0) {
                                if (lawerEntityList == null) {
                                    lawerEntityList = new ArrayList<>();
                                }
                                lawerEntityList.addAll(data);
                            } else {
                                ToastUtils.defaultToast(getActivity(), "没有更多数据了");
                            }
                        } else {
                            lawerEntityList = data;
                        }
                        // springView完成刷新
                        springView.onFinishFreshAndLoad();
                        // The whole accumulated list is cached, which lets initData work out the
                        // current page from its size.
                        CacheUtil.put("dada_lawer_list_home", new Gson().toJson(lawerEntityList), 3600);
                        initListView(listView, lawerEntityList);
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 256 is treated as the recording-permission result, and an empty or denied
        // result shows a toast. Any other code is passed to the superclass and then opens
        // QuickActivity.
        switch (requestCode) {
            case 256:
                // 录音权限
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.toastLongMessage("未授权，无法使用语音快问");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                Intent intentQuick = new Intent();
                intentQuick.setClass(getContext(), QuickActivity.class);
                startActivity(intentQuick);
        }
    }
}

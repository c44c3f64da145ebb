/*
 * Shows a paged list of lawyers that the user can filter by region and practice area and sort with
 * three spinners, with pull-to-refresh and load-more. onCreateView wires the pull listeners, then
 * initData fills the two filter spinners and the list from CacheUtil when cached JSON exists, or
 * from the server when it does not. Every spinner change or refresh resets currentPageNo to 1 and
 * replaces the list, while load-more appends the next page. The fields provinceId, realmUid,
 * orderType and currentPageNo hold the shared query state read by each request, and every
 * successful response re-caches the whole list and re-renders it through initListView.
 */
package qiya.tech.dada.user.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haohaohu.cachemanage.CacheUtil;
import com.huawei.secure.android.common.util.LogsUtil;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import qiya.tech.dada.user.R;
import qiya.tech.dada.user.ac.AreaEntity;
import qiya.tech.dada.user.ac.RelamEntity;
import qiya.tech.dada.user.model.BaseEntity;
import qiya.tech.dada.user.model.LawerEntity;
import qiya.tech.dada.user.model.RealmEntity;
import qiya.tech.dada.user.utils.Constants;
import qiya.tech.dada.user.utils.DialogUtil;
import qiya.tech.dada.user.utils.JsonStringCallback;
import qiya.tech.dada.user.utils.ToastUtils;

public class LawerListFragment extends BaseFragment {
    private ListView listView;
    private SpringView springView;
    private Spinner localSpinner;
    private Spinner realmSpinner;
    private Spinner recommandSpinner;

    /**
     * Filter choices in server order; spinner position p maps to index p - 1, because position 0
     * is the placeholder label.
     */
    private List<AreaEntity> localArray;
    private List<RelamEntity> realmArray;

    private ArrayList recommandArray;

    /**
     * Rows currently shown, in list view order, so a clicked position indexes straight into it;
     * load-more appends to it and every other request replaces it.
     */
    private List<LawerEntity> lawerEntityList;

    /**
     * Current filter and sort; null means no filter or the default order and is sent as an empty
     * string or 0.
     */
    private Long provinceId;
    private String realmUid;
    private Integer orderType;
    /**
     * Sent as the page size with every request and also used to work out the page number of a
     * cached list.
     */
    private int pageSize = 6;
    private Integer currentPageNo = 1;
    ItemAdapter itemAdapter = null;

    public static LawerListFragment newInstance(String param1, String param2) {
        LawerListFragment fragment = new LawerListFragment();
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Turns each lawyer into a map keyed by the given names in a fixed order (id, name, image,
     * firm, years, price, then realm slots), so callers must pass at least six keys, and the keys
     * from the seventh on receive realm names.
     */
    private List<Map<String, Object>> getDataList(List<LawerEntity> lawerList, String... keys) {
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < lawerList.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put(keys[0], lawerList.get(i).getLawyerInfoBase().getId());
            map.put(keys[1], lawerList.get(i).getLawyerInfoBase().getName());
            map.put(keys[2], lawerList.get(i).getLawyerInfoBase().getHeadImg());
            // Province and firm are joined into one line, e.g. a province "Guangdong" and a firm
            // "X" become "Guangdong | X".
            map.put(keys[3], lawerList.get(i).getProvinceName() + " | " + lawerList.get(i).getLawyerInfoBase().getWorkFirm());
            // Years of practice become a label such as "执业5年" for 5 years.
            map.put(keys[4], "执业" + lawerList.get(i).getLawyerInfoBase().getYears() + "年");
            // The price goes through BigDecimal and longValue, which drops any fraction toward
            // zero, so 29.9 is shown as 29.
            map.put(keys[5], new BigDecimal(lawerList.get(i).getLawyerInfoBase().getImgTextPrice()).longValue());
            List<RealmEntity> realmList = lawerList.get(i).getLawyerRealmInfoList();
            // Realm names are stored from keys[6] on, so the first realm of a lawyer goes under
            // "realm1", the second under "realm2", and so on, as far as there are keys.
            for (int j = 0; j < realmList.size() && j + 6 < keys.length; j++) {
                map.put(keys[j + 6], realmList.get(j).getRelamName());
            }
            res.add(map);
        }
        return res;
    }

    /**
     * The pull listeners read the filter fields at call time, so they always query with the latest
     * spinner choices. initView must run before initData, because initData fills the spinners it
     * looks up.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lawer_list, container, false);
        TitleBarLayout titleBarLayout = view.findViewById(R.id.friend_titlebar);
        titleBarLayout.getRightIcon().setVisibility(View.GONE);
        titleBarLayout.setTitle("找律师", ITitleBarLayout.POSITION.MIDDLE);
        titleBarLayout.getLeftIcon().setVisibility(View.GONE);
        springView = view.findViewById(R.id.springView);
        listView = view.findViewById(R.id.law_listv);
        springView.setHeader(new DefaultHeader(getActivity()));
        springView.setFooter(new DefaultFooter(getActivity()));
        springView.setListener(new SpringView.OnFreshListener() {

            @Override
            public void onRefresh() {
                // A refresh starts over at page 1 and replaces the shown list instead of appending
                // to it.
                currentPageNo = 1;
                requestLawerListApi(provinceId, realmUid, currentPageNo, orderType, false);
            }

            @Override
            public void onLoadmore() {
                // The page number goes up before the request; the response is appended only when
                // it holds rows.
                currentPageNo += 1;
                requestLawerListApi(provinceId, realmUid, currentPageNo, orderType, true);
            }
        });
        initView(view);
        initData();
        // Renders whatever lawerEntityList holds now, which is the cached list if initData found
        // one; when it is empty or null the adapter is detached until a response arrives.
        initListView(listView, lawerEntityList);
        viewListItemClick(listView);
        return view;
    }

    private void initView(View view) {
        localSpinner = view.findViewById(R.id.spinner_local);
        realmSpinner = view.findViewById(R.id.spinner_realm);
        recommandSpinner = view.findViewById(R.id.spinner_recommand);
    }

    /**
     * Reuses the existing adapter only while it is still the one attached to this list view, and
     * otherwise builds and attaches a new one. An empty or null list clears the list view.
     */
    private void initListView(ListView listView, List<LawerEntity> lawerEntityList) {
        if (lawerEntityList != null && lawerEntityList.size() > 0) {
            // The from and to arrays pair by index, so name is bound to lawer_name, realm3 to
            // realm3_tv, and so on; the id key is built but not bound.
            String[] from = {"name", "headImg", "workFirm", "years", "startPrice", "realm1", "realm2", "realm3"};
            int[] to = {R.id.lawer_name, R.id.lawer_header_iv, R.id.shiwusuo_tv, R.id.years_tv, R.id.imageText_price_tv, R.id.realm1_tv, R.id.realm2_tv, R.id.realm3_tv};
            // Nine keys leave three realm slots, so a lawyer with five realms shows only the first
            // three.
            List<Map<String, Object>> lawerList = getDataList(lawerEntityList, "id", "name", "headImg", "workFirm", "years", "startPrice", "realm1", "realm2", "realm3");
            if (getActivity() != null) {
                // A new view of this fragment has a new list view, which gets a new adapter.
                if (itemAdapter == null || listView.getAdapter() != itemAdapter) {
                    itemAdapter = new ItemAdapter(getContext(), lawerList);
                    listView.setAdapter(itemAdapter);
                } else {
                    itemAdapter.setData(lawerList);
                    itemAdapter.notifyDataSetChanged();
                }
            }
        } else {
            listView.setAdapter(null);
            // the detached adapter must be recreated and attached again on the next non-empty result
            itemAdapter = null;
        }
    }

    /**
     * Each of the two filter lists and the lawyer list is taken from its own cache key when
     * present and fetched otherwise. The sort spinner always comes from a string resource.
     */
    private void initData() {
        String area = CacheUtil.get("dada_area_city");
        if (Strings.isEmptyOrWhitespace(area)) {
            requestAreaApi();
        } else {
            localArray = new Gson().fromJson(area, new TypeToken<List<AreaEntity>>(){}.getType());
            initAreaSpinner(localArray);
        }
        String realm = CacheUtil.get("dada_realm_all");
        if (Strings.isEmptyOrWhitespace(realm)) {
            requestRealmApi();
        } else {
            realmArray = new Gson().fromJson(realm, new TypeToken<List<RelamEntity>>(){}.getType());
            initRealmSpinner(realmArray);
        }
        initRecommandSpinner();
        // A cached lawyer list is shown without a network call. It holds every page loaded so far,
        // not only the first, so loading more goes on after its last page.
        String lawerList = CacheUtil.get("dada_lawer_list");
        if (Strings.isEmptyOrWhitespace(lawerList)) {
            requestLawerListApi(provinceId, realmUid, currentPageNo, orderType, false);
        } else {
            lawerEntityList = new Gson().fromJson(lawerList, new TypeToken<List<LawerEntity>>(){}.getType());
            // Rounds up to the number of pages the cached rows fill: 14 rows with a page size of 6
            // give (14 + 5) / 6 = 3, so the next load-more asks for page 4. An empty cached list
            // gives 0.
            currentPageNo = (lawerEntityList.size() + pageSize - 1) / pageSize;
            initListView(listView, lawerEntityList);
        }
    }

    private void viewListItemClick(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was built from this same list in the same order, so position matches
                // the entity; the lawyer's uid is passed on under the extra "lawId".
                LawerEntity entity = lawerEntityList.get(position);
                Intent intent = new Intent(getActivity(), LawerDetailActivity.class);
                intent.putExtra("lawId", entity.getLawyerInfoBase().getUid());
                startActivity(intent);
            }
        });
    }

    private void localSelectItemEvent() {
        localSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "地域筛选" label and clears the region filter.
                if (position == 0) {
                    provinceId = null;
                } else if (localArray != null && localArray.size() > 0) {
                    // Position 3 selects localArray.get(2). If localArray is null or empty,
                    // provinceId keeps its earlier value.
                    AreaEntity entity = localArray.get(position - 1);
                    provinceId = entity.getId();
                }
                // Any filter change starts again at page 1 and replaces the list, so rows from the
                // old filter are not mixed with the new ones.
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
                if (position == 0) {
                    // Position 0 is the "擅长领域" label and clears the realm filter, as with the
                    // region spinner.
                    realmUid = null;
                } else if (realmArray != null && realmArray.size() > 0){
                    RelamEntity entity = realmArray.get(position - 1);
                    realmUid = entity.getUid();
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
                // The spinner position is sent unchanged as the sort type, so the order of the
                // lawer_sort string array decides what each value means; the first entry is 0.
                orderType = position;
                currentPageNo = 1;
                requestLawerListApi(provinceId, realmUid, currentPageNo, orderType, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initAreaSpinner(List<AreaEntity> entityList) {
        String[] res = getAreaArray(entityList);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_select, res);

        adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        localSpinner.setAdapter(adapter);
        // Selects the placeholder before the listener is attached.
        localSpinner.setSelection(0, false);
        localSelectItemEvent();
    }

    private void initRealmSpinner(List<RelamEntity> entityList) {
        String[] res = getRealmArray(entityList);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_select, res);
        adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        realmSpinner.setAdapter(adapter);
        realmSpinner.setSelection(0, false);
        realmSelectItemEvent();
    }

    private void initRecommandSpinner() {
        // The entries come from a resource array, so no request is needed for this spinner.
        String[] res = getResources().getStringArray(R.array.lawer_sort);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_select, res);
        adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        recommandSpinner.setAdapter(adapter);
        recommandSpinner.setSelection(0, false);
        recommandSelectItemEvent();
    }

    private String[] getAreaArray(List<AreaEntity> entityList) {
        // One extra slot for the placeholder label: three areas give an array of four, with the
        // names at indices 1 to 3.
        String[] res = new String[entityList.size() + 1];
        res[0] = "地域筛选";
        int i = 1;
        for (AreaEntity en : entityList) {
            // Reads by index i - 1 instead of using the loop variable; this is the same element,
            // since i starts at 1 and rises once per pass.
            String name = entityList.get(i - 1).getName();
            res[i] = name;
            i++;
        }
        return res;
    }

    /**
     * Built the same way as the area array, with "擅长领域" as the placeholder at index 0.
     */
    private String[] getRealmArray(List<RelamEntity> entityList) {
        String[] res = new String[entityList.size() + 1];
        res[0] = "擅长领域";
        int i = 1;
        for (RelamEntity en : entityList) {
            String name = entityList.get(i - 1).getName();
            res[i] = name;
            i++;
        }
        return res;
    }

    private void requestAreaApi() {
        OkHttpUtils
                .get()
                .url(Constants.MAREA)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogsUtil.e("zcy", "request marea errorn " + e.getMessage());
                        ToastUtil.toastLongMessage("请求区域信息错误");
                        DialogUtil.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogsUtil.e("zcy", "请求区域信息" + response);
                        // The body is parsed into a BaseEntity; only code 200 counts as success,
                        // and any other code shows the server's message. Every branch calls
                        // DialogUtil.dismiss.
                        BaseEntity<List<AreaEntity>> baseEn = new Gson().fromJson(response, new TypeToken<BaseEntity<List<AreaEntity>>>() {
                        }.getType());
                        if (baseEn == null) {
                            DialogUtil.dismiss();
                            ToastUtil.toastLongMessage(R.string.default_toast_server_back_error);
                        } else {
                            if (200 == baseEn.getCode()) {
                                DialogUtil.dismiss();
                                List<AreaEntity> area = baseEn.getData();
                                localArray = area;
                                // The area list is cached as JSON before the spinner is built, so
                                // initData reads it from the cache on a later view creation.
                                CacheUtil.put("dada_area_city", new Gson().toJson(area), 43200);
                                initAreaSpinner(area);
                            } else {
                                DialogUtil.dismiss();
                                ToastUtil.toastLongMessage(baseEn.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }
                });
    }

    private void requestRealmApi() {
        OkHttpUtils
                .get()
                .url(Constants.REALM_GETALL)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogsUtil.e("zcy", "获取领域信息" + e.getMessage());
                        ToastUtil.toastLongMessage("获取领域信息错误");
                        DialogUtil.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogsUtil.e("zcy", "获取领域信息" + response);
                        // Handled like the area response; on code 200 the realm spinner is built
                        // first and the list is cached after.
                        BaseEntity<List<RelamEntity>> baseEn = new Gson().fromJson(response, new TypeToken<BaseEntity<List<RelamEntity>>>() {
                        }.getType());
                        if (baseEn == null) {
                            DialogUtil.dismiss();
                            ToastUtil.toastLongMessage(R.string.default_toast_server_back_error);
                        } else {
                            if (200 == baseEn.getCode()) {
                                DialogUtil.dismiss();
                                List<RelamEntity> realms = baseEn.getData();
                                realmArray = realms;
                                initRealmSpinner(realms);
                                CacheUtil.put("dada_realm_all", new Gson().toJson(realms), 43200);
                            } else {
                                DialogUtil.dismiss();
                                ToastUtil.toastLongMessage(baseEn.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }
                });
    }

    /**
     * The parameters shadow the fields of the same names, so the callback reaches the shown list
     * through LawerListFragment.this. Nulls are turned into defaults: no region or realm becomes
     * an empty string, no page becomes 1, no order becomes 0; e.g. provinceId 12 is sent as "12".
     */
    private void requestLawerListApi(Long provinceId, String realmUid, Integer currentPageNo, Integer orderType, boolean isLoadMore) {
        String paramsProvince = "";
        if (provinceId != null) {
            paramsProvince = "" + provinceId;
        }
        Integer paramsCurrentPageNo = 1;
        if (currentPageNo != null) {
            paramsCurrentPageNo = currentPageNo;
        }
        String paramsRealmUid = "";
        if (realmUid != null) {
            paramsRealmUid = realmUid;
        }
        Integer paramsOrderType = 0;
        if (orderType != null) {
            paramsOrderType = orderType;
        }

        // Every query carries all five parameters, even empty ones, built from the local defaults
        // above rather than from the fields.
        OkHttpUtils.get()
                .url(Constants.LAWER_LIST)
                .addParams("provinceId", paramsProvince)
                .addParams("realmUid", paramsRealmUid)
                .addParams("currentPageNo", paramsCurrentPageNo + "")
                .addParams("pageSize", pageSize + "")
                .addParams("orderType", paramsOrderType + "")
                .build()
                .execute(new JsonStringCallback<List<LawerEntity>>(getActivity(), new TypeToken<BaseEntity<List<LawerEntity>>>(){}.getType()) {
                    @Override
                    public void onSuccess(BaseEntity<List<LawerEntity>> data) {
                        List<LawerEntity> lawerEntities = data.getData();
                        // On load-more, a non-empty page is appended, creating the list if needed,
                        // and an empty page leaves the rows as they are. Otherwise the response
                        // replaces the list, even when it is null or empty.
                        if (isLoadMore) {
                            if (lawerEntities != null && lawerEntities.size() > 0) {
                                if (LawerListFragment.this.lawerEntityList == null) {
                                    LawerListFragment.this.lawerEntityList = new ArrayList<>();
                                }
                                LawerListFragment.this.lawerEntityList.addAll(lawerEntities);
                            } else {
                                ToastUtils.defaultToast(LawerListFragment.this.getActivity(), "没有更多数据了");
                            }
                        } else {
                            LawerListFragment.this.lawerEntityList = lawerEntities;
                        }
                        // The pull animation ends for both refresh and load-more before the list
                        // is redrawn.
                        LawerListFragment.this.springView.onFinishFreshAndLoad();
                        // The whole accumulated list is cached, so a new view of this fragment
                        // shows every page already fetched; a missing list is not cached.
                        if (LawerListFragment.this.lawerEntityList != null) {
                            CacheUtil.put("dada_lawer_list", new Gson().toJson(LawerListFragment.this.lawerEntityList), 3600);
                        }
                        initListView(listView, LawerListFragment.this.lawerEntityList);
                    }
                });
    }
}

/*
 * Fetches the price list for all products, caches it as JSON, and looks up a single entry by its
 * type from that cache. The getters read only the cache and never start a request, so they return
 * something only after requestAllProductAmount has succeeded and its cached copy is still present.
 */
package qiya.tech.dada.user.conversation;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haohaohu.cachemanage.CacheUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qiya.tech.dada.user.model.BaseEntity;
import qiya.tech.dada.user.utils.Constants;
import qiya.tech.dada.user.utils.JsonStringCallback;

public class CommonRequestApiUtil {

    public static void requestAllProductAmount(Context context) {
        OkHttpUtils.get().url(Constants.REQUESTALLPRODUCTAMOUNT)
                .build().execute(new JsonStringCallback<List<ProductAmountBase>>(context, new TypeToken<BaseEntity<List<ProductAmountBase>>>() {}.getType()) {
            @Override
            public void onSuccess(BaseEntity<List<ProductAmountBase>> response) {
                List<ProductAmountBase> resultList = response.getData();
                // A null or empty list leaves any earlier cached copy in place. A non-empty list
                // is stored with 3600 as its lifetime argument.
                if (resultList != null && resultList.size() != 0) {
                    String jsonString = new Gson().toJson(resultList);
                    CacheUtil.put("all_product_amount_V_1_1", jsonString, 3600);
                }
            }
        });
    }

    public static List<ProductAmountBase> getAllProductAmountList() {
        String cacheStr = CacheUtil.get("all_product_amount_V_1_1");
        if (TextUtils.isEmpty(cacheStr)) {
            return null;
        } else {
            return new Gson().fromJson(cacheStr, new TypeToken<List<ProductAmountBase>>() {}.getType());
        }
    }

    /**
     * Rebuilds the map from the cached JSON on every call. Keys are the type as a decimal string,
     * so type 3 matches key "3"; a missing type or an empty cache returns null.
     */
    public static ProductAmountBase getProductAmountBaseByType(Integer productType) {
        List<ProductAmountBase> all_product_list = getAllProductAmountList();
        if (all_product_list == null || all_product_list.size() == 0) {
            return null;
        } else {
            Map<String, ProductAmountBase> cacheMap = convertListToMap(all_product_list);
            return cacheMap.get(productType + "");
        }
    }

    private static Map<String, ProductAmountBase> convertListToMap(List<ProductAmountBase> list) {
        Map<String, ProductAmountBase> result = new HashMap<>();
        // If two entries share a type, the later one overwrites the earlier one.
        for (ProductAmountBase model : list) {
            result.put(model.getType() + "", model);
        }
        return result;
    }
}

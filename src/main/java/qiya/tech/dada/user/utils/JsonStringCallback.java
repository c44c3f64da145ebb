package qiya.tech.dada.user.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Request;
import qiya.tech.dada.user.R;
import qiya.tech.dada.user.model.BaseEntity;

/**
 * Parses the response into the BaseEntity type given and hands it to onSuccess only when the
 * code is 200; a null parse or another code is shown as a toast.
 */
public abstract class JsonStringCallback<T> extends StringCallback {
    private final Context context;
    // Shows the loading dialog from onBefore to onAfter.
    private final boolean showDialog;
    private final Type type;

    public JsonStringCallback(Context context, Type type) {
        this(context, false, type);
    }

    public JsonStringCallback(Context context, boolean showDialog, Type type) {
        this.context = context;
        this.showDialog = showDialog;
        this.type = type;
    }

    @Override
    public void onBefore(Request request, int id) {
        if (showDialog) {
            DialogUtil.show(context, true, "正在请求数据...");
        }
    }

    @Override
    public void onAfter(int id) {
        if (showDialog) {
            DialogUtil.dismiss();
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        ToastUtil.toastLongMessage("请求出错" + e.getMessage());
    }

    @Override
    public void onResponse(String response, int id) {
        BaseEntity<T> baseEntity = new Gson().fromJson(response, type);
        if (baseEntity == null) {
            ToastUtil.toastLongMessage(R.string.default_toast_server_back_error);
            return;
        }
        if (200 == baseEntity.getCode()) {
            onSuccess(baseEntity);
        } else {
            ToastUtil.toastLongMessage(baseEntity.getMsg());
        }
    }

    public abstract void onSuccess(BaseEntity<T> result);
}

/*
 * Feeds a list view with lawyer rows, each built from one map of string keys to values. The list
 * held in data is the single source for getCount, getItem and getView, and setData swaps it and
 * asks the view to redraw. getView fills an item_lawer row with a portrait, name, firm, years,
 * starting price and up to three realm labels.
 */
package qiya.tech.dada.user.conversation;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qcloud.tim.tuikit.live.utils.GlideEngine;

import java.util.List;
import java.util.Map;

import qiya.tech.dada.user.R;

/**
 * 自定义适配器
 */
public class ItemAdapter extends BaseAdapter {
    /**
     * Must not be null, since getCount calls size on it; rows read it by position.
     */
    private List<Map<String, Object>> data;     //填充数据
    private Context context;            //上下文
    private ItemClickListener itemClickListener;

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ItemAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    //将新数据重新添加到列表
    public void setData(List<Map<String, Object>> data) {
        this.data = data;
        // The list reference is replaced, not copied, and notifyDataSetChanged makes the attached
        // view call getCount and getView again.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    //ViewHolder内部类
    public class ViewHolder {
        /**
         * These fields are filled in getView and used only within that call.
         */
        private ImageView lawer_header_iv;
        private TextView lawer_name;
        private TextView shiwusuo_tv;
        private TextView years_tv;
        private TextView imageText_price_tv;
        private TextView realm1_tv;
        private TextView realm2_tv;
        private TextView realm3_tv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //定制每一行的View
        ViewHolder holder = null;
        Map map = data.get(position);

        //利用LayoutInflater加载布局
        holder = new ViewHolder();
        // A new row is inflated on each call; the incoming convertView is not reused and the
        // holder is not attached to it.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_lawer, parent, false);//自定义Item布局文件
        holder.lawer_header_iv = convertView.findViewById(R.id.lawer_header_iv);
        holder.lawer_name = convertView.findViewById(R.id.lawer_name);
        holder.shiwusuo_tv = convertView.findViewById(R.id.shiwusuo_tv);
        holder.years_tv = convertView.findViewById(R.id.years_tv);
        holder.imageText_price_tv = convertView.findViewById(R.id.imageText_price_tv);
        holder.realm1_tv = convertView.findViewById(R.id.realm1_tv);
        holder.realm2_tv = convertView.findViewById(R.id.realm2_tv);
        holder.realm3_tv = convertView.findViewById(R.id.realm3_tv);

        String headImg = null;
        // A missing key and a null value both leave headImg null, which falls to the default
        // drawable below, as does an empty string.
        if (map.containsKey("headImg") && null != map.get("headImg")) {
            headImg = map.get("headImg").toString();
        }
        if (TextUtils.isEmpty(headImg)) {
            GlideEngine.loadImage(holder.lawer_header_iv, R.drawable.home_lawer_header);
        } else {
            // A non-empty value is treated as an image source and drawn clipped to a circle.
            GlideEngine.loadCircleImage(holder.lawer_header_iv, headImg);
        }

        // Each of the first four keys must be present and non-null in every map, or toString throws
        // NullPointerException. A lawyer of fewer than three realms lacks the last realm keys,
        // which leaves those texts empty.
        holder.lawer_name.setText(map.get("name").toString());
        holder.shiwusuo_tv.setText(map.get("workFirm").toString());
        holder.years_tv.setText(map.get("years").toString());
        holder.imageText_price_tv.setText(map.get("startPrice").toString());
        // Unlike the lines above, these values are cast rather than converted, so a value that is
        // not a String throws ClassCastException.
        holder.realm1_tv.setText((String) map.get("realm1"));
        holder.realm2_tv.setText((String) map.get("realm2"));
        holder.realm3_tv.setText((String) map.get("realm3"));
        return convertView;
    }

    /**
     * A listener keyed by row position, held through setItemClickListener.
     */
    public interface ItemClickListener {
        void onClick(int position);
    }
}

/*
 * Comment section that inflates a title and a ListView, then fills the list from maps of strings
 * through a SimpleAdapter. The constructor calls init with a null list, which leaves the list
 * without an adapter; init is public and takes the rows. A custom binder loads head images with
 * GlideEngine while text fields keep SimpleAdapter's default binding.
 */
package qiya.tech.dada.user.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tim.tuikit.live.utils.GlideEngine;

import java.util.List;
import java.util.Map;

import qiya.tech.dada.user.R;

public class UserCommentAnchorView extends AnchorView {

    private TextView tvTitle;
    private ListView listView;

    public UserCommentAnchorView(Context context) {
        this(context, null);
    }

    public UserCommentAnchorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserCommentAnchorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context,null);

    }

    /**
     * Each call inflates user_comment_anchor and attaches it to this view; inflate then returns
     * this view, so both lookups search the whole section.
     */
    public void init(Context context, List<Map<String,String>> list) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_comment_anchor, this, true);
        listView = view.findViewById(R.id.user_comment_listview);

        tvTitle = findViewById(R.id.tv_anchor);

        // A null or empty list clears any adapter and returns before the binder is built.
        if (list == null || list.size()==0){
            listView.setAdapter(null);
            return;
        }

        //创建SimpleAdapter对象
        SimpleAdapter adapter = new SimpleAdapter
                (context, list, R.layout.comment_item,
                new String[] { "name", "date","comment","userHeadImage" },
                new int[] { R.id.comment_user_name,
                            R.id.comment_time,
                            R.id.comment_content,
                            R.id.userHeadImage });
        // Row maps are read by key: name, date, comment and userHeadImage fill the four view ids
        // in that order. The binder handles only ImageViews; returning false for others lets
        // SimpleAdapter set their text itself.
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if (view instanceof ImageView) {
                    ImageView imageView = (ImageView) view;
                    // A missing or empty URL shows the bundled placeholder, otherwise the URL is
                    // loaded as a circle; a row with userHeadImage "" gets the placeholder.
                    if (data == null) {
                        GlideEngine.loadImage(imageView, R.drawable.comment_user_header);
                    }else {
                        String url = (String) data;
                        if (TextUtils.isEmpty(url)){
                            GlideEngine.loadImage(imageView, R.drawable.comment_user_header);
                        }else {
                            GlideEngine.loadCircleImage(imageView, url);
                        }
                    }
                    // True tells SimpleAdapter the image is already bound, so it skips its own
                    // handling for this view.
                    return true;
                } else {
                    return false;
                }
            }
        });
        listView.setAdapter(adapter);
    }

    public void setTvTitle(String title){
        tvTitle.setText(title);
    }
}

/*
 * Compound view that inflates a layout with an image and a delete button into itself and exposes
 * both: callers put the picture into getImg() and attach the removal action with
 * setDeleteListener. The shorter constructors chain into the three-argument one, so inflation
 * happens whichever constructor is used.
 */
package qiya.tech.dada.user.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import qiya.tech.dada.user.R;

public class DeleteImageView extends RelativeLayout {

    private ImageView mIv_delete, mImg;

    public DeleteImageView(Context context) {
        this(context, null);
    }

    public DeleteImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing this as the root attaches the inflated views directly under this RelativeLayout,
        // and the call returns this layout, so the lookups below search inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.delete_view, this);
        // 获取图片
        mImg = view.findViewById(R.id.iv_img);
        // 删除按钮
        mIv_delete = view.findViewById(R.id.iv_delete);
    }

    public ImageView getImg() {
        return mImg;
    }

    public void setDeleteListener(OnClickListener listener) {
        // 删除按钮监听事件
        mIv_delete.setOnClickListener(listener);
    }
}

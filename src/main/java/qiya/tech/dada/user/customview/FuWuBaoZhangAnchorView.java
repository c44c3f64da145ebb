/*
 * Page section that inflates its own layout into itself and offers setters for a title line and a
 * content line. The constructor chain ends in the three-argument constructor, which inflates the
 * layout before looking up the title view, so both TextViews are assigned once construction
 * returns.
 */
package qiya.tech.dada.user.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import qiya.tech.dada.user.R;

public class FuWuBaoZhangAnchorView extends AnchorView{
    private TextView tvTitle,tvContent;

    public FuWuBaoZhangAnchorView(Context context) {
        this(context,null);
    }

    public FuWuBaoZhangAnchorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FuWuBaoZhangAnchorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

        tvTitle = findViewById(R.id.tv_anchor);
    }

    private void init(Context context) {
        // With attachToRoot true, inflate returns this view itself, so the content lookup searches
        // the whole section.
        View view = LayoutInflater.from(context).inflate(R.layout.fuwu_baozhang_anchor, this, true);
        tvContent = view.findViewById(R.id.tv_content);
    }

    public void setContentTxt(String content){
        tvContent.setText(content);
    }

    public void setTvTitle(String title){
        tvTitle.setText(title);
    }

}

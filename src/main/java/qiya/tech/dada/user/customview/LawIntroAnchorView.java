/*
 * Page section that inflates lawer_intro_view_anchor into itself and exposes title and content
 * setters. Inflation happens in the three-argument constructor before the title lookup, so both
 * setters work as soon as construction returns.
 */
package qiya.tech.dada.user.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import qiya.tech.dada.user.R;

public class LawIntroAnchorView extends AnchorView {
    private TextView tvTitle,tvContent;

    public LawIntroAnchorView(Context context) {
        this(context,null);
    }

    public LawIntroAnchorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LawIntroAnchorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

        tvTitle = findViewById(R.id.tv_anchor);
    }

    private void init(Context context) {
        // Because the layout is attached to this view, the returned view is this section, and
        // tv_content is found anywhere inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.lawer_intro_view_anchor, this, true);
        tvContent = view.findViewById(R.id.tv_content);
    }

    public void setContentTxt(String content){
        tvContent.setText(content);
    }

    public void setTvTitle(String title){
        tvTitle.setText(title);
    }

}

// Stand-in for TUIKit's ConversationListLayout: a ListView of ConversationInfo rows (title with
// the unread count, last message), pinned ones first, then the most recent first.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConversationListLayout extends ListView {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo messageInfo);
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position, ConversationInfo messageInfo);
    }

    private static final int PINNED_BACKGROUND = Color.parseColor("#EEEEEE");

    private final List<ConversationInfo> mData = new ArrayList<>();
    private final ConversationAdapter mAdapter = new ConversationAdapter();

    public ConversationListLayout(Context context) {
        this(context, null);
    }

    public ConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(mAdapter);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(view, position, mData.get(position));
            }
        });
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                listener.OnItemLongClick(view, position, mData.get(position));
                return true;
            }
        });
    }

    public void setDataSource(List<ConversationInfo> data) {
        mData.clear();
        mData.addAll(data);
        refresh();
    }

    public List<ConversationInfo> getDataSource() {
        return mData;
    }

    /** Sorts again (after a pin change) and redraws. */
    public void refresh() {
        Collections.sort(mData, new Comparator<ConversationInfo>() {
            @Override
            public int compare(ConversationInfo a, ConversationInfo b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(b.getOrderKey(), a.getOrderKey());
            }
        });
        mAdapter.notifyDataSetChanged();
    }

    private class ConversationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public ConversationInfo getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                Context context = parent.getContext();
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.VERTICAL);
                row.setPadding(pad, pad, pad, pad);
                TextView title = new TextView(context);
                title.setTextColor(Color.BLACK);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                title.setSingleLine(true);
                row.addView(title);
                TextView last = new TextView(context);
                last.setTextColor(Color.DKGRAY);
                last.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                last.setSingleLine(true);
                row.addView(last);
            }
            ConversationInfo info = mData.get(position);
            String title = info.getTitle();
            if (info.getUnRead() > 0) {
                title += "  (" + info.getUnRead() + "条未读)";
            }
            ((TextView) row.getChildAt(0)).setText(title);
            ((TextView) row.getChildAt(1)).setText(info.getLastMessage());
            row.setBackgroundColor(info.isTop() ? PINNED_BACKGROUND : Color.TRANSPARENT);
            return row;
        }
    }
}

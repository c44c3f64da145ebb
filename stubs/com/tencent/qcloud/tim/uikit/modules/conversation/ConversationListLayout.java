// Stand-in for TUIKit's ConversationListLayout: a ListView of ConversationInfo rows (title with
// the unread count, last message), pinned ones first, then the most recent first.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView here, where TUIKit's ConversationListLayout is a RecyclerView.
 */
public class ConversationListLayout extends ListView {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo messageInfo);
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position, ConversationInfo messageInfo);
    }

    private final List<ConversationInfo> mData = new ArrayList<>();
    private final ConversationAdapter mAdapter = new ConversationAdapter();

    public ConversationListLayout(Context context) {
        this(context, null);
    }

    public ConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(mAdapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener((parent, view, position, id) -> listener.onItemClick(view, position, mData.get(position)));
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        super.setOnItemLongClickListener((parent, view, position, id) -> {
            listener.OnItemLongClick(view, position, mData.get(position));
            return true;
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

    /** Sorts again (after a pin change or a removal) and redraws. */
    public void refresh() {
        mData.sort((a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(b.getOrderKey(), a.getOrderKey()));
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
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            ConversationInfo info = mData.get(position);
            String unread = info.getUnRead() > 0 ? "  (" + info.getUnRead() + "条未读)" : "";
            ((TextView) row.findViewById(android.R.id.text1)).setText(info.getTitle() + unread);
            ((TextView) row.findViewById(android.R.id.text2)).setText(info.getLastMessage());
            row.setBackgroundColor(info.isTop() ? Color.parseColor("#EEEEEE") : Color.TRANSPARENT);
            return row;
        }
    }
}

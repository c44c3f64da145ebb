/*
 * Turns a list of RelamEntity into grid cells that show each name. The cell at selectPosition gets
 * the highlight colours and every other cell gets the normal ones. setSelectPosition only stores
 * the index, so the caller must call notifyDataSetChanged before the grid repaints with the new
 * selection.
 */
package qiya.tech.dada.user.ac;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import qiya.tech.dada.user.R;

/**
 * Grid of legal realms to choose one from. The list is kept by reference; the selected cell is
 * highlighted. -1 means nothing is selected.
 */
public class RelamListAdeter extends BaseAdapter {
    private static final int COLOR_SELECTED_BG = 0xFFF58A1F;
    private static final int COLOR_SELECTED_TEXT = 0xFFFFFFFF;
    private static final int COLOR_NORMAL_BG = 0xFFF2F2F2;
    private static final int COLOR_NORMAL_TEXT = 0xFF333333;

    private Context context;
    private List<RelamEntity> list;
    /**
     * -1 matches no position, so no cell is highlighted until a position is set.
     */
    private int selectPosition = -1;

    public RelamListAdeter(Context context, List<RelamEntity> list) {
        this.context = context;
        this.list = list;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid. getItem and getView still read the list directly, so
        // they need it to be non-null.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_relam, parent, false);
        }
        TextView relam_name = convertView.findViewById(R.id.relam_name);
        relam_name.setText(list.get(position).getName());
        // A recycled view may still carry the colours of another cell. Both the background and the
        // text colour are therefore set on every call, in both branches, so a cell that was
        // highlighted does not keep its highlight.
        boolean selected = position == selectPosition;
        relam_name.setBackgroundColor(selected ? COLOR_SELECTED_BG : COLOR_NORMAL_BG);
        relam_name.setTextColor(selected ? COLOR_SELECTED_TEXT : COLOR_NORMAL_TEXT);
        return convertView;
    }
}

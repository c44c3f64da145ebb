/*
 * Binds a list of TimeLineModel items to a RecyclerView as a horizontal timeline, with one marker
 * and one title per item. getItemViewType asks TimelineView for a line type based on the item's
 * position and the list size. onCreateViewHolder hands that type to the holder so its line is set
 * up once. onBindViewHolder then picks the marker from the order status and sets the title text.
 */
package qiya.tech.dada.user.ac;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.vipulasri.timelineview.TimelineView;

import java.util.List;

import qiya.tech.dada.user.R;
import qiya.tech.dada.user.model.OrderStatus;
import qiya.tech.dada.user.model.TimeLineModel;

/**
 * Adapter class for populating the Order Status information for RecyclerView
 */
public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.TimeLineViewHolder> {

    /**
     * Held by reference, not copied; any change to this list needs a notify call before the
     * RecyclerView shows it.
     */
    List<TimeLineModel> mFeedList;
    Context context;

    @Override
    public int getItemViewType(int position) {
        // The type depends on both position and item count, and RecyclerView reuses a holder only
        // for items of the same type.
        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    public TimeLineAdapter(List<TimeLineModel> mFeedList, Context context) {
        this.mFeedList = mFeedList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return mFeedList.size();
    }

    @NonNull
    @Override
    public TimeLineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated with a null parent, so the inflater applies no layout params from the item
        // layout's root.
        View view = View.inflate(parent.getContext(), R.layout.item_timeline_horizontal, null);
        return new TimeLineViewHolder(view, viewType);
    }
    private void setMarker(@NonNull TimeLineViewHolder holder, Drawable drawableResId, int colorFilter) {
        holder.mTimelineView.setMarker(drawableResId, colorFilter);
    }

    @Override
    public void onBindViewHolder(@NonNull TimeLineViewHolder holder, int position) {

        TimeLineModel timeLineModel = mFeedList.get(position);

        // ACTIVE, INACTIVE and any other status each get their own marker drawable, all tinted
        // with colorGrey500.
        if (timeLineModel.getStatus() == OrderStatus.INACTIVE) {
            setMarker(holder, context.getDrawable(R.drawable.ic_marker_inactive), context.getResources().getColor(R.color.colorGrey500));
        } else if (timeLineModel.getStatus() == OrderStatus.ACTIVE) {
            setMarker(holder, context.getDrawable(R.drawable.ic_marker_active), context.getResources().getColor(R.color.colorGrey500));
        } else {
            setMarker(holder, context.getDrawable(R.drawable.ic_marker), context.getResources().getColor(R.color.colorGrey500));
        }
        holder.text_timeline_title.setText(timeLineModel.getMessage());

    }

    public class TimeLineViewHolder extends RecyclerView.ViewHolder {

        public TextView text_timeline_date, text_timeline_title;
        public TimelineView mTimelineView;

        public TimeLineViewHolder(View itemView, int viewType) {
            super(itemView);

            mTimelineView = itemView.findViewById(R.id.timeline);
            text_timeline_title = itemView.findViewById(R.id.text_timeline_title);
            text_timeline_date = itemView.findViewById(R.id.text_timeline_date);
            // initLine runs once per holder with its view type, so the line shape is fixed when
            // the holder is created, not when it is bound.
            mTimelineView.initLine(viewType);

        }
    }
}

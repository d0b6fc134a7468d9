/*
 * Binds a list of pending events to RecyclerView rows. Each row shows a title, description and the
 * time left until the event, parsed from its ISO timestamp. A long press marks a row grey in
 * clickStates, keyed by adapter position, records the row's view and position, and passes them to
 * the registered long-click listener. A plain click on a marked row clears the mark. A plain click
 * on any other row opens EventDetailsActivity with the event's title. Each row also has a separate
 * "more" image with its own click listener.
 */
package com.solmeza.skedit.screens.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeza.skedit.R;
import com.solmeza.skedit.reusables.Event;
import com.solmeza.skedit.screens.EventDetailsActivity;
import com.solmeza.skedit.screens.handlers.OnEventLongClickedListener;

import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class UpComingAdapter extends RecyclerView.Adapter<UpComingAdapter.MyViewHolder> {
    /**
     * Used both to load drawables and to start EventDetailsActivity, so it must be able to launch
     * an activity.
     */
    Context activity;
    List<Event> events;
    /**
     * Maps adapter positions to whether a row is marked by a long press. The keys are positions,
     * not events, so a mark stays with its index if the list changes. A missing key counts as
     * unmarked.
     */
    HashMap<Integer,Boolean> clickStates;
    OnEventLongClickedListener onLongClickListener;
    /**
     * The position of the most recent long press. It is passed to the listener together with
     * global_view.
     */
    int global_position;
    /**
     * The view of the most recent long press. It stays null until the first one, which keeps the
     * listener from firing before then.
     */
    View global_view;

    public UpComingAdapter(Context activity, List<Event> events){
        this.activity=activity;
        this.events=events;
        clickStates=new HashMap<Integer, Boolean>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leaf_event_upcoming, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String time_to;
        // The time signature must be in Joda's full ISO date-time format. Otherwise parsing throws
        // and this row is not bound.
        long time=getMillisFromISO(events.get(position).getTime_signature());
        long now=System.currentTimeMillis();

        // A future time yields an "in ..." phrase with abbreviated units. A minimum resolution of
        // 0 allows values down to seconds, and a time already passed reads as "ago".
        time_to= (String)DateUtils.getRelativeTimeSpanString (time,now,0L,DateUtils.FORMAT_ABBREV_ALL);
        String title=events.get(position).getTitle();

        // Titles over 40 characters become the first 37 characters plus "...", 40 characters in
        // all. Rows here show no status, unlike the past list.
        if(title.length()>40){
            title=title.substring(0,37)+ "...";
        }

        holder.title.setText(title);
        holder.description.setText(events.get(position).getDescription());
        holder.time_to.setText(time_to);
        // A reused view keeps the background of the row it showed before, so the bind sets this
        // position's own.
        holder.itemView.setBackground(activity.getResources().getDrawable(Boolean.TRUE.equals(
                clickStates.get(position)) ? R.drawable.list_grey_selected : R.drawable.list_selector));

    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title,description,time_to;
        ImageView more;

        public MyViewHolder(View evtView) {
            super(evtView);

            title=evtView.findViewById(R.id.title);
            description=evtView.findViewById(R.id.description);
            time_to=evtView.findViewById(R.id.time_to);
            more=evtView.findViewById(R.id.more);

            // Clicks on the "more" image go to this listener only, not to the row's click
            // listener, so they never open the details screen.
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getAdapterPosition() != RecyclerView.NO_POSITION){

                    }
                }
            });

            evtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Unboxes the stored flag. An unmarked-by-default position, or
                        // NO_POSITION, gives null, and the NullPointerException goes to the catch
                        // below.
                        if (clickStates.get(getAdapterPosition())) {
                            // Clearing the mark restores the normal background and stores false,
                            // so the following click opens the details instead.
                            v.setBackground(activity.getResources().getDrawable(R.drawable.list_selector));
                            clickStates.put(getAdapterPosition(), false);
                        } else {
                            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                                int position = getAdapterPosition();
                                Intent out=new Intent(activity,EventDetailsActivity.class);
                                out.putExtra("title",events.get(position).getTitle());
                                activity.startActivity(out);
                            }
                        }
                    } catch (Exception e) {
                        if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                            int position = getAdapterPosition();
                            Intent out=new Intent(activity,EventDetailsActivity.class);
                            out.putExtra("title",events.get(position).getTitle());
                            activity.startActivity(out);
                        }
                    }

                }
            });

            evtView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(getAdapterPosition() != RecyclerView.NO_POSITION){
                        // The grey background is set immediately, and the true flag lets
                        // onBindViewHolder repaint it after the view is recycled.
                        view.setBackground(activity.getResources().getDrawable(R.drawable.list_grey_selected));
                        clickStates.put(getAdapterPosition(),true);
                        global_view=view;
                        global_position=getAdapterPosition();
                        // Passing the held listener back through the setter is what triggers the
                        // callback with the view and position recorded above.
                        setLongClickedListener(onLongClickListener);
                    }
                    // Consuming the long press stops a plain click from following it, so the
                    // details screen stays closed.
                    return true;
                }
            });

        }
    }

    /**
     * A malformed string makes Joda throw IllegalArgumentException. The declared
     * NullPointerException is unchecked and does not force callers to handle it.
     */
    public long getMillisFromISO(String datestring)throws NullPointerException {

        DateTime dt = ISODateTimeFormat.dateTime().parseDateTime(datestring);

        return dt.getMillis();

    }

    /**
     * Stores the listener and calls it with the last long-pressed view and position. Before any
     * long press there is no such view, and the listener is not called.
     */
    public void setLongClickedListener(OnEventLongClickedListener listener) {
        this.onLongClickListener=listener;
        if (onLongClickListener != null && global_view != null) {
            onLongClickListener.onClick(global_view,global_position);
        }
    }
}

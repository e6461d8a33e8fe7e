/*
 * Backs a RecyclerView with a list of EventItem values. onCreateViewHolder inflates one event_item
 * row and caches its two TextViews in a ViewHolder, and onBindViewHolder copies the title and date
 * of the event at the row's position into them. The adapter keeps the list it is given rather than
 * a copy, so getItemCount reads that list's current size.
 */
package calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syratix.calandar.hijri.R;

import java.util.List;

/**
 * Lists events, each row (event_item) showing the event's title and date.
 */
public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.ViewHolder> {
    private final Context context;
    private final List<EventItem> events;

    public EventsAdapter(Context context, List<EventItem> events) {
        this.context = context;
        this.events = events;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView while leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.event_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position runs from 0 to getItemCount() - 1. Rows are reused, so both text views are set
        // on every bind.
        EventItem event = events.get(position);
        holder.title.setText(event.getTitle());
        holder.date.setText(event.getDate());
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Looks up the two views once per inflated row, so binding needs no search of the view tree.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView date;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.event_title);
            date = view.findViewById(R.id.event_date);
        }
    }
}

/*
 * Binds parsed log rows into RecyclerView items. It formats a stored millisecond duration as
 * zero-padded hours, minutes and seconds, and prefixes the date column with a fixed label.
 * onCreateViewHolder inflates a layout and looks up its views once per holder, and
 * onBindViewHolder fills them from rows by column index. The column order in rows must therefore
 * match the chosen layoutType. Each bind of a layoutType 0 row also attaches a new
 * RowActionListener built from that position.
 */
package app.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.childphonecontrol.AppsLogDataActivity;

import util.DbQueryHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Log list adapter. layoutType 0 uses AppLogViewHolder rows and any other value uses
 * FilterViewHolder rows. Each entry in rows is a list of strings, and which columns are read
 * depends on layoutType.
 */
public final class AppLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Fixed at construction, it selects the layout, the holder class and the column positions used
     * for every row.
     */
    public final int layoutType;
    public static BoundCallbackHandler sharedInstance;
    /**
     * rows and activity must be set before the adapter is used, since getItemCount, onBindViewHolder
     * and onCreateViewHolder dereference them.
     */
    public ArrayList rows;
    public AppsLogDataActivity activity;

    public AppLogAdapter(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Both branches return the row count, so layoutType does not change the number of items.
     */
    @Override
    public final int getItemCount() {
        switch (this.layoutType) {
            case 0:
                return this.rows.size();
            default:
                return this.rows.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (this.layoutType) {
            case 0: {
                AppLogViewHolder holder = (AppLogViewHolder) viewHolder;
                // Column 7 is parsed as an int and added to position + 1 before the string is
                // built, so an offset of "10" at position 0 shows "11.". A non-numeric value
                // throws NumberFormatException during binding.
                holder.indexView.setText(Integer.parseInt((String) ((List) rows.get(position)).get(7)) + (position + 1) + ".");
                CharSequence title = (CharSequence) ((List) rows.get(position)).get(1);
                holder.titleView.setText(title);
                // the stored duration is in milliseconds
                double totalSeconds = Double.parseDouble((String) ((List) rows.get(position)).get(3)) / 1000.0;
                // The cast happens before % 60, so fractions of a second are dropped.
                String currSeconds = String.valueOf((int) totalSeconds % 60);
                String currHour = "00";
                String currMinutes;
                if (totalSeconds >= 60.0) {
                    double minutes = totalSeconds / 60.0;
                    currMinutes = String.valueOf((int) minutes % 60);
                    if (minutes >= 60.0) {
                        // Hours are not wrapped, so more than 99 hours prints three or more
                        // digits. For example, 3725000 ms gives 3725 s, which is seconds 5,
                        // minutes 62.08 (62 % 60 = 2) and hours 1, shown as 01:02:05.
                        currHour = String.valueOf((int) (minutes / 60.0));
                    }
                } else {
                    currMinutes = "00";
                }
                // Each part gets at most one leading zero, which is enough because seconds and
                // minutes stay below 60.
                String duration = "\u09b8\u09ae\u09af\u09bc\u0995\u09be\u09b2: " + (currHour.length() < 2 ? "0" + currHour : currHour)
                        + ":" + (currMinutes.length() < 2 ? "0" + currMinutes : currMinutes)
                        + ":" + (currSeconds.length() < 2 ? "0" + currSeconds : currSeconds);
                holder.durationView.setText(duration);
                String date = "\u09a4\u09be\u09b0\u09bf\u0996: " + (String) ((List) rows.get(position)).get(5);
                holder.dateView.setText(date);
                // The listener is rebuilt on every bind so it carries the current position, not
                // the one the holder was first bound with.
                RowActionListener listener = new RowActionListener(position, 3);
                holder.actionButton.setOnClickListener(listener);
                break;
            }

            default: {
                FilterViewHolder holder = (FilterViewHolder) viewHolder;
                // This uses the same offset scheme as layout 0, but the offset comes from column 2
                // and the text goes into statusView.
                holder.statusView.setText(Integer.parseInt((String) ((List) rows.get(position)).get(2)) + (position + 1) + ".");
                // the stored duration is in milliseconds
                double totalSeconds = Double.parseDouble((String) ((List) rows.get(position)).get(0)) / 1000.0;
                String secString = String.valueOf((int) totalSeconds % 60);
                String hString = "00";
                String minString;
                if (totalSeconds >= 60.0) {
                    double minutes = totalSeconds / 60.0;
                    minString = String.valueOf((int) minutes % 60);
                    if (minutes >= 60.0) {
                        hString = String.valueOf((int) (minutes / 60.0));
                    }
                } else {
                    minString = "00";
                }
                String hours = hString.length() < 2 ? "0" + hString : hString;
                String mins = minString.length() < 2 ? "0" + minString : minString;
                String secs = secString.length() < 2 ? "0" + secString : secString;
                String duration = DbQueryHelper.concat(new StringBuilder("\u09b8\u09ae\u09af\u09bc\u0995\u09be\u09b2: ").append(hours).append(":").append(mins).append(":"), secs, "");
                holder.titleView.setText(duration);
                String date = "\u09a4\u09be\u09b0\u09bf\u0996: " + (String) ((List) rows.get(position)).get(1);
                holder.detailView.setText(date);
                break;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        switch (this.layoutType) {
            case 0:
                // Views are looked up by resource id once here and kept in the holder, so binding
                // does no view searches.
                itemView = LayoutInflater.from(this.activity).inflate(2131558446, parent, false);
                AppLogViewHolder appHolder = new AppLogViewHolder(itemView);
                appHolder.indexView = itemView.findViewById(2131362334);
                appHolder.titleView = itemView.findViewById(2131361887);
                appHolder.durationView = itemView.findViewById(2131362465);
                appHolder.dateView = itemView.findViewById(2131361992);
                appHolder.actionButton = itemView.findViewById(2131361920);
                return appHolder;

            default:
                // The second layout reuses three of the same view ids, mapping them to statusView,
                // titleView and detailView. It has no action button, so those rows get no click
                // listener.
                itemView = LayoutInflater.from(this.activity).inflate(2131558472, parent, false);
                FilterViewHolder filterHolder = new FilterViewHolder(itemView);
                filterHolder.statusView = itemView.findViewById(2131362334);
                filterHolder.titleView = itemView.findViewById(2131362465);
                filterHolder.detailView = itemView.findViewById(2131361992);
                return filterHolder;
        }
    }
}

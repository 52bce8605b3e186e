package app.listeners;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the five views of one app-log row. AppLogAdapter.onCreateViewHolder fills the fields right after inflating
 * the row.
 */
public final class AppLogViewHolder extends RecyclerView.ViewHolder {

    public TextView indexView;
    public TextView titleView;
    public TextView dateView;
    public TextView durationView;
    public TextView actionButton;

    public AppLogViewHolder(View view) {
        super(view);
    }
}

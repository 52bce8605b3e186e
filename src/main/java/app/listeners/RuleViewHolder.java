/*
 * Caches four text views and a checkbox for one list row. The constructor does not set them, so
 * each field is null until the caller assigns it.
 */
package app.listeners;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** ViewHolder holding four TextViews and a CheckBox. */
public final class RuleViewHolder extends RecyclerView.ViewHolder {
    /**
     * Public and mutable, so the adapter can assign and read the row widgets directly.
     */
    public TextView titleView;
    public TextView subtitleView;
    public TextView valueView;
    public TextView statusView;
    public CheckBox checkBox;

    public RuleViewHolder(View itemView) {
        super(itemView);
    }
}

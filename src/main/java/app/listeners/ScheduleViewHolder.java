/*
 * Holds the nine views of one schedule row so a recycled row can be rebound without new lookups;
 * the constructor only passes the row view to the superclass and looks none of them up.
 */
package app.listeners;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Fields are filled by ScheduleAdapter.onCreateViewHolder; editButton and removeButton act as click
 * targets.
 */
public final class ScheduleViewHolder extends RecyclerView.ViewHolder {
    public TextView editButton;
    public CheckBox enabledCheckBox;
    public TextView titleText;
    public TextView descriptionText;
    public TextView dailyUsageText;
    public TextView weeklyUsageText;
    public TextView removeButton;
    public TextView indexText;
    public TextView packageListText;

    public ScheduleViewHolder(View view) {
        super(view);
    }
}

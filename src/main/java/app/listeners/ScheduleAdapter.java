/*
 * Binds schedule rows, each a list of string columns, to ScheduleViewHolder views and hands clicks
 * to RowActionListener. Column 1 is the title, 4 the description, 2 and 3 the daily and weekly
 * limits, 5 a comma-separated package list, 6 a flag that hides the remove button and 7 the
 * enabled status. RowActionListener reads the static scheduleScreen holder for actions 0 to 2, so
 * it must be set before any row is clicked.
 */
package app.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.childphonecontrol.AppScheduleActivity;
import com.torvavel.childphonecontrol.R;

import typeface.compat.PackageWhitelist;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public final class ScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Two decimal places: 5400000 ms gives 1.5 hours, shown as 1.50.
     */
    public static final DecimalFormat durationFormat = new DecimalFormat("0.00");
    public static PackageWhitelist scheduleScreen;
    public AppScheduleActivity activity;
    /**
     * Must be non-null before the RecyclerView asks for its count; each element is a List of
     * String columns.
     */
    public ArrayList rows;

    @Override
    public final int getItemCount() {
        return this.rows.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ScheduleViewHolder holder = (ScheduleViewHolder) viewHolder;
        // Positions are 0-based, so the first row shows "1.".
        holder.indexText.setText((position + 1) + ".");
        CharSequence title = (CharSequence) ((List) this.rows.get(position)).get(1);
        holder.titleText.setText(title);
        CharSequence description = (CharSequence) ((List) this.rows.get(position)).get(4);
        holder.descriptionText.setText(description);
        // Limits are stored in milliseconds and shown in hours
        double dailyHours = (Double.parseDouble((String) ((List) this.rows.get(position)).get(2)) / 60000.0d) / 60.0d;
        double weeklyHours = (Double.parseDouble((String) ((List) this.rows.get(position)).get(3)) / 60000.0d) / 60.0d;
        NumberFormat numberFormat = durationFormat;
        String dailyText = "দৈনিক সর্বোচ্চ ব্যবহার: " + numberFormat.format(dailyHours) + " ঘণ্টা";
        holder.dailyUsageText.setText(dailyText);
        String weeklyText = "সাপ্তাহিক সর্বোচ্চ ব্যবহার: " + numberFormat.format(weeklyHours) + " ঘণ্টা";
        holder.weeklyUsageText.setText(weeklyText);
        // A list such as "a,b" is shown as two lines.
        String packageList = ((String) ((List) this.rows.get(position)).get(5)).replace(",", "\n");
        holder.packageListText.setText(packageList);
        boolean enabled = ((String) ((List) this.rows.get(position)).get(7)).equals("1");
        CheckBox checkBox = holder.enabledCheckBox;
        checkBox.setChecked(enabled);
        TextView removeButton = holder.removeButton;
        // A row whose column 6 is "1" gets its remove button hidden; any other
        // row shows it, since a recycled holder may come from a hidden one.
        removeButton.setVisibility(View.VISIBLE);
        if (((String) ((List) this.rows.get(position)).get(6)).equals("1")) {
            removeButton.setVisibility(View.GONE);
        }
        // Listeners are rebuilt on every bind so each captures the position of the row now shown
        // in a recycled holder.
        removeButton.setOnClickListener(new RowActionListener(position, 0));
        checkBox.setOnClickListener(new RowActionListener(position, 1));
        holder.editButton.setOnClickListener(new RowActionListener(position, 2));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view to the parent itself.
        View itemView = LayoutInflater.from(this.activity).inflate(R.layout.custom_app_schedule_row_item, parent, false);
        ScheduleViewHolder holder = new ScheduleViewHolder(itemView);
        holder.indexText = itemView.findViewById(R.id.app_index);
        holder.titleText = itemView.findViewById(R.id.app_name);
        holder.descriptionText = itemView.findViewById(R.id.app_description);
        holder.dailyUsageText = itemView.findViewById(R.id.app_daily_schedule);
        holder.weeklyUsageText = itemView.findViewById(R.id.app_weekly_schedule);
        holder.packageListText = itemView.findViewById(R.id.app_package_name);
        holder.enabledCheckBox = itemView.findViewById(R.id.app_schedule_enabled);
        holder.editButton = itemView.findViewById(R.id.app_edit);
        holder.removeButton = itemView.findViewById(R.id.app_delete);
        return holder;
    }
}

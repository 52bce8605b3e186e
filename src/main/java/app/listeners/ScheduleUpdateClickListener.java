/*
 * Saves an edited app schedule from its dialog. The two hour fields are parsed first; if either
 * fails, a toast appears and nothing else changes. Otherwise the hours become milliseconds and an
 * UPDATE runs for the row id in column 0. The list row at position is overwritten with name, daily
 * ms, weekly ms, description and package list in columns 1 to 5. The adapter is then refreshed,
 * the dialog closes, and a toast and a filter log report the new name.
 */
package app.listeners;

import android.text.Editable;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.torvavel.childphonecontrol.AppScheduleActivity;

import java.util.List;
import java.util.Objects;

import util.DbQueryHelper;

/** Saves the app schedule edited in the dialog */
public final class ScheduleUpdateClickListener implements View.OnClickListener {
    public final AppScheduleActivity activity;
    public final AppCompatEditText nameInput;
    public final AppCompatEditText dailyInput;
    public final AppCompatEditText weeklyInput;
    public final AppCompatEditText descriptionInput;
    public final AppCompatEditText packageInput;
    public final int position;
    public final AlertDialog dialog;

    public ScheduleUpdateClickListener(AppScheduleActivity activity, AppCompatEditText nameInput, AppCompatEditText dailyInput, AppCompatEditText weeklyInput, AppCompatEditText descriptionInput, AppCompatEditText packageInput, int position, AlertDialog dialog) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.dailyInput = dailyInput;
        this.weeklyInput = weeklyInput;
        this.descriptionInput = descriptionInput;
        this.packageInput = packageInput;
        this.position = position;
        this.dialog = dialog;
    }

    /** Doubles single quotes so a value can sit inside a quoted SQL literal. */
    private static String quote(String value) {
        // Null stays null; each single quote becomes two, so it's turns into it''s.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public final void onClick(View view) {
        double dailyMs;
        double weeklyMs = 0;
        String desc;

        String name = DbQueryHelper.textOf(this.nameInput);
        try {
            Editable dailyText = this.dailyInput.getText();
            // A null Editable throws here and lands in the catch below, the same as unparsable
            // text.
            Objects.requireNonNull(dailyText);
            // Hours become milliseconds: 1.5 gives 1.5 × 3,600,000 = 5400000.0.
            dailyMs = Double.parseDouble(dailyText.toString()) * 60d * 60d * 1000d;
            Editable weeklyText = this.weeklyInput.getText();
            Objects.requireNonNull(weeklyText);
            weeklyMs = Double.parseDouble(weeklyText.toString()) * 60d * 60d * 1000d;
        } catch (Exception ignored) {
            // Hours that are empty or do not parse are refused; the row and the dialog stay.
            this.activity.showToast("Some field is empty.");
            return;
        }

        // Double.toString makes the stored text: 5400000.0 stays plain, while 3 hours gives
        // 10800000.0, which is written as 1.08E7.
        String daily = String.valueOf(dailyMs);
        String weekly = String.valueOf(weeklyMs);
        desc = DbQueryHelper.textOf(this.descriptionInput);
        String pkg = DbQueryHelper.textOf(this.packageInput);

        final AppScheduleActivity screen = this.activity;
        // List.get returns the element object held in scheduleRows, so the set calls below change
        // that row in place.
        final List<String> row = (List<String>) screen.scheduleRows.get(this.position);
        String updateSql = DbQueryHelper.concat("UPDATE tblAppSchedule SET app_name = '", quote(name), "', ")
                + "schedule_time_daily = '" + daily + "', "
                + "schedule_time_weekly = '" + weekly + "', "
                + "app_description = '" + quote(desc) + "', "
                + "package_list = '" + quote(pkg) + "'";

        // Built before the row is edited; column 0, the id, is not changed below, so reading it
        // here or later gives the same value.
        final String sql = DbQueryHelper.concat(new StringBuilder().append(updateSql).append(" WHERE app_schedule_id = '"),
                (String) ((List) screen.scheduleRows.get(this.position)).get(0), "' ;");

        row.set(1, name);
        row.set(2, daily);
        row.set(3, weekly);
        row.set(4, desc);
        row.set(5, pkg);

        screen.database.execute(sql);
        screen.scheduleRows.set(this.position, row);
        ScheduleAdapter adapter = screen.adapter;
        adapter.rows = screen.scheduleRows;
        adapter.notifyDataSetChanged();
        screen.syncButton.setVisibility(View.VISIBLE);
        this.dialog.dismiss();
        // Reads the name back from the list row, which now holds the new name set above.
        screen.showToast((String) ((List) screen.scheduleRows.get(this.position)).get(1)
                + " সফলভাবে আপডেট করা হয়েছে।");
        screen.insertFilterLog((String) ((List) screen.scheduleRows.get(this.position)).get(1)
                + " সফলভাবে আপডেট করা হয়েছে।");
    }

}

/*
 * Drives the buttons of AppScheduleActivity. Mode 0 closes the screen, mode 1 saves a new app
 * schedule from the form, and any other mode requests a sync. A save writes one tblAppSchedule
 * row, appends the same values to the activity's scheduleRows shown by its ScheduleAdapter,
 * reveals the sync button and clears the form. The sync mode sets the static
 * LogUrlService.syncRequested flag and hides the button again, so sync is offered only after a
 * successful save.
 */
package app.listeners;

import android.content.ContentValues;
import android.view.View;

import com.torvavel.childphonecontrol.AppScheduleActivity;
import com.torvavel.childphonecontrol.LogUrlService;

import util.DbQueryHelper;

import java.util.ArrayList;
import java.util.Objects;

public final class ScheduleClickListener implements View.OnClickListener {
    public final AppScheduleActivity activity;
    public final int mode;

    public ScheduleClickListener(AppScheduleActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppScheduleActivity appScheduleActivity = this.activity;
        switch (this.mode) {
            case 0:
                appScheduleActivity.finish();
                return;
            case 1:
                String appName = DbQueryHelper.textOf(appScheduleActivity.appNameField);
                // The 0.0 starting value is never used, because both parses either assign a value
                // or end the method.
                double weeklyTime = 0.0;
                double dailyTime;
                // Entered hours are stored as milliseconds
                try {
                    // Example: 2 daily hours gives 2*60*60*1000 = 7200000.0 ms, which is later
                    // stored as the text "7200000.0". Negative or fractional hours parse and are
                    // kept as entered.
                    dailyTime = Double.parseDouble(Objects.requireNonNull(appScheduleActivity.dailyHoursField.getText()).toString()) * 60.0d * 60.0d * 1000.0d;
                    weeklyTime = Double.parseDouble(Objects.requireNonNull(appScheduleActivity.weeklyHoursField.getText()).toString()) * 60.0d * 60.0d * 1000.0d;
                } catch (Exception unused) {
                    // Hours that are empty or do not parse are refused, nothing is saved.
                    appScheduleActivity.showToast("Some field is empty.");
                    return;
                }
                String dailyValue = String.valueOf(dailyTime);
                String weeklyValue = String.valueOf(weeklyTime);
                String description = DbQueryHelper.textOf(appScheduleActivity.descriptionField);
                String packageList = DbQueryHelper.textOf(appScheduleActivity.packageNameField);
                ContentValues contentValues = new ContentValues();
                contentValues.put("app_name", appName);
                contentValues.put("schedule_time_daily", dailyValue);
                contentValues.put("schedule_time_weekly", weeklyValue);
                contentValues.put("app_description", description);
                contentValues.put("package_list", packageList);
                // New schedules are always created as deletable ("0") and active ("1").
                contentValues.put("non_deletable", "0");
                contentValues.put("status", "1");
                long rowId = appScheduleActivity.database.insert("tblAppSchedule", contentValues);
                // A row id of zero or below means no row was inserted, so the list, the sync
                // button and the form are left as they were.
                if (rowId > 0) {
                    // The in-memory row follows the column order with the new id first, and
                    // non_deletable and status use the same "0" and "1" values as the insert.
                    ArrayList row = new ArrayList();
                    row.add("" + rowId);
                    row.add(appName);
                    row.add(dailyValue);
                    row.add(weeklyValue);
                    row.add(description);
                    row.add(packageList);
                    row.add("0");
                    row.add("1");
                    appScheduleActivity.scheduleRows.add(row);
                    ScheduleAdapter adapter = appScheduleActivity.adapter;
                    // The adapter is pointed at the activity's list again before
                    // notifyDataSetChanged, so it redraws with the new row.
                    adapter.rows = appScheduleActivity.scheduleRows;
                    adapter.notifyDataSetChanged();
                    appScheduleActivity.syncButton.setVisibility(View.VISIBLE);
                    appScheduleActivity.insertFilterLog("Schedule: " + appName);
                    // The form is cleared only after a successful insert, so a failed save keeps
                    // the entered values.
                    appScheduleActivity.appNameField.setText("");
                    appScheduleActivity.dailyHoursField.setText("");
                    appScheduleActivity.weeklyHoursField.setText("");
                    appScheduleActivity.descriptionField.setText("");
                    appScheduleActivity.packageNameField.setText("");
                    return;
                }
                return;
            default:
                // Nothing is sent from here. The toast reports success as soon as the flag is set.
                LogUrlService.syncRequested = true;
                appScheduleActivity.showToast("Update Sync Successfully.");
                appScheduleActivity.syncButton.setVisibility(View.GONE);
                return;
        }
    }
}

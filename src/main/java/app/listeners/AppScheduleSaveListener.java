/*
 * Saves a usage limit for the app in one row of the apps log list when the parent confirms the
 * schedule dialog. The daily and weekly hour inputs are parsed, turned into milliseconds and
 * written to tblAppSchedule together with the description and package list. Only after a
 * successful insert does it update the matching tblUseApp row, mark the cached row, reload the
 * list from the start and raise LogUrlService.rulesChanged. It then logs the action, clears the
 * inputs and closes both dialogs.
 */
package app.listeners;

import android.content.ContentValues;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import util.DbQueryHelper;
import com.torvavel.childphonecontrol.AppsLogDataActivity;
import com.torvavel.childphonecontrol.LogUrlService;

import java.util.Objects;

public final class AppScheduleSaveListener implements View.OnClickListener {
    public final AppsLogDataActivity activity;
    public final int position;
    public final AppCompatEditText dailyHoursInput;
    public final AppCompatEditText weeklyHoursInput;
    public final AppCompatEditText descriptionInput;
    public final AppCompatEditText packageListInput;
    public final AppCompatEditText scheduleNameInput;
    public final AlertDialog dialog;
    public final AlertDialog confirmDialog;

    public AppScheduleSaveListener(AppsLogDataActivity activity,
                                   int position,
                                   AppCompatEditText dailyHoursInput,
                                   AppCompatEditText weeklyHoursInput,
                                   AppCompatEditText descriptionInput,
                                   AppCompatEditText packageListInput,
                                   AppCompatEditText scheduleNameInput,
                                   AlertDialog dialog,
                                   AlertDialog confirmDialog) {
        this.activity = activity;
        this.position = position;
        this.dailyHoursInput = dailyHoursInput;
        this.weeklyHoursInput = weeklyHoursInput;
        this.descriptionInput = descriptionInput;
        this.packageListInput = packageListInput;
        this.scheduleNameInput = scheduleNameInput;
        this.dialog = dialog;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public final void onClick(View v) {
        AppsLogDataActivity act = activity;

        // Column 1 of the row is the app name saved with the schedule and used in the update and
        // log lines.
        String appName = act.appRows.get(position).get(1);

        double dailyMillis = 0.0;
        double weeklyMillis = 0.0;

        // Hours entered by the parent, stored as milliseconds; any bad input is refused.
        try {
            // Both fields are parsed before anything is written. An empty field throws
            // NumberFormatException and a null text throws NullPointerException, and either one
            // ends in the toast with no database change. For example, "1.5" hours gives 1.5 ×
            // 3,600,000 = 5,400,000.0 ms.
            dailyMillis = Double.parseDouble(Objects.requireNonNull(dailyHoursInput.getText()).toString()) * 60 * 60 * 1000;
            weeklyMillis = Double.parseDouble(Objects.requireNonNull(weeklyHoursInput.getText()).toString()) * 60 * 60 * 1000;
        } catch (Exception ignored) {
            act.showToast("Some field is empty.");
            return;
        }

        // Stored as the double's text, so 5,400,000.0 is written as "5400000.0".
        String dailySchedule = String.valueOf(dailyMillis);
        String weeklySchedule = String.valueOf(weeklyMillis);
        String description = DbQueryHelper.textOf(descriptionInput);
        String packageList = DbQueryHelper.textOf(packageListInput);

        ContentValues values = new ContentValues();
        values.put("app_name", appName);
        values.put("schedule_time_daily", dailySchedule);
        values.put("schedule_time_weekly", weeklySchedule);
        values.put("app_description", description);
        values.put("package_list", packageList);
        values.put("non_deletable", "0");
        values.put("status", "1");

        long insertId = act.database.insert("tblAppSchedule", values);
        // insert returns the new row id, so a value of 0 or less means nothing was saved and none
        // of the follow-up steps run.
        if (insertId > 0) {
            // Single quotes in the name are doubled so it stays one SQL string literal; column 0
            // of the row supplies the use_app_id for the WHERE clause.
            String sqlUpdateApp = DbQueryHelper.concat("UPDATE tblUseApp SET app_name = '", appName.replace("'", "''"), "', ");
            sqlUpdateApp = DbQueryHelper.concat(sqlUpdateApp, "non_schedule = '0'");
            sqlUpdateApp = DbQueryHelper.concat(new StringBuilder(sqlUpdateApp).append(" WHERE use_app_id = '"), act.appRows.get(position).get(0), "' ;");
            act.database.execute(sqlUpdateApp);

            // Marks the cached row as scheduled; AppLockClickListener reads a column 4 other than
            // "1" as a row that only hides its button.
            act.appRows.get(position).set(4, "0");

            // Offset 0 makes the reload start from the beginning of the list.
            act.appOffset = 0;
            act.loadAppList();

            // Raises the static rulesChanged flag on LogUrlService after the new rule is stored.
            LogUrlService.rulesChanged = true;

            act.insertFilterLog("Schedule: " + appName);

            scheduleNameInput.setText("");
            dailyHoursInput.setText("");
            weeklyHoursInput.setText("");
            descriptionInput.setText("");
            packageListInput.setText("");
            dialog.dismiss();
            confirmDialog.dismiss();

            act.showToast("\u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u0985\u09cd\u09af\u09be\u09aa\u099f\u09bf \u09b6\u09bf\u09a1\u09bf\u0989\u09b2\u09bf\u0982 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964");
            act.insertFilterLog("\u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 " + appName + " \u0985\u09cd\u09af\u09be\u09aa\u099f\u09bf \u09b6\u09bf\u09a1\u09bf\u0989\u09b2\u09bf\u0982 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964");
        }
    }
}

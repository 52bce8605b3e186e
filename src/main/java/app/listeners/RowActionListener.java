/*
 * Handles clicks on rows of the app schedule list, the app usage log and the host name list,
 * choosing a branch by the action code fixed at construction. Each branch reaches its screen
 * through a static holder (ScheduleAdapter.scheduleScreen, AppLogAdapter.sharedInstance or
 * RecordAdapter.hostNameScreen) and reads that screen's row list at the stored position. The
 * holder must therefore be set, and the list must still hold that index, when a click arrives.
 * Most branches open a dialog whose buttons are handled by other listeners; action 1 instead
 * writes a schedule's new status to the database itself.
 */
package app.listeners;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torvavel.childphonecontrol.AppScheduleActivity;
import com.torvavel.childphonecontrol.AppsLogDataActivity;
import com.torvavel.childphonecontrol.HostNameSetupActivity;
import com.torvavel.childphonecontrol.R;
import com.google.android.material.textview.MaterialTextView;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;

import typeface.compat.PackageWhitelist;
import util.DbQueryHelper;

/**
 * ScheduleAdapter creates one per bound row with actions 0, 1 and 2 for the remove button, the
 * enabled checkbox and the edit button.
 */
public final class RowActionListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 schedule delete prompt, 1 status toggle, 2 schedule edit, 3
     * usage history, 4 host edit, and any other value the host delete prompt.
     */
    public final int action;
    /**
     * Index into the target screen's row list, captured when the row was bound.
     */
    public final int position;

    /**
     * Argument order is position first, then action, so new RowActionListener(2, 0) prompts to
     * delete the row at index 2.
     */
    public RowActionListener(int position, int action) {
        this.action = action;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        int position = this.position;
        switch (this.action) {
            case 0:
                PackageWhitelist scheduleHolder = ScheduleAdapter.scheduleScreen;
                AlertDialog.Builder deleteBuilder = new AlertDialog.Builder((AppScheduleActivity) scheduleHolder.activity);
                deleteBuilder.setTitle("অ্যাপ্লিকেশন মুছুন");
                deleteBuilder.setMessage("আপনি অ্যাপ্লিকেশন টি মুছে ফেলতে চান ?");
                // Only the positive button acts on the row; DeleteConfirmClickListener gets the
                // holder, the position and mode 0, while the host-name delete in the default
                // branch passes mode 1.
                deleteBuilder.setPositiveButton("হাঁ", new DeleteConfirmClickListener(scheduleHolder, position, 0));
                deleteBuilder.setNegativeButton("না", new SettingsDialogClickListener(1));
                deleteBuilder.create().show();
                return;
            case 1:
                AppScheduleActivity scheduleScreen = (AppScheduleActivity) ScheduleAdapter.scheduleScreen.activity;
                List row = (List) scheduleScreen.scheduleRows.get(position);
                // Column 7 holds the status: "1" flips to "0", and any other value becomes "1".
                if (((String) row.get(7)).equals("1")) {
                    row.set(7, "0");
                } else {
                    row.set(7, "1");
                }
                // The statement is assembled from the new status in column 7 and the schedule id
                // in column 0; the row list has already been changed in place before this write.
                String statusSql = DbQueryHelper.concat(new StringBuilder("UPDATE tblAppSchedule SET status = '"), (String) row.get(7), "'");
                String updateSql = DbQueryHelper.concat(new StringBuilder().append(statusSql).append(" WHERE app_schedule_id = '"), (String) ((List) scheduleScreen.scheduleRows.get(position)).get(0), "' ;");
                // The database is written before the toast and log, so both describe a status
                // already passed to execute.
                scheduleScreen.database.execute(updateSql);
                // row is the same list object taken from scheduleRows, so this stores the same
                // reference back at that index.
                scheduleScreen.scheduleRows.set(position, row);
                // The toast and the filter log get identical text: the row name from column 1
                // followed by one of two fixed messages chosen by the new status.
                if (((String) row.get(7)).equals("1")) {
                    scheduleScreen.showToast((String) row.get(1) + " \u09ac\u09cd\u09af\u09be\u09ac\u09b9\u09be\u09b0\u09c7 \u09a8\u09bf\u09af\u09bc\u09a8\u09cd\u09a4\u09cd\u09b0\u09a3\u09c7 \u0986\u09a8\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964 ");
                    scheduleScreen.insertFilterLog((String) row.get(1) + " \u09ac\u09cd\u09af\u09be\u09ac\u09b9\u09be\u09b0\u09c7 \u09a8\u09bf\u09af\u09bc\u09a8\u09cd\u09a4\u09cd\u09b0\u09a3\u09c7 \u0986\u09a8\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964 ");
                } else {
                    scheduleScreen.showToast((String) row.get(1) + " \u09ac\u09cd\u09af\u09be\u09ac\u09b9\u09be\u09b0\u09c7 \u09a8\u09bf\u09af\u09bc\u09a8\u09cd\u09a4\u09cd\u09b0\u09a3\u09ae\u09c1\u0995\u09cd\u09a4 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964 ");
                    scheduleScreen.insertFilterLog((String) row.get(1) + " \u09ac\u09cd\u09af\u09be\u09ac\u09b9\u09be\u09b0\u09c7 \u09a8\u09bf\u09af\u09bc\u09a8\u09cd\u09a4\u09cd\u09b0\u09a3\u09ae\u09c1\u0995\u09cd\u09a4 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964 ");
                }
                // The sync button shows once any status has been toggled.
                scheduleScreen.syncButton.setVisibility(View.VISIBLE);
                return;
            case 2:
                AppScheduleActivity appScheduleActivity = (AppScheduleActivity) ScheduleAdapter.scheduleScreen.activity;
                // getClass() forces a NullPointerException here if the holder's activity is null,
                // before any dialog is built.
                appScheduleActivity.getClass();
                AlertDialog.Builder editBuilder = new AlertDialog.Builder(appScheduleActivity);
                editBuilder.setTitle("\u0986\u09aa\u09a1\u09c7\u099f \u0985\u09cd\u09af\u09be\u09aa\u09b8 \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0\u09c7\u09b0 \u09b8\u09ae\u09af\u09bc\u09b8\u09c2\u099a\u09bf");
                View editView = appScheduleActivity.getLayoutInflater().inflate(R.layout.app_schedule_add_dialog_layout, null);
                editBuilder.setView(editView);
                AutoCompleteTextView appPicker = editView.findViewById(R.id.actv);
                // The edit form reuses the add layout, so its autocomplete picker is hidden.
                appPicker.setVisibility(View.GONE);
                Button saveButton = editView.findViewById(R.id.button);
                saveButton.setText("পরিবর্তন");
                AppCompatEditText nameInput = editView.findViewById(R.id.app_name);
                AppCompatEditText descriptionInput = editView.findViewById(R.id.app_description);
                AppCompatEditText dailyInput = editView.findViewById(R.id.app_daily_schedule);
                AppCompatEditText weeklyInput = editView.findViewById(R.id.app_weekly_schedule);
                AppCompatEditText packageInput = editView.findViewById(R.id.app_package_name);
                nameInput.setText((CharSequence) ((List) appScheduleActivity.scheduleRows.get(position)).get(1));
                double dailyHours = 0.0d;
                double weeklyHours = 0.0d;
                try {
                    // Columns 2 and 3 hold the daily and weekly limits in milliseconds; dividing
                    // by 60000 and then by 60 gives hours, so 5400000 becomes 1.5.
                    dailyHours = (Double.parseDouble((String) ((List) appScheduleActivity.scheduleRows.get(position)).get(2)) / 60000.0d) / 60.0d;
                    weeklyHours = (Double.parseDouble((String) ((List) appScheduleActivity.scheduleRows.get(position)).get(3)) / 60000.0d) / 60.0d;
                } catch (Exception unused) {
                    // If either column fails to parse, both fields show zero: dailyHours is reset
                    // here, and weeklyHours never got past 0.
                    dailyHours = 0.0d;
                }
                NumberFormat numberFormat = AppScheduleActivity.decimalFormat;
                dailyInput.setText(numberFormat.format(dailyHours));
                weeklyInput.setText(numberFormat.format(weeklyHours));
                descriptionInput.setText((CharSequence) ((List) appScheduleActivity.scheduleRows.get(position)).get(4));
                packageInput.setText((CharSequence) ((List) appScheduleActivity.scheduleRows.get(position)).get(5));
                // Only the daily field gets a WeeklyAmountWatcher, which is handed the weekly
                // field and mode 0.
                dailyInput.addTextChangedListener(new WeeklyAmountWatcher(weeklyInput, 0));
                editBuilder.setNegativeButton("না", new SettingsDialogClickListener(0));
                // The dialog is created and shown before the save listener is built because
                // ScheduleUpdateClickListener takes the dialog itself along with the five inputs
                // and the position.
                AlertDialog editDialog = editBuilder.create();
                editDialog.show();
                // Save is a button inside the inflated view rather than a dialog button, so
                // clicking it does not close the dialog unless the listener does.
                saveButton.setOnClickListener(new ScheduleUpdateClickListener(appScheduleActivity, nameInput, dailyInput, weeklyInput, descriptionInput, packageInput, position, editDialog));
                return;
            case 3:
                BoundCallbackHandler sharedState = AppLogAdapter.sharedInstance;
                // Both getClass() calls force a NullPointerException early if the shared holder or
                // its activity is null.
                sharedState.getClass();
                AppsLogDataActivity appsLogDataActivity = (AppsLogDataActivity) sharedState.activity;
                appsLogDataActivity.getClass();
                AlertDialog.Builder historyBuilder = new AlertDialog.Builder(appsLogDataActivity);
                historyBuilder.setTitle("অ্যাপ ব্যবহারের ইতিহাস");
                View historyView = appsLogDataActivity.getLayoutInflater().inflate(R.layout.app_use_time_layout, null);
                historyBuilder.setView(historyView);
                Button lockButton = historyView.findViewById(R.id.lock);
                MaterialTextView appLabel = historyView.findViewById(R.id.app_label);
                PackageManager packageManager = appsLogDataActivity.getPackageManager();
                // GET_META_DATA lists the installed apps; the loop below scans them for the row's
                // package.
                List installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                // Column 1 holds the package name, which stays as the label when no installed,
                // launchable app matches.
                String label = appsLogDataActivity.appRows.get(position).get(1);
                Iterator it = installedApplications.iterator();
                while (it.hasNext()) {
                    ApplicationInfo applicationInfo = (ApplicationInfo) it.next();
                    // A match needs both the same package name and a launch intent, so an
                    // installed app without a launcher entry keeps the package name as its label;
                    // scanning continues after a match.
                    if (applicationInfo.packageName.equals(appsLogDataActivity.appRows.get(position).get(1)) && packageManager.getLaunchIntentForPackage(applicationInfo.packageName) != null) {
                        label = packageManager.getApplicationLabel(applicationInfo).toString();
                    }
                }
                appLabel.setText(label);
                // The activity's useLogList field is pointed at the list inside this dialog, so
                // loadUseLog fills this view; each opening replaces the reference.
                appsLogDataActivity.useLogList = historyView.findViewById(R.id.use_list);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(appsLogDataActivity);
                appsLogDataActivity.useLogList.setLayoutManager(linearLayoutManager);
                DividerItemDecoration dividerDecoration = new DividerItemDecoration(appsLogDataActivity.useLogList.getContext(), DividerItemDecoration.VERTICAL);
                appsLogDataActivity.useLogList.addItemDecoration(dividerDecoration);
                // The offset is reset to 0 on every opening, before loadUseLog runs at the end of
                // this branch.
                appsLogDataActivity.useOffset = 0;
                // Column 4 equal to "0" hides the lock button, though its click listener is still
                // attached below.
                if (appsLogDataActivity.appRows.get(position).get(4).equals("0")) {
                    lockButton.setVisibility(View.GONE);
                }
                // Back and delete_log share ActionClickListener with modes 0 and 1, each given the
                // activity and the position.
                historyView.findViewById(R.id.back).setOnClickListener(new ActionClickListener(appsLogDataActivity, position, 0));
                historyView.findViewById(R.id.delete_log).setOnClickListener(new ActionClickListener(appsLogDataActivity, position, 1));
                historyBuilder.setNegativeButton("না", new SettingsDialogClickListener(3));
                AlertDialog historyDialog = historyBuilder.create();
                historyDialog.show();
                // The lock listener receives the dialog and the button, so it can only be built
                // after create().
                lockButton.setOnClickListener(new AppLockClickListener(appsLogDataActivity, position, historyDialog, lockButton));
                // The log is loaded last, once the list's layout manager, divider and offset are
                // in place, passing the row's column 0.
                appsLogDataActivity.loadUseLog(appsLogDataActivity.appRows.get(position).get(0));
                return;
            case 4:
                // Host-name actions go through RecordAdapter.hostNameScreen rather than the schedule
                // holder.
                HostNameSetupActivity hostNameSetupActivity = (HostNameSetupActivity) RecordAdapter.hostNameScreen.activity;
                // getClass() throws NullPointerException here if the host-name holder's activity
                // is null.
                hostNameSetupActivity.getClass();
                AlertDialog.Builder hostEditBuilder = new AlertDialog.Builder(hostNameSetupActivity);
                hostEditBuilder.setTitle("\u09a8\u09bf\u09b7\u09bf\u09a6\u09cd\u09a7 \u0993\u09df\u09c7\u09ac\u09b8\u09be\u0987\u099f");
                View hostEditView = hostNameSetupActivity.getLayoutInflater().inflate(R.layout.add_web_site_dialog_layout, null);
                hostEditBuilder.setView(hostEditView);
                Button hostSaveButton = hostEditView.findViewById(R.id.web_site_button);
                hostSaveButton.setText("পরিবর্তন");
                AppCompatEditText hostInput = hostEditView.findViewById(R.id.web_site_name);
                CheckBox checkBox = hostEditView.findViewById(R.id.use_time_limit_checkbox);
                // Column 1 of the host row fills the name field, and the checkbox is ticked only
                // when column 2 is exactly "1".
                hostInput.setText((CharSequence) ((List) hostNameSetupActivity.hostNames.get(position)).get(1));
                checkBox.setChecked(((String) ((List) hostNameSetupActivity.hostNames.get(position)).get(2)).equals("1"));
                hostEditBuilder.setNegativeButton("না", new SettingsDialogClickListener(4));
                AlertDialog hostEditDialog = hostEditBuilder.create();
                hostEditDialog.show();
                // SaveClickListener gets the input, the checkbox, the position and the already
                // created dialog, with mode 0.
                hostSaveButton.setOnClickListener(new SaveClickListener(hostNameSetupActivity, hostInput, checkBox, position, hostEditDialog, 0));
                return;
            // Any action code not matched above, not only 5, lands here and asks to delete a
            // host-name entry, showing the same title and message as action 0.
            default:
                PackageWhitelist hostHolder = RecordAdapter.hostNameScreen;
                AlertDialog.Builder hostDeleteBuilder = new AlertDialog.Builder((HostNameSetupActivity) hostHolder.activity);
                hostDeleteBuilder.setTitle("অ্যাপ্লিকেশন মুছুন");
                hostDeleteBuilder.setMessage("আপনি অ্যাপ্লিকেশন টি মুছে ফেলতে চান ?");
                hostDeleteBuilder.setPositiveButton("হাঁ", new DeleteConfirmClickListener(hostHolder, position, 1));
                hostDeleteBuilder.setNegativeButton("না", new SettingsDialogClickListener(1));
                hostDeleteBuilder.create().show();
                return;
        }
    }
}

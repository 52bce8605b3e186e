package app.listeners;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.childphonecontrol.AppScheduleActivity;
import com.torvavel.childphonecontrol.AppsLogDataActivity;
import com.torvavel.childphonecontrol.HostNameSetupActivity;
import com.torvavel.childphonecontrol.R;
import com.google.android.material.textview.MaterialTextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;

import typeface.compat.PackageWhitelist;
import util.DbQueryHelper;

/**
 * Opens a row-level dialog or toggles a row, depending on the action code: 0 deletes a schedule, 1
 * toggles its status, 2 edits a schedule, 3 shows usage history, 4 edits a host name, and any
 * other code deletes a host name.
 */
public final class RowActionListener implements View.OnClickListener {
    public final int action;
    public final int position;

    public RowActionListener(int position, int action) {
        this.action = action;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The position is fixed when the row is bound, so it indexes the activity's row list as it
        // was at that time.
        int position = this.position;
        switch (this.action) {
            case 0:
                // Schedule actions reach the activity through the static holder on
                // ScheduleAdapter, so that holder must be set before any row is clicked.
                PackageWhitelist activityHolder = ScheduleAdapter.activityHolder;
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder((AppScheduleActivity) activityHolder.activity);
                dialogBuilder.setTitle("অ্যাপ্লিকেশন মুছুন");
                dialogBuilder.setMessage("আপনি অ্যাপ্লিকেশন টি মুছে ফেলতে চান ?");
                // The trailing 0 goes with the schedule holder here; the host-name branch below
                // passes 1 with its own holder.
                dialogBuilder.setPositiveButton("হাঁ", new DeleteConfirmClickListener(activityHolder, position, 0));
                dialogBuilder.setNegativeButton("না", new SettingsDialogClickListener(1));
                dialogBuilder.create().show();
                return;
            case 1:
                AppScheduleActivity activityHandler = (AppScheduleActivity) ScheduleAdapter.activityHolder.activity;
                List list = (List) activityHandler.scheduleRows.get(position);
                // Column 7 holds the enabled flag. "1" becomes "0", and any other value becomes
                // "1".
                if (((String) list.get(7)).equals("1")) {
                    list.set(7, "0");
                } else {
                    list.set(7, "1");
                }
                // The new status is written by app_schedule_id, taken from column 0 of the same
                // row.
                String str = DbQueryHelper.concat(new StringBuilder("UPDATE tblAppSchedule SET status = '"), (String) list.get(7), "'");
                String str2 = DbQueryHelper.concat(new StringBuilder().append(str).append(" WHERE app_schedule_id = '"), (String) ((List) activityHandler.scheduleRows.get(position)).get(0), "' ;");
                activityHandler.database.execute(str2);
                // The list is the same object that was just changed, so this keeps the in-memory
                // row matching the database row.
                activityHandler.scheduleRows.set(position, list);
                if (((String) list.get(7)).equals("1")) {
                    // The toast and the filter log get the same text, with the app name from
                    // column 1 placed first.
                    activityHandler.showToast((String) list.get(1) + " \u09ac\u09cd\u09af\u09be\u09ac\u09b9\u09be\u09b0\u09c7 \u09a8\u09bf\u09af\u09bc\u09a8\u09cd\u09a4\u09cd\u09b0\u09a3\u09c7 \u0986\u09a8\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964 ");
                    activityHandler.insertFilterLog((String) list.get(1) + " \u09ac\u09cd\u09af\u09be\u09ac\u09b9\u09be\u09b0\u09c7 \u09a8\u09bf\u09af\u09bc\u09a8\u09cd\u09a4\u09cd\u09b0\u09a3\u09c7 \u0986\u09a8\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964 ");
                } else {
                    activityHandler.showToast((String) list.get(1) + " \u09ac\u09cd\u09af\u09be\u09ac\u09b9\u09be\u09b0\u09c7 \u09a8\u09bf\u09af\u09bc\u09a8\u09cd\u09a4\u09cd\u09b0\u09a3\u09ae\u09c1\u0995\u09cd\u09a4 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964 ");
                    activityHandler.insertFilterLog((String) list.get(1) + " \u09ac\u09cd\u09af\u09be\u09ac\u09b9\u09be\u09b0\u09c7 \u09a8\u09bf\u09af\u09bc\u09a8\u09cd\u09a4\u09cd\u09b0\u09a3\u09ae\u09c1\u0995\u09cd\u09a4 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964 ");
                }
                // 0 is View.VISIBLE; the cancel button shows once any status has been toggled.
                activityHandler.cancelButton.setVisibility(0);
                return;
            case 2:
                AppScheduleActivity appScheduleActivity = (AppScheduleActivity) ScheduleAdapter.activityHolder.activity;
                appScheduleActivity.getClass();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(appScheduleActivity);
                alertDialogBuilder.setTitle("\u0986\u09aa\u09a1\u09c7\u099f \u0985\u09cd\u09af\u09be\u09aa\u09b8 \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0\u09c7\u09b0 \u09b8\u09ae\u09af\u09bc\u09b8\u09c2\u099a\u09bf");
                View inflate = appScheduleActivity.getLayoutInflater().inflate(R.layout.app_schedule_add_dialog_layout, null);
                alertDialogBuilder.setView(inflate);
                AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) inflate.findViewById(R.id.actv);
                // The edit form reuses the add layout, so its autocomplete picker is hidden (8 is
                // View.GONE).
                autoCompleteTextView.setVisibility(8);
                Button button = (Button) inflate.findViewById(R.id.button);
                button.setText("পরিবর্তন");
                AppCompatEditText appCompatEditText = (AppCompatEditText) inflate.findViewById(R.id.app_name);
                AppCompatEditText appCompatEditText2 = (AppCompatEditText) inflate.findViewById(R.id.app_description);
                AppCompatEditText appCompatEditText3 = (AppCompatEditText) inflate.findViewById(R.id.app_daily_schedule);
                AppCompatEditText appCompatEditText4 = (AppCompatEditText) inflate.findViewById(R.id.app_weekly_schedule);
                AppCompatEditText appCompatEditText5 = (AppCompatEditText) inflate.findViewById(R.id.app_package_name);
                appCompatEditText.setText((CharSequence) ((List) appScheduleActivity.scheduleRows.get(position)).get(1));
                double d = 0.0d;
                double d2 = 0.0d;
                try {
                    // Columns 2 and 3 hold milliseconds. For example, 7200000 / 60000 gives 120
                    // minutes, and 120 / 60 gives 2.0 hours.
                    d = (Double.parseDouble((String) ((List) appScheduleActivity.scheduleRows.get(position)).get(2)) / 60000.0d) / 60.0d;
                    d2 = (Double.parseDouble((String) ((List) appScheduleActivity.scheduleRows.get(position)).get(3)) / 60000.0d) / 60.0d;
                } catch (Exception unused) {
                    // If either column fails to parse, both fields show zero: d is reset here, and
                    // d2 never got past 0.
                    d = 0.0d;
                }
                NumberFormat numberFormat = AppScheduleActivity.decimalFormat;
                appCompatEditText3.setText(numberFormat.format(d));
                appCompatEditText4.setText(numberFormat.format(d2));
                appCompatEditText2.setText((CharSequence) ((List) appScheduleActivity.scheduleRows.get(position)).get(4));
                appCompatEditText5.setText((CharSequence) ((List) appScheduleActivity.scheduleRows.get(position)).get(5));
                // Edits to the daily field are watched, with the weekly field passed as the
                // target.
                appCompatEditText3.addTextChangedListener(new WeeklyAmountWatcher(appCompatEditText4, 0));
                alertDialogBuilder.setNegativeButton("না", new SettingsDialogClickListener(0));
                AlertDialog appDialog = alertDialogBuilder.create();
                appDialog.show();
                // The click listener is attached after create(), so it can be given the dialog
                // instance it receives.
                button.setOnClickListener(new ScheduleUpdateClickListener(appScheduleActivity, appCompatEditText, appCompatEditText3, appCompatEditText4, appCompatEditText2, appCompatEditText5, position, appDialog));
                return;
            case 3:
                BoundCallbackHandler sharedState = AppLogAdapter.sharedInstance;
                sharedState.getClass();
                DecimalFormat decimalFormat = AppsLogDataActivity.decimalFormat;
                AppsLogDataActivity appsLogDataActivity = (AppsLogDataActivity) sharedState.activity;
                appsLogDataActivity.getClass();
                AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(appsLogDataActivity);
                alertDialogBuilder2.setTitle("অ্যাপ ব্যবহারের ইতিহাস");
                View inflate2 = appsLogDataActivity.getLayoutInflater().inflate(R.layout.app_use_time_layout, null);
                alertDialogBuilder2.setView(inflate2);
                Button button2 = (Button) inflate2.findViewById(R.id.lock);
                MaterialTextView materialTextView = (MaterialTextView) inflate2.findViewById(R.id.app_label);
                PackageManager packageManager = appsLogDataActivity.getPackageManager();
                // 128 is PackageManager.GET_META_DATA.
                List installedApplications = packageManager.getInstalledApplications(128);
                // The package name in column 1 is the fallback title when no launchable installed
                // app matches.
                String str3 = (String) ((List) appsLogDataActivity.appRows.get(position)).get(1);
                Iterator it = installedApplications.iterator();
                while (it.hasNext()) {
                    ApplicationInfo applicationInfo = (ApplicationInfo) it.next();
                    // The label is only taken from an app that matches the package and has a
                    // launch intent.
                    if (applicationInfo.packageName.equals(((List) appsLogDataActivity.appRows.get(position)).get(1)) && packageManager.getLaunchIntentForPackage(applicationInfo.packageName) != null) {
                        str3 = packageManager.getApplicationLabel(applicationInfo).toString();
                    }
                }
                materialTextView.setText(str3);
                appsLogDataActivity.useLogList = (RecyclerView) inflate2.findViewById(R.id.use_list);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(appsLogDataActivity);
                appsLogDataActivity.useLogList.setLayoutManager(linearLayoutManager);
                DividerItemDecoration dividerDecoration = new DividerItemDecoration(appsLogDataActivity.useLogList.getContext(), 1);
                appsLogDataActivity.useLogList.addItemDecoration(dividerDecoration);
                // The offset is reset before loadUseLog runs for this row's id from column 0.
                appsLogDataActivity.useOffset = 0;
                // When column 4 is "0", the lock button is removed from the layout.
                if (((String) ((List) appsLogDataActivity.appRows.get(position)).get(4)).equals("0")) {
                    button2.setVisibility(8);
                }
                ((ImageButton) inflate2.findViewById(R.id.back)).setOnClickListener(new ActionClickListener(appsLogDataActivity, position, 0));
                ((ImageButton) inflate2.findViewById(R.id.delete_log)).setOnClickListener(new ActionClickListener(appsLogDataActivity, position, 1));
                alertDialogBuilder2.setNegativeButton("না", new SettingsDialogClickListener(3));
                AlertDialog appDialog2 = alertDialogBuilder2.create();
                appDialog2.show();
                // This is attached after create() because the lock listener needs both the dialog
                // and the button.
                button2.setOnClickListener(new AppLockClickListener(appsLogDataActivity, position, appDialog2, button2));
                appsLogDataActivity.loadUseLog((String) ((List) appsLogDataActivity.appRows.get(position)).get(0));
                return;
            case 4:
                // Host-name actions go through RecordAdapter.cacheFirst rather than the schedule
                // holder.
                HostNameSetupActivity hostNameSetupActivity = (HostNameSetupActivity) RecordAdapter.cacheFirst.activity;
                hostNameSetupActivity.getClass();
                AlertDialog.Builder alertDialogBuilder3 = new AlertDialog.Builder(hostNameSetupActivity);
                alertDialogBuilder3.setTitle("\u09a8\u09bf\u09b7\u09bf\u09a6\u09cd\u09a7 \u0993\u09df\u09c7\u09ac\u09b8\u09be\u0987\u099f");
                View inflate3 = hostNameSetupActivity.getLayoutInflater().inflate(R.layout.add_web_site_dialog_layout, null);
                alertDialogBuilder3.setView(inflate3);
                Button button3 = (Button) inflate3.findViewById(R.id.web_site_button);
                button3.setText("পরিবর্তন");
                AppCompatEditText appCompatEditText6 = (AppCompatEditText) inflate3.findViewById(R.id.web_site_name);
                CheckBox checkBox = (CheckBox) inflate3.findViewById(R.id.use_time_limit_checkbox);
                appCompatEditText6.setText((CharSequence) ((List) hostNameSetupActivity.hostNames.get(position)).get(1));
                // The checkbox is ticked only when column 2 is exactly "1".
                checkBox.setChecked(((String) ((List) hostNameSetupActivity.hostNames.get(position)).get(2)).equals("1"));
                alertDialogBuilder3.setNegativeButton("না", new SettingsDialogClickListener(4));
                AlertDialog appDialog3 = alertDialogBuilder3.create();
                appDialog3.show();
                // The listener reads the edited field and checkbox when clicked, not their values
                // at this point.
                button3.setOnClickListener(new SaveClickListener(hostNameSetupActivity, appCompatEditText6, checkBox, position, appDialog3, 0));
                return;
            default:
                // The title and message match case 0, but this deletes through the host-name
                // holder, with 1 as the trailing argument.
                PackageWhitelist packageWhitelist = RecordAdapter.cacheFirst;
                AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder((HostNameSetupActivity) packageWhitelist.activity);
                dialogBuilder2.setTitle("অ্যাপ্লিকেশন মুছুন");
                dialogBuilder2.setMessage("আপনি অ্যাপ্লিকেশন টি মুছে ফেলতে চান ?");
                dialogBuilder2.setPositiveButton("হাঁ", new DeleteConfirmClickListener(packageWhitelist, position, 1));
                dialogBuilder2.setNegativeButton("না", new SettingsDialogClickListener(1));
                dialogBuilder2.create().show();
                return;
        }
    }
}

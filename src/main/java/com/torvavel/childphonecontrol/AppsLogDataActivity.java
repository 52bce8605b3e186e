/*
 * Shows a paged history of app usage. loadAppList reads one page of up to 12 per-app daily totals,
 * puts a synthetic screen-time row first, and gives a copy to an AppLogAdapter in logList.
 * appOffset and useOffset advance by the number of rows each load returns, and every row records
 * the offset it was loaded at. The dialog methods read a row by its index in appRows, so their
 * positions must come from the current page. insertFilterLog writes to the table that
 * CafLogDataActivity lists, and onDestroy closes the database helper opened in onCreate.
 */
package com.torvavel.childphonecontrol;

import app.listeners.AppLockClickListener;
import app.listeners.AppLogAdapter;
import app.listeners.AppScheduleSaveListener;
import app.listeners.AppsLogNavListener;
import app.listeners.BlockWordClickListener;
import app.listeners.BoundCallbackHandler;
import app.listeners.ChildAppsDbHelper;
import app.listeners.SettingsDialogClickListener;
import app.listeners.SuggestionItemClickListener;
import app.listeners.UrlBlockSaveListener;
import app.listeners.WeeklyAmountWatcher;


import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;



import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;


public class AppsLogDataActivity extends AppCompatActivity {
    /* Use a class-level (final, static) DecimalFormat  */
    public static final DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Adapter for the per-app detail list; each loadUseLog call replaces it.
     */
    public AppLogAdapter useLogAdapter;
    public RecyclerView logList;
    /**
     * Each loadAppList call replaces it, and it holds its own copy of appRows.
     */
    public AppLogAdapter appAdapter;
    public RecyclerView useLogList;
    /**
     * Start of the next app-log page. It is set to 0 in onCreate and grows by the number of app
     * rows each loadAppList reads; the screen-time row never counts.
     */
    public int appOffset;
    /**
     * Start of the next detail page for loadUseLog. It grows by the rows each call reads.
     */
    public int useOffset;
    /**
     * Each row holds 8 strings: id, name, type, summed duration, non_schedule, day text, status
     * and page offset. After a successful load, index 0 is the screen-time row.
     */
    public ArrayList<List<String>> appRows;
    /**
     * Each row holds the duration or daily-use value, the formatted date and the offset its page
     * was read at.
     */
    public ArrayList useRows;
    public ConstraintLayout listLayout;
    public MyApplication myApplication;
    public ChildAppsDbHelper database;

    /**
     * Column 1 of each schedule row, in the same order as scheduleRows. It is the suggestion list
     * in showEditScheduleDialog.
     */
    public ArrayList appNames;
    /**
     * Each entry holds the first 8 columns of a tblAppSchedule row whose non_deletable is '0'. It
     * is read once in onCreate.
     */
    public ArrayList scheduleRows;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131558433);


        // Set a ToolBar to replace the ActionBar.
        Toolbar toolbar = findViewById(2131361891);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        toolbar.setTitle("মোবাইল ব্যবহারের ইতিহাস");
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        toolbar.setNavigationOnClickListener(new AppsLogNavListener(this, 0));

        myApplication = (MyApplication) getApplicationContext();

        listLayout = findViewById(2131362461);

        database = new ChildAppsDbHelper(AppsLogDataActivity.this);

        appRows = new ArrayList();

        useRows = new ArrayList();

        // Both lists start at their first page.
        appOffset = 0;
        useOffset = 0;

        logList = findViewById(2131362291);

        ImageButton firstPageButton = findViewById(2131362096);
        firstPageButton.setOnClickListener(new AppsLogNavListener(this, 1));

        ImageButton prevPageButton = findViewById(2131362280);
        prevPageButton.setOnClickListener(new AppsLogNavListener(this, 2));

        ImageButton nextPageButton = findViewById(2131362192);
        nextPageButton.setOnClickListener(new AppsLogNavListener(this, 3));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        logList.setLayoutManager(layoutManager);

        DividerItemDecoration decoration = new DividerItemDecoration(logList.getContext(), DividerItemDecoration.VERTICAL);

        logList.addItemDecoration(decoration);


        this.appNames = new ArrayList<>();
        this.scheduleRows = new ArrayList<>();
        // If the query fails, the error is only logged and the app list still loads below, using
        // whatever schedule rows were read before the failure.
        try {
            scheduleRows.clear();
            appNames.clear();
            String selectQuery = "Select * from tblAppSchedule WHERE non_deletable = '0' ";
            Cursor cursor = database.rawQuery(selectQuery);
            while (cursor.moveToNext()) {
                List scheduleRow = new ArrayList<>();
                scheduleRow.add(cursor.getString(0));
                scheduleRow.add(cursor.getString(1));
                scheduleRow.add(cursor.getString(2));
                scheduleRow.add(cursor.getString(3));
                scheduleRow.add(cursor.getString(4));
                scheduleRow.add(cursor.getString(5));
                scheduleRow.add(cursor.getString(6));
                scheduleRow.add(cursor.getString(7));
                scheduleRows.add(scheduleRow);
                appNames.add(cursor.getString(1));
            }
            cursor.close();

        } catch (Exception e) {
            Log.e("YourTag", "Error occurred", e);
        }
        // Loads the first page of the app log, since appOffset is 0 here.
        loadAppList();
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();


        // Closes the helper opened in onCreate.
        if (database != null) {
            database.close();
        }
    }


    /**
     * The position indexes appRows, so it must come from the current page. Column 1 of that row
     * is compared to installed package names.
     */
    public final void showEditScheduleDialog(int position, AlertDialog historyDialog) {
        int watcherMode = 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = "\u0985\u09cd\u09af\u09be\u09aa\u09b8 \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0\u09c7\u09b0 \u09b8\u09ae\u09af\u09bc\u09b8\u09c2\u099a\u09c0";
        builder.setTitle(message);
        View dialogView = getLayoutInflater().inflate(2131558533, null);
        builder.setView(dialogView);
        AutoCompleteTextView scheduleNameView = dialogView.findViewById(2131362306);

        Button saveButton = dialogView.findViewById(2131361923);
        AppCompatEditText appNameInput = dialogView.findViewById(2131361888);
        AppCompatEditText descriptionInput = dialogView.findViewById(2131361884);
        AppCompatEditText dailyHoursInput = dialogView.findViewById(2131362308);
        AppCompatEditText weeklyHoursInput = dialogView.findViewById(2131362310);
        AppCompatEditText packageInput = dialogView.findViewById(2131362232);


        PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages =
                pm.getInstalledApplications(PackageManager.GET_META_DATA);

        String appLabel = null;

        // loop to get all installed apps

        appLabel = appRows.get(position).get(1);
        // The label starts as the raw column 1 value. It is replaced only when an installed
        // package has exactly that name and a launch intent, so any other value shows unchanged.
        for (ApplicationInfo appInfo : packages) {
            if (appInfo.packageName.equals(appRows.get(position).get(1))) {
                if (pm.getLaunchIntentForPackage(appInfo.packageName) != null) {
                    appLabel = pm.getApplicationLabel(appInfo).toString();
                }

            }
        }

        appNameInput.setText(appLabel);
        // Both hour fields always start at "0".
        dailyHoursInput.setText("0");
        weeklyHoursInput.setText("0");


        // The package field gets the raw column 1 value, not the resolved label.
        packageInput.setText(appRows.get(position).get(1));


        // Suggestions come from appNames as it was loaded in onCreate.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, appNames);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        scheduleNameView.setAdapter(adapter);

        scheduleNameView.setOnItemClickListener(new SuggestionItemClickListener(this, scheduleNameView, appNameInput, position, dailyHoursInput, weeklyHoursInput, descriptionInput, packageInput));


        // Edits to daily hours go to WeeklyAmountWatcher in mode 1, which is bound to the weekly
        // field.
        dailyHoursInput.addTextChangedListener(new WeeklyAmountWatcher(weeklyHoursInput, watcherMode));

        builder.setNegativeButton("না", new SettingsDialogClickListener(3));

        AlertDialog dialog = builder.create();
        dialog.show();
        // The save listener is attached after show(). It gets the dialog, position and historyDialog
        // along with every input field.
        saveButton.setOnClickListener(new AppScheduleSaveListener(this, position, dailyHoursInput, weeklyHoursInput, descriptionInput, packageInput, appNameInput, dialog, historyDialog));
    }

    /**
     * Appends one row to tblChildAppsFilterLog, the table CafLogDataActivity pages through.
     * create_date is stored in epoch milliseconds, reported starts at "0" and status at "1".
     */
    public final void insertFilterLog(String title) {
        Date currentTime = new Date();

        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("create_date", currentTime.getTime());
        values.put("reported", "0");
        values.put("status", "1");
        database.insertRowChecked("tblChildAppsFilterLog", values);
    }


    public final void showBlockWebsiteDialog(int position, AlertDialog historyDialog) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String message = "\u09ac\u09cd\u09b2\u0995 \u0993\u09af\u09bc\u09c7\u09ac\u09b8\u09be\u0987\u099f";

        builder.setTitle(message);
        View dialogView = getLayoutInflater().inflate(2131558447, null);

        builder.setView(dialogView);

        Button saveButton = dialogView.findViewById(2131361921);

        Button cancelButton = dialogView.findViewById(2131361925);

        AppCompatEditText urlInput = dialogView.findViewById(2131362478);
        AppCompatEditText aboutInput = dialogView.findViewById(2131361810);

        // The URL and description fields both start as column 1 of the row. For position 0 that is
        // the "On Screen Time" row.
        urlInput.setText(appRows.get(position).get(1));

        aboutInput.setText(appRows.get(position).get(1));

        builder.setNegativeButton("না", new SettingsDialogClickListener(3));

        AlertDialog dialog = builder.create();
        dialog.show();
        saveButton.setOnClickListener(new UrlBlockSaveListener(this, urlInput, aboutInput, position, dialog, historyDialog));

        // Cancel uses AppLockClickListener, not a plain dismiss, so pressing it runs that listener
        // with the dialog, position and historyDialog.
        cancelButton.setOnClickListener(new AppLockClickListener(this, dialog, position, historyDialog));
    }

    public final void showBlockSearchDialog(int position, AlertDialog historyDialog) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String message = "ব্লক সার্চ শব্দ";

        builder.setTitle(message);
        View dialogView = getLayoutInflater().inflate(2131558448, null);

        builder.setView(dialogView);

        Button saveButton = dialogView.findViewById(2131361926);

        AppCompatEditText wordInput = dialogView.findViewById(2131362328);

        // The word field starts as the row's column 1 value. BlockWordClickListener gets the
        // field, the position and both dialogs.
        wordInput.setText(appRows.get(position).get(1));

        builder.setNegativeButton("না", new SettingsDialogClickListener(3));

        AlertDialog dialog = builder.create();
        dialog.show();
        saveButton.setOnClickListener(new BlockWordClickListener(this, wordInput, position, dialog, historyDialog));

    }

    /**
     * Reads the next page of up to 12 entries for one app, newest first, and shows them through a
     * new AppLogAdapter in mode 1. The caller must assign useLogList before this runs: a null list
     * makes setAdapter throw, and the catch only logs it.
     */
    public final void loadUseLog(String appId) {
        try {
            useRows.clear();
            // appId is quoted with sqlEscapeString before it goes into the query.
            String selectQuery = "Select duration,create_date from tblAppUseLog WHERE use_app_id = " + DatabaseUtils.sqlEscapeString(appId) + " ORDER BY create_date DESC  LIMIT '12'  OFFSET '" + useOffset + "'";

            // appId "0" is the synthetic screen-time row built in loadAppList. Its daily totals
            // are read from tblScheduleAppLog under app_schedule_id '0', not from tblAppUseLog.
            if (appId.equals("0")) {
                selectQuery = "Select daily_use,create_date from tblScheduleAppLog WHERE app_schedule_id = '0' ORDER BY create_date DESC  LIMIT '12'  OFFSET '" + useOffset + "'";
            }

            Cursor cursor = database.rawQuery(selectQuery);

            while (cursor.moveToNext()) {
                ArrayList useRow = new ArrayList();
                useRow.add(cursor.getString(0));
                Date rowTime = new Date();
                rowTime.setTime(cursor.getLong(1));

                // Per-app entries show time and date; screen-time entries are per day, so they
                // show only the date.
                CharSequence createDate = DateFormat.format("hh:mm dd-MM-yyyy ", rowTime);

                if (appId.equals("0")) {
                    createDate = DateFormat.format("dd-MM-yyyy ", rowTime);
                }
                useRow.add(createDate.toString());
                // Every row on a page records the offset the page started at, for example 0 for
                // the first 12 and 12 for the next.
                useRow.add(useOffset + "");
                useRows.add(useRow);
            }

            // useOffset advances by the rows actually read. A first page of 12 and a second of 5
            // leave it at 17.
            useOffset = useOffset + cursor.getCount();
            cursor.close();

            AppLogAdapter adapter = new AppLogAdapter(1);
            adapter.activity = this;
            (adapter.rows = new ArrayList<>()).addAll(useRows);
            useLogAdapter = adapter;
            useLogList.setAdapter(adapter);
        } catch (Exception e) {
            Log.e("YourTag", "Error occurred", e);
        }
    }


    /**
     * Rebuilds appRows for the page at appOffset: a screen-time row, then up to 12 per-app daily
     * totals, shown through a new AppLogAdapter in mode 0. Any exception is only logged, and the
     * previous adapter stays in place.
     */
    public final void loadAppList() {

        appRows.clear();

        try {
            Date now = new Date();
            // Adding 6 h before flooring to whole days cuts days at midnight on a UTC+6 clock. At
            // 20:00 UTC, shiftedNow is 02:00 UTC the next day, so today is that next day at 00:00
            // UTC and the query below starts at 18:00 UTC.
            long shiftedNow = now.getTime() + 3600 * 1000 * 6;
            long today = shiftedNow - shiftedNow % (24 * 3600 * 1000);
            // That day's entries begin 6 h before the label, so the query starts there.

            String selectQuery = "Select daily_use,create_date from tblScheduleAppLog WHERE app_schedule_id = '0' and create_date >= '" + (today - 3600 * 1000 * 6) + "' ORDER BY create_date DESC  LIMIT '1' ";
            Cursor cursor = database.rawQuery(selectQuery);

            // The synthetic row follows the 8-column layout of the app rows, with id "0" and name
            // "On Screen Time", so the adapter and dialogs can index it like any other row.
            ArrayList screenTimeRow = new ArrayList();
            screenTimeRow.add("0");
            screenTimeRow.add("On Screen Time");
            screenTimeRow.add("0");

            int screenTimeFound = 0;
            // LIMIT 1 allows at most one pass, which takes the latest daily_use value since the
            // start of today and its date.
            while (cursor.moveToNext()) {
                screenTimeRow.add(cursor.getString(0));
                screenTimeRow.add("0");
                Date rowTime = new Date();
                rowTime.setTime(cursor.getLong(1));


                CharSequence dayText = DateFormat.format("dd-MM-yyyy ", rowTime);
                screenTimeRow.add(dayText.toString());
                screenTimeFound = 1;
            }

            // With no entry since the start of today, usage shows as "0" and the date is built
            // from today, rendered in the device's time zone.
            if (screenTimeFound == 0) {
                screenTimeRow.add("0");
                screenTimeRow.add("0");
                Date rowTime = new Date();
                rowTime.setTime(today);


                CharSequence dayText = DateFormat.format("dd-MM-yyyy ", rowTime);
                screenTimeRow.add(dayText.toString());
            }

            screenTimeRow.add("0");

            // It is stored before appOffset advances, so it matches the offset recorded in this
            // page's app rows.
            screenTimeRow.add(String.valueOf(appOffset));
            appRows.add(screenTimeRow);

            // Groups by the same 6 h-shifted day used above (21600000 ms is 6 h, 86400000 ms is
            // one day) and by app. Each result row is one app's summed duration for one day, and
            // rows are ordered by that group's latest use, mxd.
            String filter = "ta.status = '1' GROUP BY (ta.create_date+21600000-(ta.create_date+21600000)%86400000),tua.use_app_id ORDER BY mxd DESC LIMIT 12  OFFSET " + appOffset;

            if (!filter.isEmpty()) {
                selectQuery = "SELECT tua.use_app_id ,tua.app_name,tua.app_type,sum(ta.duration),tua.non_schedule,ta.create_date,tua.status,max(ta.create_date) as mxd   FROM tblAppUseLog as ta INNER JOIN tblUseApp as tua ON tua.use_app_id = ta.use_app_id    where " + filter;
            } else {
                String selectHead = "SELECT tua.use_app_id ,tua.app_name,tua.app_type,sum(ta.duration),tua.non_schedule,ta.create_date,tua.status,max(ta.create_date) as mxd   FROM ";
                selectQuery = util.DbQueryHelper.concat(selectHead, "tblAppUseLog as ta INNER JOIN tblUseApp as tua ON tua.use_app_id = ta.use_app_id   ");
            }

            cursor.close();

            cursor = database.rawQuery(selectQuery);

            while (cursor.moveToNext()) {
                List appRow = new ArrayList<>();
                appRow.add(cursor.getString(0));
                appRow.add(cursor.getString(1));
                appRow.add(cursor.getString(2));
                appRow.add(cursor.getString(3));
                appRow.add(cursor.getString(4));
                Date rowTime = new Date();
                rowTime.setTime(cursor.getLong(5));
                CharSequence dayText = DateFormat.format("dd-MM-yyyy ", rowTime);
                appRow.add(dayText.toString());
                appRow.add(cursor.getString(6));

                appRow.add(String.valueOf(appOffset));
                appRows.add(appRow);
            }

            // Only app rows count here; the screen-time row is added on every page. Pages of 12
            // and 4 rows leave appOffset at 16.
            appOffset = appOffset + cursor.getCount();
            cursor.close();


            // Because this depends on appOffset, listLayout stays visible after an empty page that
            // follows a full one.
            if (appOffset > 0) {
                listLayout.setVisibility(View.VISIBLE);
            } else {
                listLayout.setVisibility(View.GONE);
            }


            if (!appRows.isEmpty()) {
                logList.setVisibility(View.VISIBLE);
            } else {
                logList.setVisibility(View.GONE);
            }


            AppLogAdapter adapter = new AppLogAdapter(0);
            adapter.activity = this;
            (adapter.rows = new ArrayList<>()).addAll(appRows);
            this.appAdapter = adapter;
            this.logList.setAdapter(adapter);
            // sharedInstance is static, so the last activity to load the list is the one it refers
            // to.
            AppLogAdapter.sharedInstance = new BoundCallbackHandler(this);
        } catch (Exception e) {
            Log.e("YourTag", "Error occurred", e);
        }
    }


    /**
     * Shows the message briefly in a toast with a custom layout, not the default toast view.
     */
    public final void showToast(String message) {
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(2131558493, null);

        TextView messageView = layout.findViewById(2131362339);
        messageView.setText(message);
        toast.setView(layout);
        toast.show();
    }

}

/*
 * Runs the restricted-apps setup screen: a form of text fields and buttons wired to listener
 * objects, plus a list of schedule rows read from the local database. onCreate reads each row of
 * tblAppSchedule whose seventh column equals "0" into scheduleRows as a list of eight column
 * strings, then copies them into a new ScheduleAdapter that keeps a reference back to this
 * activity. The database helper opened in onCreate is reused by insertFilterLog and closed in
 * onDestroy. showToast shows a message inside a custom toast layout.
 */
package com.torvavel.childphonecontrol;

import typeface.compat.PackageWhitelist;

import app.listeners.ChildAppsDbHelper;
import app.listeners.ScheduleAdapter;
import app.listeners.ScheduleClickListener;
import app.listeners.WeeklyAmountWatcher;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;



import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class AppScheduleActivity extends AppCompatActivity {
    /**
     * US symbols keep the decimal separator a dot whatever the device locale, so 1.5 formats as
     * "1.50" and 2 as "2.00".
     */
    public static final DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    public ChildAppsDbHelper database;
    public AppCompatEditText appNameField;
    public AppCompatEditText packageNameField;
    public AppCompatEditText dailyHoursField;
    public AppCompatEditText weeklyHoursField;
    public AppCompatEditText descriptionField;
    public Button addButton;
    public Button syncButton;

    public RecyclerView recyclerView;
    public ScheduleAdapter adapter;
    /**
     * Raw list; each element is an ArrayList holding the eight column strings of one table row, in
     * column order.
     */
    public ArrayList scheduleRows;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_schedule);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("নিষিদ্ধ অ্যাপস সেটআপ");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new ScheduleClickListener(this, 0));
        this.database = new ChildAppsDbHelper(this);
        // finish() only asks for the activity to close, so the rest of onCreate still runs and
        // builds the views and list even when the app is not unlocked.
        if (!((MyApplication) getApplicationContext()).unlocked) {
            finish();
        }
        this.scheduleRows = new ArrayList();
        this.appNameField = findViewById(R.id.txtAppName);
        this.packageNameField = findViewById(R.id.txtPackageName);
        this.dailyHoursField = findViewById(R.id.txtWeeklyAmount);
        this.weeklyHoursField = findViewById(R.id.txtLimitType);
        this.descriptionField = findViewById(R.id.txtAppDescription);
        this.addButton = findViewById(R.id.btnAdd);
        this.dailyHoursField.addTextChangedListener(new WeeklyAmountWatcher(this, 2));
        this.addButton.setOnClickListener(new ScheduleClickListener(this, 1));
        Button syncButton = findViewById(R.id.btnCancel);
        this.syncButton = syncButton;
        syncButton.setOnClickListener(new ScheduleClickListener(this, 2));
        // The sync button starts hidden and takes no space in the layout until something makes it
        // visible again.
        this.syncButton.setVisibility(View.GONE);

        this.recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        // Load the schedule rows into the list
        this.scheduleRows.clear();
        try {
            // try-with-resources closes the cursor even if reading a row throws.
            try (Cursor cursor = database.rawQuery("Select * from " +
                    "tblAppSchedule")) {
                while (cursor.moveToNext()) {
                    ArrayList row = new ArrayList();
                    // Only rows whose seventh column is the string "0" are listed; getString
                    // returns null for a NULL column, and calling equals on it throws, which the
                    // outer catch then logs.
                    if (cursor.getString(6).equals("0")) {
                        row.add(cursor.getString(0));
                        row.add(cursor.getString(1));
                        row.add(cursor.getString(2));
                        row.add(cursor.getString(3));
                        row.add(cursor.getString(4));
                        row.add(cursor.getString(5));
                        row.add(cursor.getString(6));
                        row.add(cursor.getString(7));
                        this.scheduleRows.add(row);
                    }
                }
            }
            ScheduleAdapter scheduleAdapter = new ScheduleAdapter();
            scheduleAdapter.activity = this;
            // The adapter gets its own copy, so later changes to scheduleRows do not show in the
            // list unless they are copied in again.
            scheduleAdapter.rows = new ArrayList();
            scheduleAdapter.rows.addAll(this.scheduleRows);
            this.adapter = scheduleAdapter;
            this.recyclerView.setAdapter(scheduleAdapter);
            // This field is static, so every ScheduleAdapter shares it, and each run of onCreate
            // replaces it with one bound to the newest activity.
            ScheduleAdapter.scheduleScreen = new PackageWhitelist(1, this);
        } catch (Exception e) {
            Log.e("YourTag", "Error occurred", e);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ChildAppsDbHelper dbHelper = this.database;
        // Closing here frees the helper opened in onCreate once the screen is gone.
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * Stores the package name as title and the current time in epoch milliseconds as create_date;
     * reported and status are stored as the strings "0" and "1".
     */
    public final void insertFilterLog(String packageName) {
        Date date = new Date();
        ContentValues values = new ContentValues();
        values.put("title", packageName);
        values.put("create_date", Long.valueOf(date.getTime()));
        values.put("reported", "0");
        values.put("status", "1");

        database.insertRowChecked("tblChildAppsFilterLog", values);
    }

    public final void showToast(String text) {
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // No parent is passed because the toast owns the view, so layout parameters on the XML
        // root are ignored.
        View layout = inflater.inflate(R.layout.custom_toast, null);
        TextView textView = layout.findViewById(R.id.toast_text);
        textView.setText(text);
        toast.setView(layout);
        toast.show();
    }
}

/*
 * Lists the entries of tblChildAppsFilterLog, the table AppsLogDataActivity.insertFilterLog
 * writes, newest first and 12 at a time. onCreate wires the toolbar and the two page buttons to
 * CafLogClickListener, then loads the first page. loadLog reads the page at offset, advances
 * offset by the rows read and gives a copy to a new RecordAdapter. onDestroy closes the database
 * helper.
 */
package com.torvavel.childphonecontrol;

import app.listeners.CafLogClickListener;
import app.listeners.ChildAppsDbHelper;
import app.listeners.RecordAdapter;

import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DividerItemDecoration;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import androidx.appcompat.app.ActionBar;

public class CafLogDataActivity extends AppCompatActivity {
    public static final int initialOffset = 0;
    public RecyclerView logList;
    public RecordAdapter logAdapter;
    /**
     * Start of the next page to read; each loadLog call adds the number of rows it returned.
     */
    public int offset;
    /**
     * Each row holds columns 0 and 1, the create time as 24-hour time and date, columns 3 and 4,
     * and the page offset.
     */
    public ArrayList logRows;
    public ConstraintLayout listLayout;
    public ChildAppsDbHelper database;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131558434);


        // Set a ToolBar to replace the ActionBar.
        Toolbar toolbar = findViewById(2131361944);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        toolbar.setTitle("CPC লগ তথ্য");
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new CafLogClickListener(this, 0));
        offset = initialOffset;


        database = new ChildAppsDbHelper(CafLogDataActivity.this);

        listLayout = findViewById(2131362461);


        ImageButton prevPageButton = findViewById(2131362281);
        prevPageButton.setOnClickListener(new CafLogClickListener(this, 1));
        ImageButton nextPageButton = findViewById(2131362193);
        nextPageButton.setOnClickListener(new CafLogClickListener(this, 2));

        logList = findViewById(2131362291);

        logRows = new ArrayList();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        logList.setLayoutManager(layoutManager);


        DividerItemDecoration decoration = new DividerItemDecoration(logList.getContext(), DividerItemDecoration.VERTICAL);

        logList.addItemDecoration(decoration);


        loadLog();
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();


        if (database != null) {
            database.close();
        }
    }

    public final void loadLog() {
        logRows.clear();
        try {
            // With Select *, the indexes below depend on the table's column order. Column 2 is
            // read as a millisecond timestamp.
            String selectQuery = "Select * from tblChildAppsFilterLog ORDER BY create_date DESC LIMIT 12  OFFSET " + offset;
            // try-with-resources closes the cursor even when reading a row throws.
            try (Cursor cursor = database.rawQuery(selectQuery)) {

                while (cursor.moveToNext()) {
                    ArrayList logRow = new ArrayList();
                    logRow.add(cursor.getString(0));
                    logRow.add(cursor.getString(1));
                    Date createTime = new Date();
                    createTime.setTime(cursor.getLong(2));
                    CharSequence createDate = DateFormat.format("HH:mm dd-MM-yyyy ", createTime);
                    logRow.add(createDate.toString());
                    logRow.add(cursor.getString(3));
                    logRow.add(cursor.getString(4));
                    logRow.add(String.valueOf(offset));
                    logRows.add(logRow);
                }
                // Pages of 12 and then 3 rows leave offset at 15.
                offset = offset + cursor.getCount();
            }
            // Because this depends on offset, the list area stays visible after an empty page that
            // follows a full one.
            if (offset > 0) {
                listLayout.setVisibility(View.VISIBLE);
            } else {
                listLayout.setVisibility(View.GONE);
            }
            RecordAdapter adapter = new RecordAdapter(0);
            adapter.activity = this;
            (adapter.rows = new ArrayList<>()).addAll(logRows);
            this.logAdapter = adapter;
            this.logList.setAdapter(adapter);
        } catch (Exception e) {
            Log.e("YourTag", "Error occurred", e);
        }
    }
}

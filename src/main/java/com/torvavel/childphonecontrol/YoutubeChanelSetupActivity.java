/*
 * Shows a settings screen for YouTube channels built on the child-apps database. It copies every
 * row of tblBlockYoutubeChanel into a list and shows that list in a RecyclerView through a
 * RecordAdapter. The toolbar's navigation button and the save button share
 * YoutubeChanelSaveListener, told apart by the integer passed with this activity. The two text
 * inputs are kept in public fields. A PackageWhitelist around this activity is put in
 * RecordAdapter's static youtubeScreen field, and the database helper opened in onCreate is closed
 * in onDestroy.
 */
package com.torvavel.childphonecontrol;

import app.listeners.ChildAppsDbHelper;
import app.listeners.RecordAdapter;
import app.listeners.YoutubeChanelSaveListener;

import typeface.compat.PackageWhitelist;

import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DividerItemDecoration;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Objects;

public class YoutubeChanelSetupActivity extends AppCompatActivity {
    public ChildAppsDbHelper dbHelper;
    public RecyclerView recyclerView;
    public RecordAdapter adapter;
    public ArrayList rows;
    public AppCompatEditText channelInput;
    public AppCompatEditText nameInput;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_blockyoutube);
        Toolbar toolbar = findViewById(R.id.youtubeToolbar);
        toolbar.setTitle("Restricted YouTube Chanel Setup");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new YoutubeChanelSaveListener(this, 0));
        // Created before the unlock check, so onDestroy can close it even when the activity
        // finishes straight away.
        ChildAppsDbHelper dbHelper = new ChildAppsDbHelper(this);
        this.dbHelper = dbHelper;
        // finish() does not stop onCreate: the views, the query and the adapter below are still
        // set up before the activity closes.
        if (!((MyApplication) getApplicationContext()).unlocked) {
            finish();
        }
        this.rows = new ArrayList();
        this.channelInput = findViewById(R.id.chanelname);
        this.nameInput = findViewById(R.id.youtubeName);
        findViewById(R.id.saveChanelButton).setOnClickListener(new YoutubeChanelSaveListener(this, 1));
        RecyclerView recyclerView = findViewById(R.id.recyclerviewChanel);
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(this.recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        this.recyclerView.addItemDecoration(dividerDecoration);
        this.rows.clear();
        try {
            // Unlike the search-word screen, no column is tested here, so every row is listed.
            // Each row becomes five strings from columns 0 to 4, and a table with fewer columns
            // throws into the catch below.
            try (Cursor cursor = dbHelper.rawQuery("Select * from tblBlockYoutubeChanel")) {
                while (cursor.moveToNext()) {
                    ArrayList row = new ArrayList();
                    row.add(cursor.getString(0));
                    row.add(cursor.getString(1));
                    row.add(cursor.getString(2));
                    row.add(cursor.getString(3));
                    row.add(cursor.getString(4));
                    this.rows.add(row);
                }
            }
            RecordAdapter recordAdapter = new RecordAdapter(3);
            recordAdapter.activity = this;
            // The adapter holds its own outer list, so later edits to this.rows are not seen
            // unless copied over again.
            recordAdapter.rows = new ArrayList();
            recordAdapter.rows.addAll(rows);
            this.adapter = recordAdapter;
            this.recyclerView.setAdapter(recordAdapter);
            RecordAdapter currentAdapter = this.adapter;
            PackageWhitelist screenHolder = new PackageWhitelist(2, this);
            Objects.requireNonNull(currentAdapter);
            // youtubeScreen is static and therefore shared by all RecordAdapter instances.
            RecordAdapter.youtubeScreen = screenHolder;
        } catch (Exception e) {
            // Failures are only printed, which can leave the adapter and youtubeScreen unset.
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ChildAppsDbHelper dbHelper = this.dbHelper;
        // Guards against onCreate having stopped before the helper was assigned.
        if (dbHelper != null) {
            dbHelper.close();
        }
    }
}

/*
 * Shows a settings screen built on the child-apps database. It loads records from
 * tblFilterSearchWord into a list and shows them in a RecyclerView through a RecordAdapter. The
 * toolbar's navigation button, the save button and the deleteButton view all use
 * SearchWordActionListener, told apart by the integer passed with this activity. A
 * PackageWhitelist built around this activity is stored in a static RecordAdapter field. The
 * database helper opened in onCreate is closed in onDestroy, and showToast shows a short message
 * in a custom layout.
 */
package com.torvavel.childphonecontrol;

import typeface.compat.PackageWhitelist;

import app.listeners.ChildAppsDbHelper;
import app.listeners.RecordAdapter;
import app.listeners.SearchWordActionListener;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DividerItemDecoration;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Objects;

import androidx.appcompat.app.ActionBar;

public class SearchWordSetupActivity extends AppCompatActivity {
    public Button syncButton;
    public ChildAppsDbHelper dbHelper;
    public AppCompatEditText wordInput;
    public CheckBox wordCheckBox;
    public RecyclerView recyclerView;
    public RecordAdapter adapter;
    /**
     * Raw list of rows, each a five-element list of column strings copied from the cursor in table
     * order.
     */
    public ArrayList rows;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_searchword);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("নিষিদ্ধ শব্দ সেটআপ");
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        Objects.requireNonNull(supportActionBar);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new SearchWordActionListener(this, 0));
        // The helper is created before the unlock check, so onDestroy has it to close even when
        // the activity is finished at once.
        ChildAppsDbHelper dbHelper = new ChildAppsDbHelper(this);
        this.dbHelper = dbHelper;
        // finish() does not return from onCreate: the rest of the setup below still runs, and the
        // activity closes only after this method ends.
        if (!((MyApplication) getApplicationContext()).unlocked) {
            finish();
        }
        this.rows = new ArrayList();
        this.wordInput = findViewById(R.id.name);
        this.wordCheckBox = findViewById(R.id.wordCheckBox);
        Button saveButton = findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new SearchWordActionListener(this, 1));
        Button syncButton = findViewById(R.id.deleteButton);
        this.syncButton = syncButton;
        syncButton.setOnClickListener(new SearchWordActionListener(this, 2));
        // The button is hidden and takes up no space until something shows it.
        this.syncButton.setVisibility(View.GONE);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        this.recyclerView = recyclerView;
        // Vertical is the default orientation.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(this.recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        this.recyclerView.addItemDecoration(dividerDecoration);
        this.rows.clear();
        try {
            // Try-with-resources closes the cursor even if reading a row throws.
            try (Cursor cursor = dbHelper.rawQuery("Select * from tblFilterSearchWord")) {
                while (cursor.moveToNext()) {
                    ArrayList row = new ArrayList();
                    // Only rows whose fourth column is "0" are listed
                    if (cursor.getString(3).equals("0")) {
                        // Columns 0 to 4 are copied as strings. A table with fewer than five
                        // columns, or a null in the fourth column (which makes equals throw), ends
                        // the loop in the catch below.
                        row.add(cursor.getString(0));
                        row.add(cursor.getString(1));
                        row.add(cursor.getString(2));
                        row.add(cursor.getString(3));
                        row.add(cursor.getString(4));
                        this.rows.add(row);
                    }
                }
            }
            RecordAdapter recordAdapter = new RecordAdapter(2);
            recordAdapter.activity = this;
            // The adapter gets its own outer list, so later changes to this.rows do not change
            // what it shows. The inner row lists are still shared by both.
            recordAdapter.rows = new ArrayList();
            recordAdapter.rows.addAll(rows);
            this.adapter = recordAdapter;
            this.recyclerView.setAdapter(recordAdapter);
            RecordAdapter currentAdapter = this.adapter;
            PackageWhitelist screenHolder = new PackageWhitelist(3, this);
            Objects.requireNonNull(currentAdapter);
            // searchWordScreen is static, so it is shared by every RecordAdapter, and whichever screen
            // sets it last wins.
            RecordAdapter.searchWordScreen = screenHolder;
        } catch (Exception e) {
            // Any failure while loading is only printed. Depending on where it failed, the adapter
            // and the static screen field may be left unset.
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ChildAppsDbHelper dbHelper = this.dbHelper;
        // The null check covers the case where onCreate never got as far as creating the helper.
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    public final void showToast(String statusMessage) {
        // The toast is built on the application context rather than on the activity.
        Toast toast = new Toast(getApplicationContext());
        // The message is shown in the custom toast_layout view.
        toast.setDuration(Toast.LENGTH_SHORT);
        // The layout is inflated with no parent, so its root's own layout parameters are not
        // applied.
        View toastView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_layout, null);
        TextView statusText = toastView.findViewById(R.id.statusTextViiew);
        statusText.setText(statusMessage);
        toast.setView(toastView);
        toast.show();
    }
}

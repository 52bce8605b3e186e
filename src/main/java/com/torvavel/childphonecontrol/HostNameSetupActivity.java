/*
 * Lists the blocked host names stored in tblBlockHostName for a parent who has unlocked the app.
 * onCreate wires the add and sync buttons to HostNameClickListener codes 1 and 2, and the sync
 * button starts hidden. It then reads the table rows whose fourth column is "0" into hostNames and
 * hands a copy of them to a RecordAdapter. It also sets RecordAdapter's static hostNameScreen to a
 * new PackageWhitelist for this activity, so that value is shared by every adapter. The database
 * helper is closed in onDestroy.
 */
package com.torvavel.childphonecontrol;

import typeface.compat.PackageWhitelist;
import androidx.recyclerview.widget.DividerItemDecoration;
import app.listeners.ChildAppsDbHelper;
import app.listeners.HostNameClickListener;
import app.listeners.RecordAdapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

public class HostNameSetupActivity extends AppCompatActivity {

    public AppCompatEditText hostNameInput;
    public Button syncButton;
    public RecyclerView recyclerView;
    public RecordAdapter adapter;
    /**
     * A raw list whose elements are ArrayList<String> rows holding table columns 0 to 4 in order.
     */
    public ArrayList hostNames;
    public ChildAppsDbHelper dbHelper;
    public CheckBox checkBox;

    public static final int STATE_DEFAULT = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_name_setup);

        Toolbar toolbar = findViewById(R.id.toolbarHostName);
        toolbar.setTitle("\u09a8\u09bf\u09b7\u09bf\u09a6\u09cd\u09a7 \u0993\u09af\u09bc\u09c7\u09ac\u09b8\u09be\u0987\u099f \u09b8\u09c7\u099f\u0986\u09aa");
        setSupportActionBar(toolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Set navigation click listener to handle back navigation
        toolbar.setNavigationOnClickListener(v -> finish());


        dbHelper = new ChildAppsDbHelper(this);

        MyApplication app = (MyApplication) getApplicationContext();
        // finish() only schedules the activity to close, so the rest of onCreate still runs when
        // the app is locked.
        if (!app.unlocked) {
            finish();
        }

        hostNames = new ArrayList();

        hostNameInput = findViewById(R.id.hostNameInput);

        checkBox = findViewById(R.id.checkBox);

        Button addHostName = findViewById(R.id.addHostName);
        addHostName.setOnClickListener(new HostNameClickListener(this, 1));

        syncButton = findViewById(R.id.submitButton);
        syncButton.setOnClickListener(new HostNameClickListener(this, 2));
        // The sync button starts hidden when the screen opens.
        syncButton.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Divider between items
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);

        hostNames.clear();
        try {
            // Query the database
            String sql = "Select * from tblBlockHostName";
            // try-with-resources closes the cursor even when a getString call throws.
            try (Cursor cursor = dbHelper.rawQuery(sql)) {
                while (cursor.moveToNext()) {
                    ArrayList<String> data = new ArrayList<>();
                    data.add(cursor.getString(0));
                    // Only rows whose fourth column is "0" are kept. For example, a row (a, b, c,
                    // "0", e) becomes [a, b, c, "0", e], while a row with "1" there is dropped. A
                    // null in that column throws NullPointerException, which the outer catch
                    // handles before any adapter is set.
                    if (cursor.getString(3).equals("0")) {
                        data.add(cursor.getString(1));
                        data.add(cursor.getString(2));
                        data.add(cursor.getString(3));
                        data.add(cursor.getString(4));
                        hostNames.add(data);
                    }
                }
            }
            RecordAdapter recordAdapter = new RecordAdapter(1);
            recordAdapter.activity = this;
            recordAdapter.rows = new ArrayList<>();
            // The adapter holds its own list filled from hostNames, so later changes to hostNames
            // do not reach it unless they are copied in again.
            recordAdapter.rows.addAll(hostNames);
            adapter = recordAdapter;
            recyclerView.setAdapter(recordAdapter);
            // A static field, so this assignment replaces the value for every RecordAdapter, not
            // just this one.
            RecordAdapter.hostNameScreen = new PackageWhitelist(2, this);

        } catch (Exception e) {
            // Any failure in the query or adapter setup is only logged; the screen still opens,
            // with an empty list.
            Log.e("YourTag", "Error occurred", e);
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (dbHelper != null) dbHelper.close();
    }

    public final void showToast(String message) {

        // Create a Toast
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT); // Duration for the Toast

        // Inflate  layout of the custom Toast
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_toast, null);

        // Get the TextView from the custom layout
        TextView tvToastMessage = layout.findViewById(R.id.tvToastMessage);

        // Set the message
        tvToastMessage.setText(message);

        // Set the layout as the Toast's view
        toast.setView(layout);

        // Show the Toast
        toast.show();
    }

}

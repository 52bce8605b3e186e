/*
 * Handles the three buttons of the search word screen by mode: 0 closes the screen, 1 adds a word,
 * and any other value requests a sync. Adding inserts into tblFilterSearchWord, appends a matching
 * row to screen.rows, shows the sync button, writes a filter log entry and resets the form.
 * Syncing sets LogUrlService.syncRequested and hides the sync button again.
 */
package app.listeners;

import android.content.ContentValues;
import android.view.View;

import com.torvavel.childphonecontrol.LogUrlService;
import com.torvavel.childphonecontrol.SearchWordSetupActivity;

import java.util.ArrayList;
import java.util.Date;

import util.DbQueryHelper;

/** Back, add and sync buttons of the search word screen */
public final class SearchWordActionListener implements View.OnClickListener {
    public final SearchWordSetupActivity activity;
    public final int mode;

    public SearchWordActionListener(SearchWordSetupActivity activity, int mode) {
    	this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0 -> activity.finish();
            case 1 -> {
                final SearchWordSetupActivity screen = activity;
                String word = DbQueryHelper.textOf(screen.wordInput);
                // The allow flag is stored as text: "1" when the checkbox is ticked and "0"
                // otherwise.
                String allow = "0";
                if (screen.wordCheckBox.isChecked()) {
                    allow = "1";
                }

                android.content.ContentValues values = new android.content.ContentValues();
                values.put("search_word", word);
                values.put("allow_use", allow);
                values.put("non_deletable", "0");
                values.put("status", "1");

                long insertedId = screen.dbHelper.insert("tblFilterSearchWord", values);
                // Only a positive id updates the screen; any other result leaves the list, inputs
                // and sync button as they were.
                if (insertedId > 0) {
                    // Column order must match what the other listeners read: 0 id, 1 word, 2 allow
                    // flag, then the non-deletable and status values inserted above.
                    ArrayList<String> row = new ArrayList<>();
                    row.add(insertedId + "");
                    row.add(word);
                    row.add(allow);
                    row.add("0");
                    row.add("1");
                    screen.rows.add(row);
                    RecordAdapter adapter = screen.adapter;
                    adapter.rows = screen.rows;
                    adapter.notifyDataSetChanged();
                    screen.syncButton.setVisibility(View.VISIBLE);
                    String logTitle = "নিষিদ্ধ শব্দ: " + word;
                    Date date = new Date();

                    ContentValues logValues = new ContentValues();
                    logValues.put("title", logTitle);
                    // Creation time is stored in milliseconds since the epoch; reported starts at
                    // 0.
                    logValues.put("create_date", Long.valueOf(date.getTime()));
                    logValues.put("reported", "0");
                    logValues.put("status", "1");
                    screen.dbHelper.insert("tblChildAppsFilterLog", logValues);
                    screen.wordInput.setText("");
                    // The checkbox is reset to ticked, so the next word defaults to allowed.
                    screen.wordCheckBox.setChecked(true);
                }
            }
            default -> {
		    	LogUrlService.syncRequested = true;
                final SearchWordSetupActivity screen = activity;
                screen.showToast("Update Sync Successfully.");
                screen.syncButton.setVisibility(View.GONE);
            }
        }
    }
}

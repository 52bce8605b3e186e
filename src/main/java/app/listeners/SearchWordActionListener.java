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
    /**
     * Mode 0 goes back, mode 1 adds the typed word and any other mode requests a sync.
     */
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
            // Arrow cases do not fall through, so adding a word never also runs the sync branch.
            case 1 -> {
                final SearchWordSetupActivity outer = activity;
                String trim = DbQueryHelper.textOf(outer.wordInput);
                String checkbox = "0";
                if (outer.wordCheckBox.isChecked()) {
                    checkbox = "1";
                }

                android.content.ContentValues conValue = new android.content.ContentValues();
                conValue.put("search_word", trim);
                conValue.put("allow_use", checkbox);
                // New words are saved as deletable and with status "1".
                conValue.put("non_deletable", "0");
                conValue.put("status", "1");

                long insertedId = outer.dbHelper.insert("tblFilterSearchWord", conValue);
                // An id of 0 or less counts as a failed insert. In that case no list row, log
                // entry or form reset happens.
                if (insertedId > 0) {
                    // The in-memory row keeps the index order the other listeners read: id, word,
                    // allow flag, "0", "1".
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(insertedId + "");
                    arrayList.add(trim);
                    arrayList.add(checkbox);
                    arrayList.add("0");
                    arrayList.add("1");
                    outer.rows.add(arrayList);
                    RecordAdapter adapter2 = outer.adapter;
                    adapter2.rows = outer.rows;
                    adapter2.notifyDataSetChanged();
                    outer.addButton.setVisibility(View.VISIBLE);
                    String str2 = "নিষিদ্ধ শব্দ: " + trim;
                    Date date = new Date();

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("title", str2);
                    // create_date is stored as epoch milliseconds.
                    contentValues.put("create_date", Long.valueOf(date.getTime()));
                    contentValues.put("reported", "0");
                    contentValues.put("status", "1");
                    outer.dbHelper.insert("tblChildAppsFilterLog", contentValues);
                    outer.wordInput.setText("");
                    // The form is reset to an empty word with allow checked, ready for the next
                    // entry.
                    outer.wordCheckBox.setChecked(true);
                }
            }
            default -> {
		    	// No sync runs here. Only the static flag is set, yet the toast already reports
		    	// success.
		    	LogUrlService.syncRequested = true;
                final SearchWordSetupActivity outer = activity;
                outer.showToast("Update Sync Successfully.");
                outer.addButton.setVisibility(View.GONE);
            }
        }
    }
}

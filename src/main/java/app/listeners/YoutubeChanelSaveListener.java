/*
 * Handles clicks on the YouTube channel screen. Action 0 closes the screen; any other code reads
 * the two text inputs and inserts them as a new row in tblBlockYoutubeChanel. The list shown on
 * screen is updated only after the insert succeeds. The in-memory row is then built in the same
 * order as the database columns, so that activity.rows and the adapter stay in line with the
 * stored data.
 */
package app.listeners;

import android.content.ContentValues;
import android.view.View;

import com.torvavel.childphonecontrol.YoutubeChanelSetupActivity;

import java.util.ArrayList;

/**
 * Click listener for YoutubeChanelSetupActivity: closes it or saves a new channel.
 */
public final class YoutubeChanelSaveListener implements View.OnClickListener {
    /**
     * Fixed at construction: 0 closes the screen, and any other value saves.
     */
    public final int action;
    public final YoutubeChanelSetupActivity activity;

    public YoutubeChanelSaveListener(YoutubeChanelSetupActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                this.activity.finish();
                return;
            default: {
                YoutubeChanelSetupActivity activity = this.activity;
                String channel = activity.channelInput.getText().toString();
                String channelName = activity.nameInput.getText().toString();
                ContentValues values = new ContentValues();
                values.put("youtube_chanel", channel);
                values.put("about_chanel", channelName);
                // New rows are stored as deletable ("0") and active ("1"). The same two values are
                // repeated in the list row below.
                values.put("non_deletable", "0");
                values.put("status", "1");
                long rowId = activity.dbHelper.insert("tblBlockYoutubeChanel", values);
                // Only a positive row id counts as success. On any other result, the list and the
                // typed text are left as they were.
                if (rowId > 0L) {
                    // Row layout is id, channel, name, non_deletable flag, status. Code that reads
                    // activity.rows by index depends on this order.
                    ArrayList<String> row = new ArrayList<>();
                    row.add("" + rowId);
                    row.add(channel);
                    row.add(channelName);
                    row.add("0");
                    row.add("1");
                    activity.rows.add(row);
                    // The adapter is given the activity's list again before the refresh, so it
                    // draws the list that now holds the new row.
                    activity.adapter.rows = activity.rows;
                    activity.adapter.notifyDataSetChanged();
                    // The inputs are cleared only after a successful insert, ready for the next
                    // channel.
                    activity.channelInput.setText("");
                    activity.nameInput.setText("");
                }
                return;
            }
        }
    }
}

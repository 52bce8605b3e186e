/*
 * Runs when the user confirms a delete dialog. The mode picks the table and screen: 0 for app
 * schedules, 1 for blocked host names and any other value for search words. Each branch deletes
 * the database row by the id in column 0 of the list row at position, then removes that list row,
 * rebinds the adapter, toasts the name from column 1 and shows the sync button. owner must be a
 * PackageWhitelist whose activity is the screen the mode expects, or the cast throws.
 */
package app.listeners;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;

import com.torvavel.childphonecontrol.AppScheduleActivity;
import com.torvavel.childphonecontrol.HostNameSetupActivity;
import com.torvavel.childphonecontrol.SearchWordSetupActivity;

import java.util.List;

import typeface.compat.PackageWhitelist;
import util.DbQueryHelper;

/** Delete confirm — removes row from DB and adapter after user confirms in dialog */
public final class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    /**
     * Holds the screen wrapper; it is typed Object and cast to PackageWhitelist in each branch.
     */
    public final Object owner;

    public final int position;

    public DeleteConfirmClickListener(Object owner, int position, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.position = position;
    }

    /** Doubles single quotes so a value can sit inside a quoted SQL literal. */
    private static String quote(String value) {
        // Null passes through as null; for example it's becomes it''s, which SQL reads back as
        // it's.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                StringBuilder builder = new StringBuilder("DELETE FROM tblAppSchedule  WHERE app_schedule_id = '");
                AppScheduleActivity scheduleScreen = (AppScheduleActivity) ((PackageWhitelist) this.owner).activity;
                scheduleScreen.database.execute(DbQueryHelper.concat(builder, (String) ((List) scheduleScreen.scheduleRows.get(this.position)).get(0), "' ; "));
                // The name is read before the list row is removed below, since afterwards position
                // points at the next row or past the end.
                String appName = (String) ((List) scheduleScreen.scheduleRows.get(this.position)).get(1);
                Cursor cursor = scheduleScreen.database.rawQuery(DbQueryHelper.concat("Select use_app_id from tblUseApp WHERE app_id = '", quote(appName), "' "));
                // Only the first tblUseApp row whose app_id equals the deleted schedule's name
                // gets non_schedule set to 1; with no match nothing is updated.
                if (cursor.moveToNext()) {
                    scheduleScreen.database.execute("UPDATE tblUseApp SET non_schedule = '1' WHERE use_app_id = '" + cursor.getLong(0) + "' ;");
                }
                // The cursor is closed whether or not a row matched.
                cursor.close();
                // Removing by int index shifts later rows up, so every read for this position has
                // to happen before this line.
                scheduleScreen.scheduleRows.remove(this.position);
                ScheduleAdapter adapter = scheduleScreen.adapter;
                // Pointing the adapter at the same list before notifyDataSetChanged() keeps the screen and the
                // adapter on one list.
                adapter.rows = scheduleScreen.scheduleRows;
                adapter.notifyDataSetChanged();
                dialog.dismiss();
                // The toast and the filter log carry the same text, both built from the name saved
                // before removal.
                scheduleScreen.showToast(appName + " সফলভাবে মুছে ফেলা হয়েছে।");
                scheduleScreen.insertFilterLog(appName + " সফলভাবে মুছে ফেলা হয়েছে।");
                scheduleScreen.syncButton.setVisibility(View.VISIBLE);
                return;
            }
            case 1: {
                StringBuilder builder = new StringBuilder("DELETE FROM tblBlockHostName  WHERE block_host_name_id = '");
                HostNameSetupActivity hostScreen = (HostNameSetupActivity) ((PackageWhitelist) this.owner).activity;
                hostScreen.dbHelper.execute(DbQueryHelper.concat(builder, (String) ((List) hostScreen.hostNames.get(this.position)).get(0), "' ; "));
                // Unlike mode 0, this branch touches only tblBlockHostName and then mirrors the
                // removal in hostNames.
                String hostName = (String) ((List) hostScreen.hostNames.get(this.position)).get(1);
                hostScreen.hostNames.remove(this.position);
                RecordAdapter adapter = hostScreen.adapter;
                adapter.rows = hostScreen.hostNames;
                adapter.notifyDataSetChanged();
                hostScreen.showToast(hostName + " সফলভাবে মুছে ফেলা হয়েছে।");
                hostScreen.syncButton.setVisibility(View.VISIBLE);
                dialog.dismiss();
                return;
            }
            default: {
                StringBuilder builder = new StringBuilder("DELETE FROM tblFilterSearchWord  WHERE filter_search_word_id = '");
                SearchWordSetupActivity wordScreen = (SearchWordSetupActivity) ((PackageWhitelist) this.owner).activity;
                wordScreen.dbHelper.execute(DbQueryHelper.concat(builder, (String) ((List) wordScreen.rows.get(this.position)).get(0), "' ; "));
                // SearchWordItemClickListener reaches this branch with mode 2; rows here hold id,
                // word, allow flag, non-deletable flag and status, in that order.
                String word = (String) ((List) wordScreen.rows.get(this.position)).get(1);
                wordScreen.rows.remove(this.position);
                RecordAdapter adapter = wordScreen.adapter;
                adapter.rows = wordScreen.rows;
                adapter.notifyDataSetChanged();
                wordScreen.showToast(word + " সফলভাবে মুছে ফেলা হয়েছে।");
                wordScreen.syncButton.setVisibility(View.VISIBLE);
                dialog.dismiss();
                return;
            }
        }
    }
}

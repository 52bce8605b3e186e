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
    /**
     * Mode 0 deletes a schedule, 1 a blocked host name and anything else a search word. The owner
     * must be a PackageWhitelist whose activity matches that mode.
     */
    public final int mode;

    public final Object owner;

    public final int position;

    public DeleteConfirmClickListener(Object owner, int position, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.position = position;
    }

    /** Doubles single quotes so a value can sit inside a quoted SQL literal. */
    private static String quote(String value) {
        // Example: it's becomes it''s. A null value passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                // Schedule row layout: index 0 is app_schedule_id, and index 1 is the name that is
                // also matched against app_id in tblUseApp.
                StringBuilder builder = new StringBuilder("DELETE FROM tblAppSchedule  WHERE app_schedule_id = '");
                AppScheduleActivity outer = (AppScheduleActivity) ((PackageWhitelist) this.owner).activity;
                outer.database.execute(DbQueryHelper.concat(builder, (String) ((List) outer.scheduleRows.get(this.position)).get(0), "' ; "));
                String appName = (String) ((List) outer.scheduleRows.get(this.position)).get(1);
                Cursor sqlQuery = outer.database.rawQuery2(DbQueryHelper.concat("Select use_app_id from tblUseApp WHERE app_id = '", quote(appName), "' "));
                // Only the first matching tblUseApp row is flagged non_schedule = '1'. With no
                // match, nothing is updated.
                if (sqlQuery.moveToNext()) {
                    outer.database.execute("UPDATE tblUseApp SET non_schedule = '1' WHERE use_app_id = '" + sqlQuery.getLong(0) + "' ;");
                }
                sqlQuery.close();
                // The entry is removed only after both the id and the name have been read from it
                // by position.
                outer.scheduleRows.remove(this.position);
                ScheduleAdapter adapter = outer.adapter;
                // Pointing the adapter at the same list before c() keeps the screen and the
                // adapter on one list.
                adapter.rows = outer.scheduleRows;
                adapter.notifyDataSetChanged();
                dialog.dismiss();
                outer.showToast(appName + " সফলভাবে মুছে ফেলা হয়েছে।");
                outer.insertFilterLog(appName + " সফলভাবে মুছে ফেলা হয়েছে।");
                outer.cancelButton.setVisibility(View.VISIBLE);
                return;
            }
            case 1: {
                StringBuilder builder2 = new StringBuilder("DELETE FROM tblBlockHostName  WHERE block_host_name_id = '");
                HostNameSetupActivity outer2 = (HostNameSetupActivity) ((PackageWhitelist) this.owner).activity;
                // Host name rows follow the same layout: index 0 is the id and index 1 is the
                // shown name.
                outer2.dbHelper.execute(DbQueryHelper.concat(builder2, (String) ((List) outer2.hostNames.get(this.position)).get(0), "' ; "));
                String str = (String) ((List) outer2.hostNames.get(this.position)).get(1);
                outer2.hostNames.remove(this.position);
                RecordAdapter adapter2 = outer2.adapter;
                adapter2.rows = outer2.hostNames;
                adapter2.notifyDataSetChanged();
                outer2.showToast(str + " সফলভাবে মুছে ফেলা হয়েছে।");
                outer2.button.setVisibility(View.VISIBLE);
                dialog.dismiss();
                return;
            }
            default: {
                StringBuilder builder3 = new StringBuilder("DELETE FROM tblFilterSearchWord  WHERE filter_search_word_id = '");
                SearchWordSetupActivity outer3 = (SearchWordSetupActivity) ((PackageWhitelist) this.owner).activity;
                outer3.dbHelper.execute(DbQueryHelper.concat(builder3, (String) ((List) outer3.rows.get(this.position)).get(0), "' ; "));
                String str2 = (String) ((List) outer3.rows.get(this.position)).get(1);
                // Removing by position shifts later rows down, so listeners built with older
                // positions now refer to the next row.
                outer3.rows.remove(this.position);
                RecordAdapter adapter3 = outer3.adapter;
                adapter3.rows = outer3.rows;
                adapter3.notifyDataSetChanged();
                outer3.showToast(str2 + " সফলভাবে মুছে ফেলা হয়েছে।");
                outer3.addButton.setVisibility(View.VISIBLE);
                dialog.dismiss();
                return;
            }
        }
    }
}

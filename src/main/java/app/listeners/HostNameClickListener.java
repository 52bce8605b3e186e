package app.listeners;

import android.content.ContentValues;
import android.view.View;

import com.torvavel.childphonecontrol.HostNameSetupActivity;
import com.torvavel.childphonecontrol.LogUrlService;

import java.util.ArrayList;

import util.DbQueryHelper;

/** Add and sync buttons of the host name screen: mode 1 adds the typed host name, any other mode requests a sync. */
public final class HostNameClickListener implements View.OnClickListener {
    public final HostNameSetupActivity activity;
    public final int mode;

    public HostNameClickListener(HostNameSetupActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        HostNameSetupActivity outer = activity;
        switch (this.mode) {
            case 1: {
                String trim = DbQueryHelper.textOf(outer.hostNameInput);
                // The box goes to column 2 as the text "1" or "0".
                String checkbox = outer.checkBox.isChecked() ? "1" : "0";
                ContentValues values = new ContentValues();
                values.put("web_url", trim);
                values.put("about_web_url", checkbox);
                values.put("non_deletable", "0");
                values.put("status", "1");
                long insertedId = outer.dbHelper.insert("tblBlockHostName", values);
                // Row layout as the screen reads it: id, host name, box, "0", "1".
                if (insertedId > 0) {
                    ArrayList<String> row = new ArrayList<>();
                    row.add(insertedId + "");
                    row.add(trim);
                    row.add(checkbox);
                    row.add("0");
                    row.add("1");
                    outer.hostNames.add(row);
                    RecordAdapter adapter = outer.adapter;
                    adapter.rows = outer.hostNames;
                    adapter.notifyDataSetChanged();
                    outer.button.setVisibility(View.VISIBLE);
                    outer.hostNameInput.setText("");
                }
                return;
            }
            default: {
                // Only the static flag is set; the toast already reports success.
                LogUrlService.syncRequested = true;
                outer.showToast("Update Sync Successfully.");
                outer.button.setVisibility(View.GONE);
                return;
            }
        }
    }
}

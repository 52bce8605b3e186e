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
        HostNameSetupActivity screen = activity;
        switch (this.mode) {
            case 1: {
                String hostName = DbQueryHelper.textOf(screen.hostNameInput);
                // The box goes to column 2 as the text "1" or "0".
                String box = screen.checkBox.isChecked() ? "1" : "0";
                ContentValues values = new ContentValues();
                values.put("web_url", hostName);
                values.put("about_web_url", box);
                values.put("non_deletable", "0");
                values.put("status", "1");
                long insertedId = screen.dbHelper.insert("tblBlockHostName", values);
                // Row layout as the screen reads it: id, host name, box, "0", "1".
                if (insertedId > 0) {
                    ArrayList<String> row = new ArrayList<>();
                    row.add(insertedId + "");
                    row.add(hostName);
                    row.add(box);
                    row.add("0");
                    row.add("1");
                    screen.hostNames.add(row);
                    RecordAdapter adapter = screen.adapter;
                    adapter.rows = screen.hostNames;
                    adapter.notifyDataSetChanged();
                    screen.syncButton.setVisibility(View.VISIBLE);
                    screen.hostNameInput.setText("");
                }
                return;
            }
            default: {
                // Only the static flag is set; the toast already reports success.
                LogUrlService.syncRequested = true;
                screen.showToast("Update Sync Successfully.");
                screen.syncButton.setVisibility(View.GONE);
                return;
            }
        }
    }
}

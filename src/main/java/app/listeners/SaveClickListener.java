package app.listeners;

import android.content.ContentValues;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.torvavel.childphonecontrol.HostNameSetupActivity;
import com.torvavel.childphonecontrol.SearchWordSetupActivity;

import java.util.List;

import util.DbQueryHelper;

/**
 * Saves the row edited in the dialog: mode 0 a blocked host name, any other mode a search word.
 * position indexes the screen's row list and must still be valid when Save is pressed.
 */
public final class SaveClickListener implements View.OnClickListener {
    public final Object activity;
    public final EditText input;
    public final CheckBox checkBox;
    public final int position;
    public final AlertDialog dialog;
    public final int mode;

    public SaveClickListener(Object activity, EditText input, CheckBox checkBox, int position, AlertDialog dialog, int mode) {
        this.activity = activity;
        this.input = input;
        this.checkBox = checkBox;
        this.position = position;
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        String text = DbQueryHelper.textOf(this.input);
        // The box is stored as the text "1" or "0".
        String box = this.checkBox.isChecked() ? "1" : "0";
        ContentValues values = new ContentValues();
        switch (this.mode) {
            case 0: {
                HostNameSetupActivity screen = (HostNameSetupActivity) this.activity;
                List<String> row = (List<String>) screen.hostNames.get(this.position);
                values.put("web_url", text);
                values.put("about_web_url", box);
                screen.dbHelper.getWritableDatabase().update("tblBlockHostName", values, "block_host_name_id = ?", new String[]{row.get(0)});
                row.set(1, text);
                row.set(2, box);
                screen.hostNames.set(this.position, row);
                RecordAdapter adapter = screen.adapter;
                adapter.rows = screen.hostNames;
                adapter.notifyDataSetChanged();
                screen.syncButton.setVisibility(View.VISIBLE);
                this.dialog.dismiss();
                screen.showToast(text + " সফলভাবে আপডেট করা হয়েছে।");
                return;
            }
            default: {
                SearchWordSetupActivity screen = (SearchWordSetupActivity) this.activity;
                List<String> row = (List<String>) screen.rows.get(this.position);
                values.put("search_word", text);
                values.put("allow_use", box);
                screen.dbHelper.getWritableDatabase().update("tblFilterSearchWord", values, "filter_search_word_id = ?", new String[]{row.get(0)});
                row.set(1, text);
                row.set(2, box);
                screen.rows.set(this.position, row);
                RecordAdapter adapter = screen.adapter;
                adapter.rows = screen.rows;
                adapter.notifyDataSetChanged();
                screen.syncButton.setVisibility(View.VISIBLE);
                this.dialog.dismiss();
                screen.showToast(text + " সফলভাবে আপডেট করা হয়েছে।");
                return;
            }
        }
    }
}

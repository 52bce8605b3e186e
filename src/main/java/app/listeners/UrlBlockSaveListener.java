/*
 * Saves a blocked website when the parent confirms the block dialog for a row in the apps log
 * list. The URL and its description go into tblBlockHostName as a deletable, active entry. Only
 * when the insert returns a positive row id does it set the row's tblUseApp entry to non_schedule
 * '0', reload the list from the start, raise LogUrlService.rulesChanged and log the action. It
 * then clears the inputs and closes both dialogs.
 */
package app.listeners;

import android.content.ContentValues;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import util.DbQueryHelper;
import com.torvavel.childphonecontrol.AppsLogDataActivity;
import com.torvavel.childphonecontrol.LogUrlService;

public final class UrlBlockSaveListener implements View.OnClickListener {
    public final AppsLogDataActivity activity;
    public final AppCompatEditText urlInput;
    public final AppCompatEditText aboutInput;
    /**
     * Used only to find the use_app_id in column 0 of the chosen row.
     */
    public final int position;
    public final AlertDialog dialog;
    public final AlertDialog confirmDialog;

    public UrlBlockSaveListener(AppsLogDataActivity activity, AppCompatEditText urlInput, AppCompatEditText aboutInput, int position, AlertDialog dialog, AlertDialog confirmDialog) {
        this.activity = activity;
        this.urlInput = urlInput;
        this.aboutInput = aboutInput;
        this.position = position;
        this.dialog = dialog;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public final void onClick(View v) {
        AppsLogDataActivity act = activity;
        AppCompatEditText urlInput = this.urlInput;
        AppCompatEditText aboutInput = this.aboutInput;
        int position = this.position;
        AlertDialog dialog = this.dialog;
        AlertDialog confirmDialog = this.confirmDialog;

        String webUrl = DbQueryHelper.textOf(urlInput);
        String aboutWeb = DbQueryHelper.textOf(aboutInput);

        ContentValues values = new ContentValues();
        values.put("web_url", webUrl);
        values.put("about_web_url", aboutWeb);
        // The values "0" for non_deletable and "1" for status match what the schedule save writes.
        values.put("non_deletable", "0");
        values.put("status", "1");

        long insertId = act.database.insert("tblBlockHostName", values);
        if (insertId > 0) {
            String sqlUpdateApp = "UPDATE tblUseApp SET non_schedule = '0' WHERE use_app_id = '";
            // Column 0 of the row closes the WHERE clause; unlike the schedule save, this leaves
            // the cached row's column 4 unchanged.
            sqlUpdateApp = DbQueryHelper.concat(new StringBuilder(sqlUpdateApp), act.appRows.get(position).get(0), "' ;");
            act.database.execute(sqlUpdateApp);

            act.appOffset = 0;
            act.loadAppList();

            LogUrlService.rulesChanged = true;
            act.insertFilterLog("Blocked url: " + webUrl);

            // Inputs are cleared only on success; a failed insert leaves the text and both dialogs
            // as they were.
            urlInput.setText("");
            aboutInput.setText("");
            dialog.dismiss();
            confirmDialog.dismiss();

            act.showToast("\u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u0993\u09df\u09c7\u09ac\u09b8\u09be\u0987\u099f \u099f\u09bf \u09ac\u09cd\u09b2\u0995  \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964");
            act.insertFilterLog("\u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 " + webUrl + " \u0993\u09df\u09c7\u09ac\u09b8\u09be\u0987\u099f \u099f\u09bf \u09ac\u09cd\u09b2\u0995  \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964");
        }
    }
}

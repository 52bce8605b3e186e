/*
 * Handles a dialog button for MainActivity. Mode 0 empties the app-usage log table and confirms
 * with a toast. Any other mode opens the system app-details screen for this app and dismisses the
 * dialog.
 */
package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.torvavel.childphonecontrol.MainActivity;

public final class LogDialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int mode;

    public LogDialogClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = this.activity;
                // Deletes every row of tblAppUseLog with no condition, and nothing here keeps a
                // copy.
                mainActivity.database.execute("delete from tblAppUseLog ;");
                mainActivity.showToast("\u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u09b2\u0997 \u09a1\u09c7\u099f\u09be \u09ae\u09c1\u099b\u09c7 \u09ab\u09c7\u09b2\u09be \u09b9\u09af\u09bc\u09c7\u099b\u09c7\u0964");
                return;
            default:
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Context context = this.activity;
                // The package: URI built from getPackageName() points the settings screen at this
                // app's own details page.
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
                dialog.dismiss();
                return;
        }
    }
}

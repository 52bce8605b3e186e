package app.listeners;

import android.view.View;

import com.torvavel.childphonecontrol.AppsLogDataActivity;

/**
 * Buttons of the usage-history dialog: mode 0 steps back one page of the use log, mode 1 deletes
 * this app's use log and reloads it.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final AppsLogDataActivity activity;
    public final int position;
    public final int mode;

    public ActionClickListener(AppsLogDataActivity activity, int position, int mode) {
        this.activity = activity;
        this.position = position;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        AppsLogDataActivity act = activity;
        String appId = act.appRows.get(position).get(0);
        switch (mode) {
            case 0: {
                // Clamped at 0, as AppsLogNavListener does for the app list.
                act.useOffset = act.useOffset - 24;
                if (act.useOffset < 0) {
                    act.useOffset = 0;
                }
                act.loadUseLog(appId);
                break;
            }
            default: {
                act.database.getWritableDatabase().delete("tblAppUseLog", "use_app_id = ?", new String[]{appId});
                act.useOffset = 0;
                act.loadUseLog(appId);
                break;
            }
        }
    }
}

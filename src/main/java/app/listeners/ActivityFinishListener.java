/*
 * Closes the setting screen when a dialog button is pressed. The screen and an action code are
 * fixed at construction. Both switch branches call finish, so any action value gives the same
 * result.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;

import com.torvavel.childphonecontrol.AppSettingActivity;

/**
 * Dialog button listener that finishes the AppSettingActivity.
 */
public final class ActivityFinishListener implements DialogInterface.OnClickListener {
    public final int action;
    /**
     * Screen that is finished on click; the listener keeps it for as long as the dialog holds the
     * listener.
     */
    public final AppSettingActivity activity;

    public ActivityFinishListener(AppSettingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Activity activity = this.activity;
        // Action 0 and every other value, including negative ones, run the same finish call.
        switch (action) {
            case 0: {
                activity.finish();
                return;
            }
            default: {
                activity.finish();
                return;
            }
        }
    }
}

/*
 * The mode picks which of six branches runs when a dialog button is pressed. It only decides which
 * screen class's static field gets read, since each value lands in a local that goes out of scope
 * at once. Mode 1 has an empty branch, and any value outside 0 to 4 falls to the default, which
 * reads MainActivity.autoStartIntents.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.torvavel.childphonecontrol.AppScheduleActivity;
import com.torvavel.childphonecontrol.AppSettingActivity;
import com.torvavel.childphonecontrol.AppsLogDataActivity;
import com.torvavel.childphonecontrol.HostNameSetupActivity;
import com.torvavel.childphonecontrol.MainActivity;

import java.text.DecimalFormat;

// ─────────────────────────────────────────────────────────────────────────────
// Dialog button listeners
// ─────────────────────────────────────────────────────────────────────────────

/** No-op dialog button listener; each mode only reads a static field of its screen. */
public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
	public final int mode;
	public SettingsDialogClickListener(int mode) {
	    this.mode = mode;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        // Nothing here dismisses the dialog or uses which.
        switch (this.mode) {
            case 0 -> {
            	DecimalFormat format = AppScheduleActivity.decimalFormat;
            }
            case 1 -> {
            }
            case 2 -> {
            	int value = AppSettingActivity.DEFAULT_VALUE;
            }
            case 3 -> {
            	DecimalFormat format = AppsLogDataActivity.decimalFormat;
            }
            case 4 -> {
            	int value = HostNameSetupActivity.STATE_DEFAULT;
            }
            default -> {
            	Intent[] intents = MainActivity.autoStartIntents;
            }
        }
	}
}

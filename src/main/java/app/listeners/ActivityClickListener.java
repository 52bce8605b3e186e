/*
 * Handles one of four click actions, chosen by the action code. Each action casts host and control
 * to the types it expects. Codes 1 and 2 write the hosting activity's in-memory
 * youtubeShortBlocked flag to tblBlockYoutubeShort and then disable the save button. Code 0 closes
 * a dialog and its activity, and any other code copies a checkbox state into app.
 * SettingsActionClickListener flips the flag and re-enables the same button, so a save is offered
 * again after each toggle.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.torvavel.childphonecontrol.AppSettingActivity;
import com.torvavel.childphonecontrol.LogUrlService;
import com.torvavel.childphonecontrol.MainActivity;

import util.DbQueryHelper;

public final class ActivityClickListener implements View.OnClickListener {

    public final AppCompatActivity host;
    /**
     * Typed as KeyEvent.Callback because both View and Dialog implement it. Action 0 needs an
     * AlertDialog, actions 1 and 2 need a Button and any other code needs a CheckBox; a mismatched
     * control throws ClassCastException.
     */
    public final KeyEvent.Callback control;

    public final int action;

    public ActivityClickListener(AppCompatActivity host, KeyEvent.Callback control, int action) {
        this.action = action;
        this.host = host;
        this.control = control;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                AppSettingActivity closingActivity = (AppSettingActivity) this.host;
                closingActivity.getClass();
                // The dialog is dismissed before the activity finishes, so it does not outlive the
                // window it was shown in.
                view.setFocusable(false);
                ((AlertDialog) this.control).dismiss();
                closingActivity.finish();
                break;

            case 1:
                AppSettingActivity settingActivity = (AppSettingActivity) this.host;
                settingActivity.getClass();
                view.setFocusable(false);
                // The row whose block_youtube_short_id equals youtubeShortKey gets its status set
                // to the current flag, "1" or "0" as the toggle leaves it.
                String settingQuery = DbQueryHelper.concat(new StringBuilder("UPDATE tblBlockYoutubeShort SET status = '").append(settingActivity.youtubeShortBlocked).append("' WHERE block_youtube_short_id = '"), settingActivity.youtubeShortKey, "' ;");
                settingActivity.database.execute(settingQuery);
                settingActivity.showToast(" \u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u0986\u09aa\u09a1\u09c7\u099f \u0995\u09b0\u09be \u09b9\u09af\u09bc\u09c7\u099b\u09c7\u0964");
                // A static flag on LogUrlService records the change; the MainActivity path below
                // calls triggerSync instead.
                LogUrlService.settingsChanged = true;
                ((Button) this.control).setEnabled(false);
                break;

            case 2:
                MainActivity mainActivity = (MainActivity) this.host;
                mainActivity.getClass();
                view.setFocusable(false);
                String mainQuery = DbQueryHelper.concat(new StringBuilder("UPDATE tblBlockYoutubeShort SET status = '").append(mainActivity.youtubeShortBlocked).append("' WHERE block_youtube_short_id = '"), mainActivity.youtubeShortKey, "' ;");
                mainActivity.database.execute(mainQuery);
                mainActivity.showToast(" \u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u0986\u09aa\u09a1\u09c7\u099f \u0995\u09b0\u09be \u09b9\u09af\u09bc\u09c7\u099b\u09c7\u0964");
                mainActivity.triggerSync();
                ((Button) this.control).setEnabled(false);
                break;

            default:
                ((MainActivity) this.host).app.phoneSettingsAcknowledged = ((CheckBox) this.control).isChecked();
                break;
        }
    }
}

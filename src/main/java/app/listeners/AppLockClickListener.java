/*
 * Handles clicks on an app row's lock control in the apps log screen, in one of two modes set by
 * the constructor. Mode 0 swaps the current dialog for the schedule editor. Mode 1 first clears a
 * parent unlock once 20 minutes have passed since myApplication.unlockTime. If the unlock still
 * holds, it opens the row's rule dialog or hides the button. Otherwise it shows a password dialog
 * whose verify button is handled by PasswordVerifyListener, which sets the same unlocked flag and
 * time on success. If there is no settings row, the settings screen opens instead of the password
 * prompt.
 */
package app.listeners;

import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.torvavel.childphonecontrol.AppSettingActivity;
import com.torvavel.childphonecontrol.AppsLogDataActivity;
import com.torvavel.childphonecontrol.R;

import java.util.Date;

/**
 * The constructor fixes mode. The (activity, dialog, position, AlertDialog) form gives mode 0, which
 * closes dialog and opens the schedule editor. The (activity, position, dialog, Button) form gives
 * mode 1, the parent-lock check.
 */
public final class AppLockClickListener implements View.OnClickListener {
    /**
     * Either 0 or 1, set only by the constructors; onClick treats any value other than 0 as mode
     * 1.
     */
    public final int mode;
    public final AppsLogDataActivity activity;
    /**
     * Index into activity.appRows for the row this click acts on.
     */
    public final int position;
    public final AlertDialog dialog;
    /**
     * Holds either an AlertDialog or a Button depending on mode. The casts in onClick rely on mode
     * matching the constructor that was used.
     */
    public final KeyEvent.Callback button;

    /**
     * In mode 0, confirmDialog is left open and passed on to the schedule editor, while dialog is
     * dismissed.
     */
    public AppLockClickListener(AppsLogDataActivity activity, AlertDialog dialog, int position, AlertDialog confirmDialog) {
        this.mode = 0;
        this.activity = activity;
        this.dialog = dialog;
        this.position = position;
        this.button = confirmDialog;
    }

    public AppLockClickListener(AppsLogDataActivity activity, int position, AlertDialog dialog, Button button) {
        this.mode = 1;
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                AppsLogDataActivity act = activity;
                final AlertDialog confirmDialog = (AlertDialog) button;

                dialog.dismiss();
                act.showEditScheduleDialog(position, confirmDialog);
                break;
            }
            default: {
                AppsLogDataActivity act = activity;
                int position = this.position;
                AlertDialog dialog = this.dialog;
                Button button = (Button) this.button;

                v.setFocusable(false);

                Date now = new Date();
                long currentTime = now.getTime();

                // A parent unlock lasts 20 minutes.
                if (act.myApplication.unlocked) {
                    long elapsed = currentTime - act.myApplication.unlockTime;
                    // 20 * 60 * 1000 is 1,200,000 ms. For example, an unlock 21 minutes ago gives
                    // elapsed 1,260,000 and clears the flag, so the password branch below runs.
                    if (elapsed >= 20 * 60 * 1000) {
                        act.myApplication.unlocked = false;
                    }
                }

                if (act.myApplication.unlocked) {
                    // Column 4 is "1" until AppScheduleSaveListener sets it to "0". Column 2 then
                    // picks the dialog: "1" is the schedule, "2" the website block and "3" the
                    // search block, and any other value opens nothing.
                    boolean isNonDeletable = act.appRows.get(position).get(4).equals("1");
                    if (isNonDeletable) {
                        String appType = act.appRows.get(position).get(2);
                        switch (appType) {
                            case "1":
                                act.showEditScheduleDialog(position, dialog);
                                break;
                            case "2":
                                act.showBlockWebsiteDialog(position, dialog);
                                break;
                            case "3":
                                act.showBlockSearchDialog(position, dialog);
                                break;
                        }
                    } else {
                        // Rows whose column 4 is not "1" get no dialog; the button is only hidden.
                        button.setVisibility(View.GONE);
                    }
                } else {
                    // Only the first row is read: column 0 becomes the salt and column 1 the
                    // stored hash handed to PasswordVerifyListener.
                    Cursor cursor = act.database.rawQuery("Select scrKey,phone_number,gender,age from tblSetting");
                    if (cursor.moveToNext()) {
                        String adminPassword = cursor.getString(1);
                        String passwordSalt = cursor.getString(0);

                        AlertDialog.Builder passwordBuilder = new AlertDialog.Builder(act);
                        passwordBuilder.setTitle("অভিভাবক যাচাইকরণ");

                        View passwordView = act.getLayoutInflater().inflate(R.layout.enter_password_layout, null);
                        passwordBuilder.setView(passwordView);
                        Button btnVerifyPw = passwordView.findViewById(R.id.btnVerifyPw);
                        AppCompatEditText passwordInput = passwordView.findViewById(R.id.password_input_layout);

                        passwordBuilder.setNegativeButton("বাতিল", new SettingsDialogClickListener(3));
                        AlertDialog passwordDialog = passwordBuilder.create();
                        passwordDialog.show();

                        // The verify listener gets the password dialog rather than this listener's
                        // dialog, so it can dismiss the prompt after a match.
                        btnVerifyPw.setOnClickListener(new PasswordVerifyListener(act, passwordInput, passwordSalt, adminPassword, position, passwordDialog, button));
                    } else {
                        act.startActivity(new Intent(act, AppSettingActivity.class));
                    }
                    // Closed in both branches, after the row has been read or the settings screen
                    // has been started.
                    cursor.close();
                }
                break;
            }
        }
    }
}

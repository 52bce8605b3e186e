/*
 * Validates a password typed into a dialog, then either removes this app's device-admin status or
 * asks the system to grant it, depending on disableAdmin. The caller shares passwordCache, a
 * one-element array, so the last password tried survives across clicks; its element must be
 * non-null before the first click. A correct password updates MainActivity's device-policy fields,
 * status view and log, and the static LogUrlService.adminActive flag, and then dismisses the
 * dialog.
 */
package app.listeners;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.torvavel.childphonecontrol.LogUrlService;
import com.torvavel.childphonecontrol.MainActivity;
import com.torvavel.childphonecontrol.MyDeviceAdminReceiver;

import util.DbQueryHelper;

import java.util.Objects;

public final class AdminPasswordClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final CheckBox checkBox;
    public final boolean disableAdmin;
    public final AlertDialog dialog;
    public final AppCompatEditText passwordInput;
    public final String[] passwordCache;

    public AdminPasswordClickListener(MainActivity activity, CheckBox checkBox, AppCompatEditText passwordInput, String[] passwordCache, boolean disableAdmin, AlertDialog dialog) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.passwordInput = passwordInput;
        this.passwordCache = passwordCache;
        this.disableAdmin = disableAdmin;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        // The clicked view stops being focusable on every click, even when the checks below fail.
        view.setFocusable(false);
        // Needs the confirm checkbox ticked and a non-empty entry; otherwise the click does
        // nothing.
        if (this.checkBox.isChecked() && !Objects.requireNonNull(this.passwordInput.getText()).toString().isEmpty()) {
            String password = DbQueryHelper.textOf(this.passwordInput);
            // The same entry is not checked twice in a row
            if (!this.passwordCache[0].equals(password)) {
                this.passwordCache[0] = password;
                if (mainActivity.checkPassword(password)) {
                    // Removal calls the system DevicePolicyManager with the MyDeviceAdminReceiver
                    // component. The status text and its colour then change, and the static
                    // adminActive flag is cleared so that other components see the change.
                    if (this.disableAdmin) {
                        ((DevicePolicyManager) mainActivity.getSystemService("device_policy")).removeActiveAdmin(new ComponentName(mainActivity, MyDeviceAdminReceiver.class));
                        Toast.makeText(mainActivity, "Device Admin disabled. You can now uninstall the app.", Toast.LENGTH_SHORT).show();
                        mainActivity.adminStatusView.setText("\u0986\u09aa\u09a8\u09be\u09b0 \u09b8\u09a8\u09cd\u09a4\u09be\u09a8 \u0985\u09cd\u09af\u09be\u09aa\u099f\u09bf \u0986\u09a8\u0987\u09a8\u09b8\u09cd\u099f\u09b2 \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09c7 \u0964 \u0986\u09a8\u0987\u09a8\u09b8\u09cd\u099f\u09b2 \u09a8\u09bf\u09df\u09a8\u09cd\u09a4\u09cd\u09b0\u09a3 \u0995\u09b0\u09a4\u09c7 \u098f\u0996\u09be\u09a8\u09c7 \u0995\u09cd\u09b2\u09bf\u0995 \u0995\u09b0\u09c1\u09a8\u0964");
                        mainActivity.adminStatusView.setTextColor(Color.parseColor("#911215"));
                        LogUrlService.adminActive = false;
                        mainActivity.insertLog("\u0985\u0986\u09aa\u09a8\u09bf \u099a\u09be\u0987\u09b2\u09c7 \u0985\u09cd\u09af\u09be\u09aa\u099f\u09bf \u0986\u09a8\u0987\u09a8\u09b8\u09cd\u099f\u09b2 \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964");
                    } else {
                        // The manager and component are stored on the activity before the request
                        // is launched.
                        mainActivity.devicePolicyManager = (DevicePolicyManager) mainActivity.getSystemService("device_policy");
                        mainActivity.adminComponent = new ComponentName(mainActivity, MyDeviceAdminReceiver.class);
                        // When admin is already active, nothing is requested or logged, but the
                        // dialog is still dismissed below.
                        if (!mainActivity.devicePolicyManager.isAdminActive(mainActivity.adminComponent)) {
                            Intent intent = new Intent("android.app.action.ADD_DEVICE_ADMIN");
                            intent.putExtra("android.app.extra.DEVICE_ADMIN", mainActivity.adminComponent);
                            intent.putExtra("android.app.extra.ADD_EXPLANATION", "This app requires device admin permission to protect uninstall.");
                            // Request device admin through the registered result launcher
                            mainActivity.activityResultLauncher.launch(intent);
                            mainActivity.insertLog("\u0985\u09cd\u09af\u09be\u09aa\u099f\u09bf \u09b8\u09ae\u09cd\u09aa\u09c2\u09b0\u09cd\u09a3 \u09ad\u09be\u09ac\u09c7 \u0986\u09a8\u0987\u09a8\u09b8\u09cd\u099f\u09b2 \u09a8\u09bf\u09df\u09a8\u09cd\u09a4\u09cd\u09b0\u09a3\u09c7 \u0986\u099b\u09c7\u0964 ");
                        }
                    }
                    this.dialog.dismiss();
                    return;
                }
                // Reached only for a new, wrong password, and the dialog stays open.
                Toast.makeText(mainActivity, "Incorrect password!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

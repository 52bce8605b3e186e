package com.torvavel.childphonecontrol;

import android.accessibilityservice.AccessibilityService;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import app.listeners.PasswordSubmitListener;

import java.util.Date;

/**
 * Accessibility service of the child filter. While the filter is on, opening the system Settings
 * app asks for the parent password unless it was given in the last 20 minutes.
 */
public class LogUrlService extends AccessibilityService {
    /** True while the system has the service connected. MainActivity and MyWork read it. */
    public static boolean isRunning;
    /** The child filter is on. */
    public static boolean filterActive;
    /** MyDeviceAdminReceiver is an active device admin. */
    public static boolean adminActive;
    /** The parent asked for a sync ("Update Sync"). */
    public static boolean syncRequested;
    /** A setting (screen time, sleeping time, use limit, YouTube shorts) was saved. */
    public static boolean settingsChanged;
    /** A blocking rule (schedule, host name, search word) was added. */
    public static boolean rulesChanged;

    /** Time of the last correct password in the Settings dialog, set by PasswordSubmitListener. */
    public long unlockTime;
    /** The last wrong password, so that typing it again is not counted twice. */
    public String lastWrongPassword = "";

    public static void startFilter() {
        filterActive = true;
    }

    @Override
    public final void onServiceConnected() {
        super.onServiceConnected();
        isRunning = true;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        isRunning = false;
        return super.onUnbind(intent);
    }

    @Override
    public final void onAccessibilityEvent(AccessibilityEvent event) {
        // 20 * 60 * 1000 = 1,200,000 ms since the last correct password.
        if (filterActive
                && event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                && "com.android.settings".equals(String.valueOf(event.getPackageName()))
                && (new Date().getTime() - unlockTime) > (20 * 60 * 1000)) {
            int loginCount = getSharedPreferences("ParentPrefs", MODE_PRIVATE).getInt("login_count", 0);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
            builder.setTitle("\u0985\u09ad\u09bf\u09ad\u09be\u09ac\u0995 \u09af\u09be\u099a\u09be\u0987\u0995\u09b0\u09a3");
            EditText passwordInput = new EditText(this);
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            builder.setView(passwordInput);
            PasswordSubmitListener listener = new PasswordSubmitListener(this, passwordInput, new String[]{""}, loginCount, builder);
            builder.setPositiveButton("OK", listener);
            AlertDialog dialog = builder.create();
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
            dialog.show();
            // The button calls the listener directly so that the dialog stays open until the
            // listener dismisses it after a correct password.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
        }
    }

    @Override
    public final void onInterrupt() {
    }
}

package com.torvavel.childphonecontrol;

import android.accessibilityservice.AccessibilityService;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import app.listeners.ChildAppsDbHelper;
import app.listeners.PasswordSubmitListener;

import java.util.Arrays;
import java.util.Date;

/**
 * Accessibility service of the child filter. While the filter is on, opening the system Settings
 * app asks for the parent password unless it was given in the last 20 minutes. It also logs what
 * is in front for the apps log: apps (app_type "1"), the hosts of browser addresses ("2") and
 * their search words ("3").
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

    public ChildAppsDbHelper database;
    /** The items in front, each {app_id, app_type}: a package, or a host with its search word. */
    private String[][] front = {};
    /** When the items in front came to the front. */
    public long frontTime;

    /** The screen turning off ends the session in front, so the night is not counted as use. */
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            bringToFront();
        }
    };

    public static void startFilter() {
        filterActive = true;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        database = new ChildAppsDbHelper(this);
    }

    @Override
    public final void onServiceConnected() {
        super.onServiceConnected();
        isRunning = true;
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        isRunning = false;
        unregisterReceiver(screenOffReceiver);
        return super.onUnbind(intent);
    }

    @Override
    public final void onAccessibilityEvent(AccessibilityEvent event) {
        // A browser's address bar that is not being edited puts the address's host in front, with
        // its "q" search word; otherwise a window coming up puts its app in front.
        AccessibilityNodeInfo urlBar = findUrlBar(getRootInActiveWindow());
        String address = urlBar == null || urlBar.isFocused() || urlBar.getText() == null ? "" : urlBar.getText().toString();
        Uri uri = Uri.parse(address.contains("://") ? address : "http://" + address);
        if (!TextUtils.isEmpty(uri.getHost())) {
            String word = uri.getQueryParameter("q");
            bringToFront(word == null ? new String[][]{{uri.getHost(), "2"}}
                    : new String[][]{{uri.getHost(), "2"}, {word, "3"}});
        } else if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            bringToFront(new String[]{String.valueOf(event.getPackageName()), "1"});
        }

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

    private static AccessibilityNodeInfo findUrlBar(AccessibilityNodeInfo node) {
        if (node == null || String.valueOf(node.getViewIdResourceName()).endsWith(":id/url_bar")) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo urlBar = findUrlBar(node.getChild(i));
            if (urlBar != null) {
                return urlBar;
            }
        }
        return null;
    }

    /**
     * Ends the session of what was in front, when something else comes to the front: each item
     * gets one tblAppUseLog row, and the time is added once to the day's on-screen total.
     */
    private void bringToFront(String[]... items) {
        if (Arrays.deepEquals(items, front)) {
            return;
        }
        long now = new Date().getTime();
        long duration = now - frontTime;
        for (String[] item : front) {
            ContentValues log = new ContentValues();
            log.put("use_app_id", useAppId(item[0], item[1]));
            log.put("duration", duration);
            log.put("create_date", now);
            log.put("status", "1");
            database.insert("tblAppUseLog", log);
        }
        if (front.length > 0) {
            // The day as AppsLogDataActivity.loadAppList computes it: now shifted by 6 h, floored.
            long shiftedNow = now + 3600 * 1000 * 6;
            long today = shiftedNow - shiftedNow % (24 * 3600 * 1000);
            SQLiteStatement addToDay = database.getWritableDatabase().compileStatement(
                    "UPDATE tblScheduleAppLog SET daily_use = daily_use + ? WHERE app_schedule_id = 0 and create_date = ?");
            addToDay.bindLong(1, duration);
            addToDay.bindLong(2, today);
            if (addToDay.executeUpdateDelete() == 0) {
                ContentValues day = new ContentValues();
                day.put("app_schedule_id", 0);
                day.put("daily_use", duration);
                day.put("create_date", today);
                database.insert("tblScheduleAppLog", day);
            }
        }
        front = items;
        frontTime = now;
    }

    /** The tblUseApp row of the item, added on its first session (an app under its label). */
    private long useAppId(String appId, String appType) {
        Cursor cursor = database.getReadableDatabase().rawQuery(
                "Select use_app_id from tblUseApp WHERE app_id = ? and app_type = ?", new String[]{appId, appType});
        try {
            if (cursor.moveToNext()) {
                return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        String appName = appId;
        if (appType.equals("1")) {
            try {
                PackageManager pm = getPackageManager();
                appName = pm.getApplicationLabel(pm.getApplicationInfo(appId, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // Not installed any more: the package name stands for it.
            }
        }
        ContentValues useApp = new ContentValues();
        useApp.put("app_id", appId);
        useApp.put("app_name", appName);
        useApp.put("app_type", appType);
        useApp.put("non_schedule", "1");
        useApp.put("status", "1");
        return database.insert("tblUseApp", useApp);
    }
}

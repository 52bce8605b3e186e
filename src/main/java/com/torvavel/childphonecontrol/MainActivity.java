/*
 * Main screen of the parental-control app. onCreate schedules a periodic worker, wires every menu
 * view to MainMenuClickListener with a numeric action code, records device-admin state, seeds one
 * default row into each settings table, and reads the first tblChildAppsFilter row to decide
 * activation and whether filtering runs. refreshStatus recomputes the accessibility-service state
 * and redraws the status line; it runs from onCreate and from every onResume. Parent-password
 * state lives in the "ParentPrefs" preferences, whose login_count is shared by both dialogs and
 * checkPassword. Static fields on LogUrlService (adminActive, filterActive, syncRequested) and the
 * unlock flag on MyApplication carry state to code outside this activity.
 */
package com.torvavel.childphonecontrol;

import util.DbQueryHelper;

import app.listeners.BoundCallbackHandler;
import app.listeners.ChildAppsDbHelper;
import app.listeners.FilterToggleListener;
import app.listeners.LogDialogClickListener;
import app.listeners.MainMenuClickListener;
import app.listeners.SettingsDialogClickListener;


import security.PasswordCipher;




import crypto.PasswordHasher;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.textfield.TextInputLayout;

import java.security.GeneralSecurityException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Fields are public, and the listener classes are handed this activity instance, so they can reach
 * the state kept here.
 */
public class MainActivity extends AppCompatActivity 
{
    public TextView adminStatusView;
    public MyApplication app;
    public ChildAppsDbHelper database;
    public DevicePolicyManager devicePolicyManager;
    public ComponentName adminComponent;
    public String token= "",languageCode= "0",inputtriggered= "",cameraEnabled= "",fileManagerEnabled= "",androidToken= "0";
    public String lastWrongPassword = "";
    public TextView statusView;
    /**
     * cpcEnabled mirrors the status column as last read by refreshStatus. accessibilityEnabled is
     * set by refreshStatus. activated holds the latest checkActivation result, and demoMode is
     * cleared in onCreate and set only by checkActivation.
     */
    public boolean cpcEnabled,accessibilityEnabled,activated,demoMode;
    /**
     * demoDaysLeft is written only by checkActivation. It is reset to 0 there before the expiry
     * test, so an expired demo leaves it at 0.
     */
    public int demoDaysLeft, activeFrom, activeTo;
    /**
     * Holds column 0 of the existing tblChildAppsFilter row, or, when that row is created, the
     * string form of the insert call's result.
     */
    public String recordId;
    public String screenTimeKey = "", screenTimeValue = "0", sleepingTimeKey = "", usageLimitKey = "", youtubeShortKey = "", youtubeShortBlocked = "0";
    public int usageLimitMinutes, usageWindowMinutes;

    /**
     * Registered as a field initialiser, which puts the registration before the activity starts;
     * registerForActivityResult must be called before the STARTED state. Results are delivered to
     * BoundCallbackHandler, which holds this activity.
     */
    public final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new BoundCallbackHandler(this));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // KEEP means that re-creating the activity leaves an already queued "MyWork" request in
        // place instead of restarting its schedule. Fifteen minutes is the shortest repeat
        // interval WorkManager accepts for periodic work.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("MyWork", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(MyWork.class, 15, TimeUnit.MINUTES).build());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("\u099a\u09be\u0987\u09b2\u09cd\u09a1 \u09ab\u09cb\u09a8 \u0995\u09a8\u09cd\u099f\u09cd\u09b0\u09cb\u09b2(CPC)");
        setSupportActionBar(toolbar);

        String status = "0";
        app = (MyApplication) getApplicationContext();
        // Each creation of the activity clears the parent unlock stored on the application object,
        // so the parent must log in again.
        app.unlocked = false;
        statusView = findViewById(R.id.statusTextView);
        demoMode = false;
        demoDaysLeft = 0;
        recordId = "";
        database = new ChildAppsDbHelper(this);
        cpcEnabled = false;
        accessibilityEnabled = false;
        activated = false;

        // The integer picks the action inside MainMenuClickListener. Here the status line uses
        // code 7 and the admin line uses code 18.
        statusView.setOnClickListener(new MainMenuClickListener(this, 7));

        adminStatusView = findViewById(R.id.activanedeactive);
        adminStatusView.setOnClickListener(new MainMenuClickListener(this, 18));

        devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(this, MyDeviceAdminReceiver.class);
        // The admin result is also published to LogUrlService.adminActive, so code outside this
        // activity can see it. The text is red when admin is off and green when it is on.
        if (!devicePolicyManager.isAdminActive(adminComponent)) {
            adminStatusView.setText("\u0986\u09aa\u09a8\u09be\u09b0 \u09b8\u09a8\u09cd\u09a4\u09be\u09a8 \u0985\u09cd\u09af\u09be\u09aa\u099f\u09bf \u0986\u09a8\u0987\u09a8\u09b8\u09cd\u099f\u09b2 \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09c7 \u0964 \u0986\u09a8\u0987\u09a8\u09b8\u09cd\u099f\u09b2 \u09a8\u09bf\u09df\u09a8\u09cd\u09a4\u09cd\u09b0\u09a3  \u0995\u09b0\u09a4\u09c7 \u098f\u0996\u09be\u09a8\u09c7 \u0995\u09cd\u09b2\u09bf\u0995 \u0995\u09b0\u09c1\u09a8\u0964");
            adminStatusView.setTextColor(Color.parseColor("#911215"));
            LogUrlService.adminActive = false;

        } else {
            adminStatusView.setText("\u0985\u09cd\u09af\u09be\u09aa\u099f\u09bf\u09b0 \u0986\u09a8\u0987\u09a8\u09b8\u09cd\u099f\u09b2 \u09ab\u09be\u0982\u09b6\u09a8 \u09b8\u09ae\u09cd\u09aa\u09c2\u09b0\u09cd\u09a3 \u09b0\u09c2\u09aa\u09c7 \u09a8\u09bf\u09df\u09a8\u09cd\u09a4\u09cd\u09b0\u09a3\u09c7 \u0986\u099b\u09c7\u0964 \u0986\u09a8\u0987\u09a8\u09b8\u09cd\u099f\u09b2 \u0995\u09b0\u09a4\u09c7 \u098f\u0996\u09be\u09a8\u09c7 \u0995\u09cd\u09b2\u09bf\u0995 \u0995\u09b0\u09c1\u09a8\u0964 ");
            adminStatusView.setTextColor(Color.parseColor("#008000"));
            LogUrlService.adminActive = true;
        }

        TextView cameraAppButton = findViewById(R.id.cameraapps);
        cameraAppButton.setOnClickListener(new MainMenuClickListener(this, 19));

        TextView browserAppsButton = findViewById(R.id.browserApps);
        browserAppsButton.setOnClickListener(new MainMenuClickListener(this, 0));

        (findViewById(R.id.webButton)).setOnClickListener(new MainMenuClickListener(this, 1));

        (findViewById(R.id.fileManagerButton)).setOnClickListener(new MainMenuClickListener(this, 2));
        (findViewById(R.id.xiaoMiAutostartButton)).setOnClickListener(new MainMenuClickListener(this, 3));
        (findViewById(R.id.letvAutobootButton)).setOnClickListener(new MainMenuClickListener(this, 4));
        (findViewById(R.id.AutoStart)).setOnClickListener(new MainMenuClickListener(this, 5));
        (findViewById(R.id.SecureCenter)).setOnClickListener(new MainMenuClickListener(this, 6));
        (findViewById(R.id.batteryActivity)).setOnClickListener(new MainMenuClickListener(this, 13));
        (findViewById(R.id.LandingPage)).setOnClickListener(new MainMenuClickListener(this, 14));
        (findViewById(R.id.paramsButton)).setOnClickListener(new MainMenuClickListener(this, 15));
        (findViewById(R.id.familyGrupButton)).setOnClickListener(new MainMenuClickListener(this, 16));
        (findViewById(R.id.SecCenter)).setOnClickListener(new MainMenuClickListener(this, 17));
        // Opened read-write. A failed integrity check is only printed, and
        // startup continues.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database.context.getDatabasePath("ChildAppsFilter.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        if (!db.isDatabaseIntegrityOk()) {
            System.out.println("This is Corrupted");
        }
        db.close();
        // Only the first row is used. The code reads column 1 as the encrypted activation key and
        // column 2 as the status flag, so it depends on the table's column order.
        Cursor records = database.rawQuery("Select * from tblChildAppsFilter");
        if (records.moveToNext())
        {
            String dbfile = records.getString(1);
            // The device's ANDROID_ID is passed as the key argument. checkActivation may also set
            // demoMode and demoDaysLeft as a side effect.
            activated = checkActivation(android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID), dbfile);
            status = records.getString(2);
            // Filtering starts only when the stored status is "1" and activation succeeds. In
            // every other case workEnabled and LogUrlService.filterActive are turned off.
            if (status.equals("1") && activated) {
                app.workEnabled = true;
                LogUrlService.startFilter();
                // Shown only if checkActivation just took the demo path, which replaces the normal
                // status text with the remaining day count.
                if (demoMode)
                    statusView.setText("Demo Running (" + demoDaysLeft + ")");
            } else {
                app.workEnabled = false;
                LogUrlService.filterActive = false;
                if (accessibilityEnabled) {
                    Drawable needActivationIcon = ContextCompat.getDrawable(MainActivity.this, 2131230875);
                    statusView.setCompoundDrawablesWithIntrinsicBounds(needActivationIcon,null,null, null);
                    statusView.setText("Need Activation ");
                }
            }
            recordId = records.getString(0);
        } else {
            // First launch with an empty table. A single row is created, holding an appKey
            // encrypted from ANDROID_ID and a fixed string, with status "0", so filtering stays
            // off until the row is changed. If encryption throws, an empty appKey is stored.
            ContentValues newRecord = new ContentValues();
            String sKey = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            String encPass = "";
            try {
                encPass = PasswordHasher.encrypt(sKey, "10005721");
            } catch (GeneralSecurityException ignored) {
            }
            newRecord.put("appKey", encPass);
            newRecord.put("status", "0");
            recordId = String.valueOf(database.insert("tblChildAppsFilter", newRecord));
            app.workEnabled = false;
            // Records the install event in the log table through insertLog, which stamps it with
            // the current time.
            insertLog("\u099a\u09be\u0987\u09b2\u09cd\u09a1 \u09ab\u09cb\u09a8 \u0995\u09a8\u09cd\u099f\u09cd\u09b0\u09cb\u09b2 \u0987\u09a8\u09b8\u09cd\u099f\u09b2 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7");

        }

        //Youtube
        Cursor youtubeShortRows = database.rawQuery("Select * from tblBlockYoutubeShort");
        // Each settings table gets one default row only when it is empty. Later launches find that
        // row and insert nothing, so defaults are never duplicated and edited values are never
        // overwritten.
        if (!(youtubeShortRows.moveToNext())) {
            ContentValues youtubeShortDefaults = new ContentValues();
            youtubeShortDefaults.put("status", "1");
            database.insertRowChecked("tblBlockYoutubeShort", youtubeShortDefaults);
        }
        youtubeShortRows.close();

        //On screen Time
        Cursor screenTimeRows = database.rawQuery("Select * from tblOnScreenTime");
        if (!(screenTimeRows.moveToNext())) {
            ContentValues screenTimeDefaults = new ContentValues();
            screenTimeDefaults.put("on_screen_time_daily", "3");
            screenTimeDefaults.put("status", "1");
            database.insertRowChecked("tblOnScreenTime", screenTimeDefaults);
        }
        screenTimeRows.close();

        //Sleeping Time
        Cursor sleepingTimeRows = database.rawQuery("Select * from tblSleepingTime");
        // Default sleeping window, stored as strings. The start value 1320 is larger than the end
        // value 300.
        if (!(sleepingTimeRows.moveToNext())) {
            ContentValues sleepingTimeDefaults = new ContentValues();
            sleepingTimeDefaults.put("start_time", "1320");
            sleepingTimeDefaults.put("end_time", "300");
            sleepingTimeDefaults.put("status", "1");
            database.insertRowChecked("tblSleepingTime", sleepingTimeDefaults);
        }
        sleepingTimeRows.close();

        //Continues Use Limit
        Cursor useLimitRows = database.rawQuery("Select * from tblContinuesUseLimit");
        // Defaults of 30 for both use_time and stop_time, with the rule switched on ("1").
        if (!(useLimitRows.moveToNext())) {
            ContentValues useLimitDefaults = new ContentValues();
            useLimitDefaults.put("use_time", "30");
            useLimitDefaults.put("stop_time", "30");
            useLimitDefaults.put("status", "1");
            database.insertRowChecked("tblContinuesUseLimit", useLimitDefaults);
        }
        useLimitRows.close();

        Date date = new Date();
        // 20 * 60 * 1000 = 1,200,000 ms. For example, with unlockTime 1,000,000 and now 2,200,000
        // the difference is exactly 1,200,000, which meets the limit and relocks.
        if (app.unlocked) {
            // unlock expires after 20 minutes
            if ((date.getTime() - app.unlockTime) >= (20 * 60 * 1000))
                app.unlocked = false;
        }
        // Runs after the seeding above so the status line reflects the tables as they now stand.
        refreshStatus();



        // The intent opens the overlay-permission page for this package. It uses the older
        // request-code API (code 1) rather than the launcher field. If no activity handles the
        // intent, the error is logged and startup carries on without the permission.
        if (!Settings.canDrawOverlays(this)) {
            try {
                Intent overlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:com.torvavel.childphonecontrol"));
                startActivityForResult(overlayIntent, 1);
            } catch (ActivityNotFoundException e) {
                Log.e("OverlayPermission", "Activity not found for overlay permission", e);
            }
        }

    }


    /**
     * A static table of explicit component intents, built once when the class loads. Each entry
     * comes from DbQueryHelper.withComponent, given a package name, an activity class name and a
     * fresh Intent. Several packages appear more than once with different activity names, and the
     * final entry also carries a data URI. The array holds shared Intent objects, so anything that
     * modifies an entry changes it for every later user.
     */
    public static final Intent[] autoStartIntents = {
            DbQueryHelper.withComponent("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity", new Intent()),
            // LeEco
            DbQueryHelper.withComponent("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity", new Intent()),
            // Huawei
            DbQueryHelper.withComponent("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity", new Intent()),
            DbQueryHelper.withComponent("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity", new Intent()),
            DbQueryHelper.withComponent("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity", new Intent()),
            // Oppo
            DbQueryHelper.withComponent("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity", new Intent()),
            DbQueryHelper.withComponent("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity", new Intent()),
            DbQueryHelper.withComponent("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity", new Intent()),
            // Vivo
            DbQueryHelper.withComponent("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity", new Intent()),
            DbQueryHelper.withComponent("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager", new Intent()),
            DbQueryHelper.withComponent("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity", new Intent()),
            // Samsung
            DbQueryHelper.withComponent("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity", new Intent()),
            DbQueryHelper.withComponent("com.samsung.android.sm", "com.samsung.android.sm.ui.battery.BatteryActivity", new Intent()),
            DbQueryHelper.withComponent("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.battery.BatteryActivity", new Intent()),
            // HTC
            DbQueryHelper.withComponent("com.htc.pitroad", "com.htc.pitroad.landingpage.activity.LandingPageActivity", new Intent()),
            // OnePlus
            DbQueryHelper.withComponent("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity", new Intent()),
            // Asus
            DbQueryHelper.withComponent("com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity", new Intent()),
            DbQueryHelper.withComponent("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity", new Intent()),
            DbQueryHelper.withComponent("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.FakeActivity", new Intent()),
            DbQueryHelper.withComponent("com.coloros.safecenter", "com.coloros.safecenter.permission.startupapp.StartupAppListActivity", new Intent()),
            DbQueryHelper.withComponent("com.coloros.safecenter", "com.coloros.safecenter.permission.startupmanager.StartupAppListActivity", new Intent()),
            DbQueryHelper.withComponent("com.coloros.safe", "com.coloros.safe.permission.startup.StartupAppListActivity", new Intent()),
            DbQueryHelper.withComponent("com.coloros.safe", "com.coloros.safe.permission.startupapp.StartupAppListActivity", new Intent()),
            DbQueryHelper.withComponent("com.coloros.safe", "com.coloros.safe.permission.startupmanager.StartupAppListActivity", new Intent()),
            DbQueryHelper.withComponent("com.coloros.safecenter", "com.coloros.safecenter.permission.startsettings", new Intent()),
            DbQueryHelper.withComponent("com.coloros.safecenter", "com.coloros.safecenter.permission.startupapp.startupmanager", new Intent()),
            DbQueryHelper.withComponent("com.coloros.safecenter", "com.coloros.safecenter.permission.startupmanager.startupActivity", new Intent()),
            DbQueryHelper.withComponent("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.startupapp.startupmanager", new Intent()),
            DbQueryHelper.withComponent("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity.Startupmanager", new Intent()),
            DbQueryHelper.withComponent("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity", new Intent()),
            DbQueryHelper.withComponent("com.coloros.safecenter", "com.coloros.safecenter.FakeActivity", new Intent()),
            DbQueryHelper.withComponent("com.transsion.phonemaster", "com.transsion.phonemaster.autorunmanager.AutoRunManagerActivity", new Intent()),
            DbQueryHelper.withComponent("com.meizu.safe", "com.meizu.safe.SecurityMainActivity", new Intent()),
            DbQueryHelper.withComponent("com.amigo.powerkeeper", "com.amigo.powerkeeper.ui.PowerKeeperActivity", new Intent()),
            DbQueryHelper.withComponent("com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity", new Intent()).setData(Uri.parse("mobilemanager://function/entry/AutoStart"))
    };



    /**
     * Creates the options menu with a colored font.
     *
     * @param menu The menu to be created.
     * @return True if the menu should be displayed, false otherwise.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate main menu
        getMenuInflater().inflate(R.menu.main_menu, menu);

        // Color each menu title
        int menuSize = menu.size();
        // Each item's title is wrapped in a SpannableString whose colour span covers the whole
        // title, from 0 to its length, with no span flags.
        for (int i = 0; i < menuSize; i++) {
            MenuItem item = menu.getItem(i);
            SpannableString menuTitle = new SpannableString(item.getTitle());
            menuTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.white)), 0, menuTitle.length(), 0);
            item.setTitle(menuTitle);
        }
        return true;
    }

    /**
     * Called when the activity is being destroyed.
     * Closes the database connection.
     */
    @Override
    public final void onDestroy() {
        // The helper is closed only after the superclass teardown. The null check covers a destroy
        // that happens before onCreate assigned the field.
        super.onDestroy();
        if (database != null) {
            database.close();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_sync:
                // triggerSync only raises a flag, so this toast appears at once and does not
                // confirm that a sync has run.
                triggerSync();
                showToast("Update Sync Successfully.");
                return true;
            case R.id.action_params:
                // Applies the same 20-minute expiry as onCreate before deciding. A locked app
                // shows the parent login dialog; an unlocked one shows a confirmation whose
                // positive button goes to LogDialogClickListener with code 0.
                Date date = new Date();
                if (app.unlocked) {
                    // unlock expires after 20 minutes
                    if ((date.getTime() - app.unlockTime) >= (20 * 60 * 1000))
                        app.unlocked = false;
                }
                if (!app.unlocked)
                    showParentLoginDialog();
                else {
                    AlertDialog.Builder builder=new AlertDialog.Builder(this);
                    builder.setTitle("\u09aa\u09b2\u0997 \u09a1\u09c7\u099f\u09be \u09ae\u09c1\u099b\u09c1\u09a8");
                    builder.setMessage("\u09ae\u09cb\u09ac\u09be\u0987\u09b2 \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0\u09c7\u09b0 \u0987\u09a4\u09bf\u09b9\u09be\u09b8 \u09ae\u09c1\u099b\u09c7 \u09ab\u09c7\u09b2\u09a4\u09c7 \u099a\u09be\u09a8 ?");
                    builder.setPositiveButton("\u09b9\u09cd\u09af\u09be\u0981",new LogDialogClickListener(this,0));
                    builder.setNegativeButton("\u09aa\u09cd\u09b0\u09b8\u09cd\u09a5\u09be\u09a8",new SettingsDialogClickListener(5));
                    Dialog dialog=builder.create();
                    // With both cancel paths disabled, neither back nor an outside tap dismisses
                    // the dialog; only its two buttons close it.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                return true;

            case R.id.action_about:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
            case R.id.action_exit:
                // The unlock is cleared before the process is killed. System.exit ends the
                // process, so the return after it never takes effect.
                app.unlocked = false;
                finishAffinity();
                System.exit(0); // Exit the application
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public final void onResume() {
        // Refreshing on every resume updates the status line when the user comes back, for example
        // from the system accessibility settings.
        refreshStatus();
        super.onResume();
    }





    // Password Dialog ::::::::::::::::::::::::::::::start
    public final void showPasswordDialog() {
        // Without a saved encrypted_password the dialog is skipped entirely and AppSettingActivity
        // opens instead.
        SharedPreferences prefs = getSharedPreferences("ParentPrefs", MODE_PRIVATE);
        int loginCount = prefs.getInt("login_count", 0);
        String savedPassword = prefs.getString("encrypted_password", null);
        if (savedPassword!=null) {
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.confirm_password_layout, null);
            builder.setView(dialogView);

            Button okButton = dialogView.findViewById(R.id.okButton);

            TextInputLayout passwordContainer = dialogView.findViewById(R.id.passwordContainer);

            AppCompatEditText passwordInput = dialogView.findViewById(R.id.passwordInput);
            TextView banglaMessageText = dialogView.findViewById(R.id.infoTextView);

            // Three message cases: 4 or more failures shows the lockout text, 1 to 3 shows the
            // count of wrong attempts, and 0 clears the text.
            if (loginCount>= 4) {
                banglaMessageText.setText("\u09aa\u09b0\u09aa\u09b0 \u09ea \u09ac\u09be\u09b0 \u09ad\u09c1\u09b2 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09a6\u09c7\u0993\u09df\u09be\u09df \u09b2\u0997\u0987\u09a8 \u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae \u09b2\u0995 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964 Sample Labs (SPL) \u0985\u09cd\u09af\u09be\u09aa \u09a5\u09c7\u0995\u09c7 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09b0\u09bf\u09b8\u09c7\u099f \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964");
            } else if (loginCount >0) {
                String attemptsMessage = loginCount + " \u09ac\u09be\u09b0 \u09ad\u09c1\u09b2 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09a6\u09bf\u09df\u09c7\u099b\u09c7\u09a8\u0964 \u09b8\u09b0\u09cd\u09ac\u09cb\u099a\u09cd\u099a 4 \u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964 \u09aa\u09b0\u09ac\u09b0\u09cd\u09a4\u09c0\u09a4\u09c7 \u09b2\u0997\u0987\u09a8 \u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae \u09b2\u0995 \u09b9\u09df\u09c7 \u09af\u09be\u09ac\u09c7\u0964";
                banglaMessageText.setText(attemptsMessage);
            } else
                banglaMessageText.setText("");

            // cpcEnabled, as last set by refreshStatus, picks the mode. In the enabling branch the
            // password field is hidden and the message cleared, so no password is typed to turn
            // filtering on.
            if (cpcEnabled) {
                builder.setTitle("CPC \u09ac\u09a8\u09cd\u09a7 \u0995\u09b0\u09c1\u09a8");
                okButton.setText("\u09ac\u09a8\u09cd\u09a7");
            }
            else {
                builder.setTitle("CPC \u09b8\u099a\u09b2 \u0995\u09b0\u09c1\u09a8");
                okButton.setText("\u09b8\u099a\u09b2");
                passwordContainer.setVisibility(View.GONE);
                banglaMessageText.setText("");
            }
            builder.setNegativeButton("\u09a8\u09be",new SettingsDialogClickListener(5));

            // A one-element array acts as a mutable holder, so the listener can store the typed
            // password where this method's local can still reach it.
            String[] enteredPassword = {""};
            AlertDialog dialog = builder.create();

            dialog.show();
            // The click handler is attached to the layout's own OK button after show(). The
            // dialog's built-in positive button is not used, and this argument order selects a
            // different FilterToggleListener constructor overload from the one in
            // showParentLoginDialog.
            okButton.setOnClickListener(new FilterToggleListener(this, dialog,passwordInput,enteredPassword,prefs,banglaMessageText));
        } else {
            startActivity(new Intent(this, AppSettingActivity.class));
        }
    }
    // Password Dialog ::::::::::::::::::::::::::::::end

    public final boolean checkPassword(String input) {
        // Once login_count reaches 4 the method returns false with a toast before trying
        // decryption, so even the correct password is refused until the count is reset elsewhere.
        try {
            SharedPreferences prefs =  getSharedPreferences("ParentPrefs", MODE_PRIVATE);
            int loginCount = prefs.getInt("login_count", 0);
            if (loginCount >= 4) {
                showToast("\u09aa\u09b0\u09aa\u09b0 \u09ea \u09ac\u09be\u09b0 \u09ad\u09c1\u09b2 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09a6\u09c7\u0993\u09df\u09be\u09df \u09b2\u0997\u0987\u09a8 \u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae \u09b2\u0995 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964 Sample Labs (SPL) \u0985\u09cd\u09af\u09be\u09aa \u09a5\u09c7\u0995\u09c7 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09b0\u09bf\u09b8\u09c7\u099f \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964");
                return false;
            }

            String encryptedPassword = prefs.getString("encrypted_password", null);

            if (encryptedPassword != null) {
                String decryptedPassword=PasswordCipher.decrypt(encryptedPassword);
                // A match resets the failure count to 0. apply() writes asynchronously, so the new
                // value is visible to later reads from the same preferences at once, even before
                // it reaches disk.
                if (decryptedPassword.equals(input)) {
                    SharedPreferences.Editor editor = getSharedPreferences("ParentPrefs", MODE_PRIVATE).edit();
                    editor.putInt("login_count", 0);
                    editor.apply();
                    return true;
                }
                else {
                    // Check if the current attempt is different from the last one
                    if (!lastWrongPassword.equals(input)) {
                        // Increment login count if password is different
                        SharedPreferences.Editor editor = getSharedPreferences("ParentPrefs", MODE_PRIVATE).edit();
                        editor.putInt("login_count", loginCount + 1);
                        editor.apply();
                        lastWrongPassword = input; // Store the current wrong password
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a decryption error, shows the message and falls through to
            // false without changing the count. If no password is stored, the method also returns
            // false without counting.
            Toast.makeText(this, "Decryption error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return false;
    }




    /**
     * Status codes: 0 means LogUrlService reports itself running, -1 means the service is not in
     * the enabled-services list, and -2 means it is listed but not running.
     */
    public final void refreshStatus() {
        int status = 0;
        if (!LogUrlService.isRunning) {
            ComponentName serviceComponent = new ComponentName(this, LogUrlService.class);
            // The secure setting is a colon-separated list of flattened component names, and it is
            // null when no service is enabled, which leaves the status at -1.
            String enabledServices = Settings.Secure.getString(getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            status = -1;
            if (enabledServices != null) {
                TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
                splitter.setString(enabledServices);
                // Example: for "x/.A:pkg/.LogUrlService", entry "x/.A" sets -1, then the matching
                // entry sets -2 and the loop breaks. Without the break, a later non-matching entry
                // would reset the status to -1.
                while (splitter.hasNext()) {
                    ComponentName componentName = ComponentName.unflattenFromString(splitter.next());
                     if (componentName != null && componentName.equals(serviceComponent)) {
                        status = -2; // enabled in settings but the service is not running
                        break;
                    } else
                        status = -1;
                }
            }
        }
        if (status == 0) { // accessibility service is running
            statusView.setText("\u0985\u09cd\u09af\u09be\u09aa \u09b0\u09be\u09a8\u09bf\u0982 \u0986\u099b\u09c7  ");
            accessibilityEnabled = true;
            Cursor records = database.rawQuery("Select * from tblChildAppsFilter");

            // Only when the service is running is the stored status read: "1" sets cpcEnabled and
            // starts the filter, anything else clears filterActive. Activation is then re-checked,
            // and the demo label can replace the text.
            if (records.moveToNext()) {
                if (records.getString(2).equals("1")) {
                    cpcEnabled = true;
                    statusView.setText("\u0985\u09cd\u09af\u09be\u09aa \u09b0\u09be\u09a8\u09bf\u0982 \u0986\u099b\u09c7  ");
                    Drawable activeCircle = ContextCompat.getDrawable(this, R.drawable.active_circle);
                    statusView.setCompoundDrawablesWithIntrinsicBounds(activeCircle, null, null, null);
                    LogUrlService.startFilter();
                } else {
                    cpcEnabled = false;
                    Drawable deactiveCircle = ContextCompat.getDrawable(this, R.drawable.deactiv_circle);
                    statusView.setCompoundDrawablesWithIntrinsicBounds(deactiveCircle,null,null, null);
                    statusView.setText("\u0985\u09cd\u09af\u09be\u09aa \u09ac\u09a8\u09cd\u09a7 \u0986\u099b\u09c7  ");

                    LogUrlService.filterActive = false;
                }
                String dbfile = records.getString(1);
                activated = checkActivation(android.provider.Settings.Secure.getString(this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID), dbfile);
                if (demoMode)
                    statusView.setText("Demo Running (" + demoDaysLeft + ")");
            }

            // This runs after the status branch, so a failed activation overrides the icon and
            // text and leaves filterActive false even if startFilter was just called. With no row
            // present, the activated value left from earlier is used.
            if (!activated) {
                Drawable needActivationIcon = ContextCompat.getDrawable(this, 2131230875);
                statusView.setCompoundDrawablesWithIntrinsicBounds(needActivationIcon,null,null, null);
                statusView.setText("Need Activation ");
                LogUrlService.filterActive = false;
            }
        } else if (status == -1) {
            Drawable deactiveCircle = ContextCompat.getDrawable(this, R.drawable.deactiv_circle);
            statusView.setCompoundDrawablesWithIntrinsicBounds(deactiveCircle,null,null, null);
            statusView.setText("\u0985\u09a8\u09c1\u09ae\u09a4\u09bf\u09b0 \u0985\u09aa\u09c7\u0995\u09cd\u09b7\u09be\u09df!!  ");
            accessibilityEnabled = false;
        } else if (status == -2) {
            Drawable deactiveCircle = ContextCompat.getDrawable(this, R.drawable.deactiv_circle);
            statusView.setCompoundDrawablesWithIntrinsicBounds(deactiveCircle,null,null, null);
            statusView.setText("\u0995\u09bf\u099b\u09c1 \u09b8\u09ae\u09b8\u09cd\u09af\u09be \u09b9\u09df\u09c7\u099b\u09c7 \u0986\u09ac\u09be\u09b0\u09cb \u0985\u09a8\u09c1\u09ae\u09c1\u09a4\u09bf \u09aa\u09cd\u09b0\u09df\u09cb\u099c\u09a8  ");
            accessibilityEnabled = false;

        }
    }

    /**
     * Each log row stores create_date as epoch milliseconds from Date.getTime(), with reported "0"
     * and status "1".
     */
    public final void insertLog(String title) {
        Date date = new Date();
        ContentValues logRecord = new ContentValues();
        logRecord.put("title", title);
        logRecord.put("create_date", date.getTime());
        logRecord.put("reported", "0");
        logRecord.put("status", "1");
        database.insertRowChecked("tblChildAppsFilterLog", logRecord);
    }

    // The decrypted key is either the full-activation marker or the install time of a 7-day demo
    public final boolean checkActivation(String key, String enc) {
        boolean ret = false;

        try {
            // The key argument decrypts the stored blob. If the result equals the fixed constant,
            // the method returns true and leaves demoMode and demoDaysLeft unchanged.
            String timeSt = PasswordHasher.decrypt(key, enc);
            if (!timeSt.equals("10208421")) {  // not fully activated
                long timeFromServer = Long.parseLong(timeSt);
                // Otherwise the text is parsed as a number, and any value not above the same
                // constant is rejected.
                if (timeFromServer <= Long.parseLong("10208421")) {
                    return ret;
                }
                Date date = new Date();

                demoDaysLeft = 0;
                // 7 * 24 * 60 * 60 * 1000 = 604,800,000, which fits in an int before it is added
                // to the long, so no overflow occurs.
                timeFromServer += (7 * 24 * 60 * 60 * 1000);   // 7 days
                if (timeFromServer < date.getTime()) {
                    return ret;
                }
                demoMode = true;


                // Days are rounded down, then one is added. Example: 216,000,000 ms left (2.5
                // days) / 86,400,000 = 2, so the label shows 3. A demo with less than a day left
                // still shows 1.
                demoDaysLeft = (int) ((timeFromServer - date.getTime()) / (24 * 60 * 60 * 1000));
                demoDaysLeft += 1;
            }
            ret = true;
        } catch (GeneralSecurityException ignored) {
        }
        return ret;
    }

    public final void showToast(String message) {
        // Built on the application context with an inflated custom layout, so the message shows in
        // that layout's printString view rather than in the default toast style.
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.custom_toast_layout, null);

        TextView messageView = toastView.findViewById(R.id.printString);
        messageView.setText(message);
        toast.setView(toastView);
        toast.show();
    }

    public final void triggerSync() {
        // Only a static flag is set; nothing here waits for or checks the sync.
        LogUrlService.syncRequested = true;
    }

    /**
     * Works like showPasswordDialog but always shows the password field and uses a fixed title.
     * This argument order selects the other FilterToggleListener overload, and without a saved
     * password AppSettingActivity opens instead.
     */
    public final void showParentLoginDialog() {
        SharedPreferences prefs = getSharedPreferences("ParentPrefs", MODE_PRIVATE);
        int loginCount = prefs.getInt("login_count", 0);
        String savedPassword = prefs.getString("encrypted_password", null);
        if (savedPassword!=null) {
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle("\u0985\u09ad\u09bf\u09ad\u09be\u09ac\u0995 \u09af\u09be\u099a\u09be\u0987\u0995\u09b0\u09a3");

            View dialogView = getLayoutInflater().inflate(R.layout.confirm_password_layout, null);
            builder.setView(dialogView);
            Button okButton = dialogView.findViewById(R.id.okButton);

            AppCompatEditText passwordInput = dialogView.findViewById(R.id.passwordInput);
            TextView banglaMessageText = dialogView.findViewById(R.id.infoTextView);

            if (loginCount >= 4) {
                banglaMessageText.setText("\u09aa\u09b0\u09aa\u09b0 \u09ea \u09ac\u09be\u09b0 \u09ad\u09c1\u09b2 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09a6\u09c7\u0993\u09df\u09be\u09df \u09b2\u0997\u0987\u09a8 \u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae \u09b2\u0995 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964 Sample Labs (SPL) \u0985\u09cd\u09af\u09be\u09aa \u09a5\u09c7\u0995\u09c7 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09b0\u09bf\u09b8\u09c7\u099f \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964");
            } else if (loginCount > 0) {
                String attemptsMessage = loginCount + " \u09ac\u09be\u09b0 \u09ad\u09c1\u09b2 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09a6\u09bf\u09df\u09c7\u099b\u09c7\u09a8\u0964 \u09b8\u09b0\u09cd\u09ac\u09cb\u099a\u09cd\u099a 4 \u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964 \u09aa\u09b0\u09ac\u09b0\u09cd\u09a4\u09c0\u09a4\u09c7 \u09b2\u0997\u0987\u09a8 \u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae \u09b2\u0995 \u09b9\u09df\u09c7 \u09af\u09be\u09ac\u09c7\u0964";
                banglaMessageText.setText(attemptsMessage);
            } else
                banglaMessageText.setText("");

            builder.setNegativeButton("\u09ac\u09be\u09a4\u09bf\u09b2",new SettingsDialogClickListener(5));
            String[] enteredPassword = {""};
            AlertDialog dialog = builder.create();
            dialog.show();
            okButton.setOnClickListener(new FilterToggleListener(this,passwordInput,enteredPassword,dialog,prefs,banglaMessageText));
        } else {
            startActivity(new Intent(this, AppSettingActivity.class));
        }
    }
}

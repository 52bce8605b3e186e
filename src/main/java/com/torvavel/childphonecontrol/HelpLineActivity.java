/*
 * Shows a help screen whose instruction text is built from the Android version and the device
 * manufacturer. The screen also hands three text views to HelpLineClickListener with codes 1 to 3
 * and makes four link views tappable. onCreate reads the shared MyApplication state and opens a
 * ChildAppsDbHelper, which onDestroy closes. It also clears the parent unlock once it is at least
 * 20 minutes old. logFilterEvent writes through that helper, so it only works between onCreate and
 * onDestroy. verifyPasswordForAccess opens a password dialog only while the app is locked and a
 * stored password exists, and showToast renders messages in a custom layout.
 */
package com.torvavel.childphonecontrol;

import app.listeners.ChildAppsDbHelper;
import app.listeners.DialogOptionListener;
import app.listeners.HelpLineClickListener;
import app.listeners.SettingsActionClickListener;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import java.util.Date;
import java.util.Objects;

import util.DbQueryHelper;

/**
 * Members are public so the click listeners, which are given this activity, can reach the views,
 * the helper and the methods below.
 */
public class HelpLineActivity extends AppCompatActivity {

    /**
     * Null until onCreate creates it and closed in onDestroy; logFilterEvent depends on it being
     * open.
     */
    public ChildAppsDbHelper dbHelper;
    /**
     * Reset to 0 on every onCreate, so any count kept in it starts over each time the screen is
     * created.
     */
    public int clickCount = 0;
    public TextView headerText, subtitleText, contactText, instructionsText;
    /**
     * The single application object, so its unlocked and unlockTime values are the same ones every
     * other screen and the worker see.
     */
    public MyApplication app;

    // OEM autostart / battery manager screens
    public static final Intent[] launchIntents = new Intent[]{
            DbQueryHelper.withComponent("com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity", new Intent()),  // Xiaomi/MIUI
            DbQueryHelper.withComponent("com.letv.android.letvsafe",
                    "com.letv.android.letvsafe.AutobootManageActivity", new Intent()),            // LeEco
            DbQueryHelper.withComponent("com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity", new Intent()), // Huawei
            DbQueryHelper.withComponent("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity", new Intent()),   // Huawei
            DbQueryHelper.withComponent("com.huawei.systemmanager",
                    "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity", new Intent()), // Huawei
            DbQueryHelper.withComponent("com.coloros.safecenter",
                    "com.coloros.safecenter.permission.startup.StartupAppListActivity", new Intent()),  // Oppo/ColorOS
            DbQueryHelper.withComponent("com.coloros.safecenter",
                    "com.coloros.safecenter.startupapp.StartupAppListActivity", new Intent()),    // Oppo/ColorOS
            DbQueryHelper.withComponent("com.oppo.safe",
                    "com.oppo.safe.permission.startup.StartupAppListActivity", new Intent()),     // Oppo
            DbQueryHelper.withComponent("com.iqoo.secure",
                    "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity", new Intent()),       // Vivo
            DbQueryHelper.withComponent("com.iqoo.secure",
                    "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager", new Intent()),           // Vivo
            DbQueryHelper.withComponent("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.BgStartUpManagerActivity", new Intent()), // Vivo
            DbQueryHelper.withComponent("com.samsung.android.lool",
                    "com.samsung.android.sm.ui.battery.BatteryActivity", new Intent()),           // Samsung
            DbQueryHelper.withComponent("com.samsung.android.sm",
                    "com.samsung.android.sm.ui.battery.BatteryActivity", new Intent()),           // Samsung
            DbQueryHelper.withComponent("com.htc.pitroad",
                    "com.htc.pitroad.landingpage.activity.LandingPageActivity", new Intent()),     // HTC
            DbQueryHelper.withComponent("com.asus.mobilemanager",
                    "com.asus.mobilemanager.MainActivity", new Intent()),                         // Asus
            DbQueryHelper.withComponent("com.coloros.safecenter",
                    "com.coloros.safecenter.permission.startup.FakeActivity", new Intent()),
            DbQueryHelper.withComponent("com.coloros.safecenter",
                    "com.coloros.safecenter.permission.startupapp.StartupAppListActivity", new Intent()),
            DbQueryHelper.withComponent("com.coloros.safecenter",
                    "com.coloros.safecenter.permission.startupmanager.StartupAppListActivity", new Intent()),
            DbQueryHelper.withComponent("com.coloros.safe",
                    "com.coloros.safe.permission.startup.StartupAppListActivity", new Intent()),
            DbQueryHelper.withComponent("com.coloros.safe",
                    "com.coloros.safe.permission.startupapp.StartupAppListActivity", new Intent()),
            DbQueryHelper.withComponent("com.coloros.safe",
                    "com.coloros.safe.permission.startupmanager.StartupAppListActivity", new Intent()),
            DbQueryHelper.withComponent("com.coloros.safecenter",
                    "com.coloros.safecenter.permission.startsettings", new Intent()),
            DbQueryHelper.withComponent("com.coloros.safecenter",
                    "com.coloros.safecenter.permission.startupapp.startupmanager", new Intent()),
            DbQueryHelper.withComponent("com.coloros.safecenter",
                    "com.coloros.safecenter.permission.startupmanager.startupActivity", new Intent()),
            DbQueryHelper.withComponent("com.coloros.safecenter",
                    "com.coloros.safecenter.permission.startup.startupapp.startupmanager", new Intent()),
            DbQueryHelper.withComponent("com.coloros.safecenter",
                    "com.coloros.privacypermissionsentry.PermissionTopActivity.Startupmanager", new Intent()),
            DbQueryHelper.withComponent("com.coloros.safecenter",
                    "com.coloros.privacypermissionsentry.PermissionTopActivity", new Intent()),
            DbQueryHelper.withComponent("com.coloros.safecenter",
                    "com.coloros.safecenter.FakeActivity", new Intent()),
            DbQueryHelper.withComponent("com.transsion.phonemaster",
                    "com.transsion.phonemaster.autorunmanager.AutoRunManagerActivity", new Intent()),                // Infinix/Tecno
            DbQueryHelper.withComponent("com.meizu.safe",
                    "com.meizu.safe.SecurityMainActivity", new Intent()),                                           // Meizu
            DbQueryHelper.withComponent("com.amigo.powerkeeper",
                    "com.amigo.powerkeeper.ui.PowerKeeperActivity", new Intent()),
            DbQueryHelper.withComponent("com.asus.mobilemanager",
                    "com.asus.mobilemanager.entry.FunctionActivity", new Intent())
                    .setData(Uri.parse("mobilemanager://function/entry/AutoStart")),                              // Asus
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_line);

        Toolbar toolbar = findViewById(R.id.toolbarHelpLine);
        toolbar.setTitle("\u09b9\u09c7\u09b2\u09cd\u09aa \u09b2\u09be\u0987\u09a8");
        setSupportActionBar(toolbar);
        // requireNonNull throws if the theme supplies no action bar; past that check the next line
        // can call the bar without its own null test.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Set navigation click listener to handle back navigation
        toolbar.setNavigationOnClickListener(v -> finish());

        headerText = findViewById(R.id.headerText);
        subtitleText = findViewById(R.id.subtitleText);
        contactText = findViewById(R.id.contactText);
        // These three are the views given click listeners below, with one listener code each.
        instructionsText = findViewById(R.id.instructionsText);

        // Build the settings instructions based on the device manufacturer

        String instructions;
        // On Android 13 (TIRAMISU) and later, the path that allows restricted settings follows the
        // leading text; older versions get the same leading text without that path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            instructions = "\u09ae\u09cd\u09af\u09be\u09a8\u09c1\u09af\u09bc\u09be\u09b2 \u09b8\u09c7\u099f\u09bf\u0982\u09b8 \u09aa\u09be\u09a5:\n" +
                    "Settings >Apps >Manage apps >CPC > App info >Allow restricted settings(On)";
        } else {
            instructions = "\u09ae\u09cd\u09af\u09be\u09a8\u09c1\u09af\u09bc\u09be\u09b2 \u09b8\u09c7\u099f\u09bf\u0982\u09b8 \u09aa\u09be\u09a5:";
        }

        // Each branch below compares case-insensitively, so a manufacturer value in any letter
        // case matches. Only the first matching branch appends, and an unlisted maker falls to the
        // final else text.
        String manufacturer = Build.MANUFACTURER;

        if (manufacturer.equalsIgnoreCase("vivo")) {
            // Every appended block starts with a newline, so the manufacturer lines always begin
            // below the leading text whichever version branch ran.
            instructions += "\nAutostart: Settings >Apps >Manage apps > Background autostart > CPC(On) \n" +
                    "Battery optimised: Settings >Battery > High background power consumption > CPC(On)";
        } else if (manufacturer.equalsIgnoreCase("oneplus")) {
            instructions += "\nAutostart: Settings >Apps >Auto launch > CPC(Auto launch in background allowed)\n" +
                    "Battery optimised: Settings >Battery > Advanced settings > Optimize battery use >CPC(Don't optimize )";
        } else if (manufacturer.equalsIgnoreCase("tecno")) {
            instructions += "\nAutostart:Settings > App management>Auto-start management>CPC(on) \n" +
                    "Battery optimised: ";
        } else if (manufacturer.equalsIgnoreCase("oppo")) {
            instructions += "\nAutostart:Settings >battery >App battery management>CPC>allow background activity>Allow auto launch \n" +
                    "Battery optimised: ";
        } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
            instructions += "\nAutostart: Settings >Apps >Manage apps > Background autostart > CPC(On)\n" +
                    "Battery optimised: Settings >Apps >Manage apps >CPC > App info >Battery saver >No restriction(CPC) \n" +
                    "Notifications: Settings >Apps >Manage apps >CPC > App info >Notifications(On) ";
        } else if (manufacturer.equalsIgnoreCase("realme")) {
            instructions += "\nAutostart: Settings>Apps>App management>CPC>Battery usage>Allow auto launch, Settings>Apps>App management>CPC>Battery usage>Allow background activity \n" +
                    "Battery optimised: Settings>Battery>Advanced settings>Optimize battery use> CPC>Don't optimize";
        } else if (manufacturer.equalsIgnoreCase("samsung")) {
            instructions += "\nAutostart: \n" +
                    "Battery optimised: Settings>Apps>CPC>Battery>Unrestricted \n" +
                    "Notifications: Settings>Apps>CPC>Notifications(Allowed)";
        } else if (manufacturer.equalsIgnoreCase("infinix")) {
            instructions += "\nAutostart: Settings>App management>App Launch>CPC(Allowed)\n" +
                    "Battery optimised: Settings>App management>App settings>All apps>CPC>Battery>Background restriction>App can use battery in background";
        } else {
            instructions += "\nAutostart: Settings >Apps >Manage apps > Background autostart > CPC(On) \n" +
                    "Battery optimised: Go to Settings > Battery > Battery Optimization and ensure your app is not optimized/No restriction.";
        }

        // The finished string is set once; it does not change while the screen is open.
        instructionsText.setText(instructions);

        // Each view gets its own listener instance with this activity and a distinct code (1
        // header, 2 subtitle, 3 contact), so the listener can tell the three taps apart.
        headerText.setOnClickListener(new HelpLineClickListener(this, 1));

        subtitleText.setOnClickListener(new HelpLineClickListener(this, 2));

        contactText.setOnClickListener(new HelpLineClickListener(this, 3));

        // Make the links in these text views clickable
        TextView linkOne = findViewById(R.id.linkOne);
        // LinkMovementMethod makes link spans in the text respond to taps; without it the links
        // are drawn but tapping does nothing. The same is done for each of the four link views.
        linkOne.setMovementMethod(LinkMovementMethod.getInstance());

        TextView linkTwo = findViewById(R.id.linkTwo);
        linkTwo.setMovementMethod(LinkMovementMethod.getInstance());

        TextView linkThree = findViewById(R.id.linkThree);
        linkThree.setMovementMethod(LinkMovementMethod.getInstance());

        TextView linkFour = findViewById(R.id.linkFour);
        linkFour.setMovementMethod(LinkMovementMethod.getInstance());

        // The cast requires the application object to be a MyApplication; any other Application
        // class would throw ClassCastException here.
        app = (MyApplication) getApplicationContext();
        clickCount = 0;
        dbHelper = new ChildAppsDbHelper(this);
        Date date = new Date();
        // Parent unlock expires after 20 minutes
        if (app.unlocked && (date.getTime() - app.unlockTime >= 20 * 60 * 1000)) {
            app.unlocked = false;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that stopped before the helper was created.
        if (dbHelper != null) dbHelper.close();
    }

    /**
     * Writes one log row stamped with the current time in epoch milliseconds, with reported "0"
     * and status "1" stored as strings. This is the same row shape MyWork.logEvent writes.
     */
    public final void logFilterEvent(String msg) {
        Date date = new Date();
        ContentValues values = new ContentValues();
        values.put("title", msg);
        values.put("create_date", date.getTime());
        values.put("reported", "0");
        values.put("status", "1");
        dbHelper.insertRowChecked("tblChildAppsFilterLog", values);
    }

    /**
     * Does nothing while the app is unlocked. Otherwise it reads the stored password from
     * ParentPrefs. If one exists, it shows a dialog the user cannot dismiss by back press or
     * outside touch; if none exists, it shows a toast instead.
     */
    public final void verifyPasswordForAccess() {
        if (!app.unlocked) {
            String savedHashedPassword = getSharedPreferences("ParentPrefs", MODE_PRIVATE)
                    .getString("encrypted_password", null);
            if (savedHashedPassword != null) {
                // Ask password for verification
                AlertDialog.Builder passwordBuilder = new AlertDialog.Builder(this);
                passwordBuilder.setTitle("\u0985\u09ad\u09bf\u09ad\u09be\u09ac\u0995 \u09af\u09be\u099a\u09be\u0987\u0995\u09b0\u09a3");
                LayoutInflater inflater = getLayoutInflater();
                // The layout is inflated with no parent because the dialog supplies its container
                // through setView.
                View dialogView = inflater.inflate(R.layout.password_dialog, null);
                passwordBuilder.setView(dialogView);
                // The verify button belongs to the inflated layout, not to the dialog, so tapping
                // it does not close the dialog by itself; closing is left to its listener.
                Button buttonVerify = dialogView.findViewById(R.id.buttonVerify);
                AppCompatEditText editTextChildPass = dialogView.findViewById(R.id.editTextChildPass);
                passwordBuilder.setNegativeButton("\u09ac\u09be\u09a4\u09bf\u09b2", new DialogOptionListener(1));
                Dialog passwordDialog = passwordBuilder.create();
                passwordDialog.show();
                // Calling these after show still applies them; with both set, the only ways out
                // are the verify button's listener and the negative button.
                passwordDialog.setCancelable(false);
                passwordDialog.setCanceledOnTouchOutside(false);
                // The listener receives the input field and the dialog along with mode 2, so it
                // can read the typed text and act on the dialog itself.
                buttonVerify.setOnClickListener(new SettingsActionClickListener(this, editTextChildPass, passwordDialog, 2));
            } else {
                showToast("\u0985\u09ad\u09bf\u09ad\u09be\u09ac\u0995 \u0996\u09c1\u0981\u099c\u09c7 \u09aa\u09be\u0993\u09af\u09bc\u09be \u09af\u09be\u09af\u09bc\u09a8\u09bf\u0964");
            }
        }
    }

    /**
     * Builds a short toast whose view is inflated from custom_toast instead of the default toast
     * view. It uses the application context, so the toast does not hold this activity.
     */
    public final void showToast(String message) {

        // Create a Toast
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT); // Duration for the Toast

        // Inflate  layout of the custom Toast
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, since the toast itself hosts the view.
        View layout = inflater.inflate(R.layout.custom_toast, null);

        // Get the TextView from the custom layout
        TextView tvToastMessage = layout.findViewById(R.id.tvToastMessage);

        // Set the message
        tvToastMessage.setText(message);

        // Set the layout as the Toast's view
        toast.setView(layout);

        // Show the Toast
        toast.show();
    }

}

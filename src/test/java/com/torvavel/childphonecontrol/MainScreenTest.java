/*
 * Exercises MainActivity end to end under Robolectric: launch from the splash screen, the options
 * menu, the parent login and its lockout, the accessibility status entry with its activation and
 * on/off dialogs, and the device-admin uninstall protection. setUp resets LogUrlService's static
 * flags, fixes the device's ANDROID_ID and grants overlay drawing. Each test then launches its own
 * activity through launch() or a built controller. setParentPassword stores the parent password,
 * encrypted, in ParentPrefs. Tests drive dialogs by view id, read the newest dialog, toast or
 * started intent, and query the activity's database to check what was written.
 */
package com.torvavel.childphonecontrol;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import crypto.PasswordHasher;
import security.PasswordCipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: start, options menu, parent login, settings entry, uninstall protection. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    // Status texts as MainActivity.refreshStatus writes them.
    static final String NOT_ENABLED = "\u0985\u09a8\u09c1\u09ae\u09a4\u09bf\u09b0 \u0985\u09aa\u09c7\u0995\u09cd\u09b7\u09be\u09df!!  ";
    /**
     * Each status constant keeps the trailing spaces the status view shows, because the checks
     * compare whole strings.
     */
    static final String NOT_RUNNING = "\u0995\u09bf\u099b\u09c1 \u09b8\u09ae\u09b8\u09cd\u09af\u09be \u09b9\u09df\u09c7\u099b\u09c7 \u0986\u09ac\u09be\u09b0\u09cb \u0985\u09a8\u09c1\u09ae\u09c1\u09a4\u09bf \u09aa\u09cd\u09b0\u09df\u09cb\u099c\u09a8  ";
    static final String RUNNING = "\u0985\u09cd\u09af\u09be\u09aa \u09b0\u09be\u09a8\u09bf\u0982 \u0986\u099b\u09c7  ";
    static final String STOPPED = "\u0985\u09cd\u09af\u09be\u09aa \u09ac\u09a8\u09cd\u09a7 \u0986\u099b\u09c7  ";
    /**
     * The title of the log row written by the first launch.
     */
    static final String INSTALL_LOG = "\u099a\u09be\u0987\u09b2\u09cd\u09a1 \u09ab\u09cb\u09a8 \u0995\u09a8\u09cd\u099f\u09cd\u09b0\u09cb\u09b2 \u0987\u09a8\u09b8\u09cd\u099f\u09b2 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7";
    /** "4 wrong passwords in a row locked the login", the start of every lockout text. */
    static final String LOCKED = "\u09aa\u09b0\u09aa\u09b0 \u09ea \u09ac\u09be\u09b0 \u09ad\u09c1\u09b2";
    /**
     * Differs from "1234", the password the lock screen takes before one is set, so the tests can
     * tell the two apart.
     */
    static final String PASSWORD = "5678";

    /**
     * The same application context the activity uses, so preferences and settings written here are
     * the ones it reads.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Kept so that tests can pause and resume the same activity after launch().
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // These flags are static, so each test resets them and starts with the service flags off.
        LogUrlService.isRunning = false;
        LogUrlService.filterActive = false;
        LogUrlService.adminActive = false;
        LogUrlService.syncRequested = false;
        // A fixed ANDROID_ID keeps activation keys, which are encrypted with it, the same on every
        // run.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21d4e6b708");
        // Overlay drawing counts as granted at launch.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.setupContentProvider(InitializationProvider.class, "com.torvavel.childphonecontrol.androidx-startup");
    }

    private MainActivity launch() {
        // setup() runs create, start and resume. The controller is stored for later
        // pause().resume() calls.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Stores the parent password as AppSettingActivity's first run does (PasswordSaveListener). */
    private void setParentPassword() throws Exception {
        PasswordCipher.init();
        // commit() writes synchronously, so a dialog opened next reads the new password.
        prefs().edit().putString("encrypted_password", PasswordCipher.encrypt(PASSWORD)).commit();
    }

    private SharedPreferences prefs() {
        return ctx.getSharedPreferences("ParentPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Casts to the androidx AlertDialog, so every dialog read through this helper must be one.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the login / on-off dialog's password field and presses its OK button. */
    private static void enter(AlertDialog d, String password) {
        ((EditText) d.findViewById(R.id.passwordInput)).setText(password);
        d.findViewById(R.id.okButton).performClick();
    }

    private static String text(AlertDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** MainActivity.showToast's custom toast. */
    private static String appToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.printString)).getText().toString();
    }

    /**
     * Returns the first column of the first row. An empty result fails with the SQL as its
     * message.
     */
    private static String first(MainActivity m, String sql) {
        try (Cursor c = m.database.rawQuery(sql)) {
            assertTrue(sql, c.moveToFirst());
            return c.getString(0);
        }
    }

    private static int count(MainActivity m, String table) {
        // count(*) always yields one row, so first() cannot fail here.
        return Integer.parseInt(first(m, "select count(*) from " + table));
    }

    private static Intent next(Activity a) {
        // Takes the next started intent off the queue. Failing on null turns a missing start into
        // a clear failure instead of a later NullPointerException.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("no activity started", i);
        return i;
    }

    // Start
    @Test
    public void splashOpensMainWhichSeedsRowsStartsWorkAndShowsStatus() throws Exception {
        ActivityController<SplashActivity> splashController = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = splashController.get();
        // The splash screen starts MainActivity as soon as it is set up.
        Intent toMain = next(splash);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // Pausing the splash makes it start PasswordActivity next.
        splashController.pause();
        Intent toLock = next(splash);
        assertEquals(PasswordActivity.class.getName(), toLock.getComponent().getClassName());
        PasswordActivity lock = Robolectric.buildActivity(PasswordActivity.class, toLock).setup().get();
        // With no parent password stored, "4321" is refused and the activity keeps running, while
        // "1234" finishes it.
        lock.passwordInput.setText("4321");
        lock.findViewById(R.id.loginButton).performClick();
        assertFalse(lock.isFinishing());
        lock.passwordInput.setText("1234");
        lock.findViewById(R.id.loginButton).performClick();
        assertTrue(lock.isFinishing());
        // Once the parent has set a password, it alone opens the lock.
        setParentPassword();
        // A new lock screen from the same intent reads the stored password, so "1234" no longer
        // opens it.
        lock = Robolectric.buildActivity(PasswordActivity.class, toLock).setup().get();
        lock.passwordInput.setText("1234");
        lock.findViewById(R.id.loginButton).performClick();
        assertFalse(lock.isFinishing());
        lock.passwordInput.setText(PASSWORD);
        lock.findViewById(R.id.loginButton).performClick();
        assertTrue(lock.isFinishing());
        // Removing the password puts the main screen's launch back in the no-password state.
        prefs().edit().remove("encrypted_password").commit();

        // WorkManager's singleton outlives a test: clear the unique work so only this launch can enqueue it.
        WorkManager.getInstance(ctx).cancelUniqueWork("MyWork").getResult().get(20, TimeUnit.SECONDS);
        // Built from the splash's own intent, so MainActivity starts the way the splash starts it.
        controller = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        MainActivity main = controller.get();
        // The first launch seeds one row in each settings table, with the filter status off ("0"),
        // and logs the install title.
        assertEquals("0", first(main, "select status from tblChildAppsFilter"));
        for (String table : new String[]{"tblChildAppsFilter", "tblBlockYoutubeShort", "tblOnScreenTime", "tblSleepingTime", "tblContinuesUseLimit"})
            assertEquals(table, 1, count(main, table));
        assertEquals(INSTALL_LOG, first(main, "select title from tblChildAppsFilterLog"));
        // Exactly one MyWork entry, not yet finished, shows that this launch enqueued the work
        // once.
        List<WorkInfo> work = WorkManager.getInstance(main).getWorkInfosForUniqueWork("MyWork").get(20, TimeUnit.SECONDS);
        assertEquals(1, work.size());
        assertFalse(work.get(0).getState().isFinished());

        // No accessibility service is enabled yet, so the status reads NOT_ENABLED.
        assertEquals(NOT_ENABLED, main.statusView.getText().toString());
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other.app/.Service:" + new ComponentName(main, LogUrlService.class).flattenToString());
        // The enabled-services list names another app's service first, separated by a colon.
        // Pausing and resuming reruns the status check, which now finds this app's service;
        // isRunning is still false, which gives NOT_RUNNING.
        controller.pause().resume();
        assertEquals(NOT_RUNNING, main.statusView.getText().toString());
        LogUrlService.isRunning = true;
        controller.pause().resume();
        // Running but not activated gives this English text and sets accessibilityEnabled.
        assertEquals("Need Activation ", main.statusView.getText().toString());
        assertTrue(main.accessibilityEnabled);
    }

    // Options menu
    @Test
    public void optionsMenuSyncsClearsHistoryAfterLoginOpensAboutAndExits() throws Exception {
        MainActivity main = launch();
        // Sync only sets the service's static flag and shows the app's own toast.
        shadowOf(main).clickMenuItem(R.id.action_sync);
        assertTrue(LogUrlService.syncRequested);
        assertEquals("Update Sync Successfully.", appToast());

        setParentPassword();
        // One usage-log row, to be cleared later.
        main.database.execute("insert into tblAppUseLog (use_app_id, duration, create_date, status) values (1, 60000, 0, '1')");
        // The first press asks for the password. Logging in does not clear the history, so the row
        // remains.
        shadowOf(main).clickMenuItem(R.id.action_params);
        AlertDialog login = latestDialog();
        enter(login, PASSWORD);
        assertFalse(login.isShowing());
        assertEquals(1, count(main, "tblAppUseLog"));
        // Now unlocked, the second press skips the login and shows a confirm dialog.
        shadowOf(main).clickMenuItem(R.id.action_params);
        AlertDialog confirm = latestDialog();
        assertNull(confirm.findViewById(R.id.passwordInput));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the deletion started by the positive button run before the count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(main, "tblAppUseLog"));

        shadowOf(main).clickMenuItem(R.id.action_about);
        assertEquals(AboutActivity.class.getName(), next(main).getComponent().getClassName());

        // Exit ends the process with System.exit(0): a security manager turns that into an exception here.
        SecurityManager previous = System.getSecurityManager();
        // Every permission check passes, so the manager blocks only the exit.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkPermission(Permission perm, Object context) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            // If the click returns normally, exit was never called.
            shadowOf(main).clickMenuItem(R.id.action_exit);
            fail("Exit did not end the process");
        } catch (RuntimeException e) {
            // The SecurityException may arrive wrapped by the click's dispatch, so the loop walks
            // the cause chain down to it.
            Throwable t = e;
            while (!(t instanceof SecurityException) && t.getCause() != null) t = t.getCause();
            assertEquals("exit 0", t.getMessage());
        } finally {
            // Restored in finally so that the exit-blocking manager never outlives this test.
            System.setSecurityManager(previous);
        }
        // The unlock was cleared and finish was requested before exit threw.
        assertFalse(main.app.unlocked);
        assertTrue(main.isFinishing());
    }

    // Parent login
    @Test
    public void parentLoginCountsAWrongPasswordAndTheRightOneUnlocks() throws Exception {
        MainActivity main = launch();
        setParentPassword();
        // LandingPage is gated, so while locked it opens the login dialog.
        main.findViewById(R.id.LandingPage).performClick();
        AlertDialog login = latestDialog();
        // A wrong password raises login_count in preferences to 1, and the info text starts with
        // the attempt count. The dialog stays open.
        enter(login, "0000");
        assertEquals(1, prefs().getInt("login_count", 0));
        assertTrue(text(login, R.id.infoTextView).startsWith("1 \u09ac\u09be\u09b0"));
        assertFalse(main.app.unlocked);
        assertTrue(login.isShowing());
        // The right password unlocks, resets login_count to 0 and closes the dialog; the same
        // button then starts its screen directly.
        enter(login, PASSWORD);
        assertTrue(main.app.unlocked);
        assertEquals(0, prefs().getInt("login_count", -1));
        assertFalse(login.isShowing());
        main.findViewById(R.id.LandingPage).performClick();
        assertEquals(HostNameSetupActivity.class.getName(), next(main).getComponent().getClassName());
    }

    // Settings entry, without the accessibility service
    @Test
    public void settingsEntryWithoutServiceAsksPermissionThenShowsPhoneSettings() {
        MainActivity main = launch();
        // With the service not enabled, tapping the status opens the permission dialog.
        main.statusView.performClick();
        AlertDialog permission = latestDialog();
        ((CheckBox) permission.findViewById(R.id.activactivation_privacy_checkbox_id)).setChecked(true);
        // With the privacy box ticked, the button closes the dialog, opens the system
        // accessibility settings, sets the filter status to 1 and sets workEnabled.
        permission.findViewById(R.id.Acttivation_cancel_id).performClick();
        assertFalse(permission.isShowing());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next(main).getAction());
        assertEquals("1", first(main, "select status from tblChildAppsFilter"));
        assertTrue(main.app.workEnabled);

        // A second dialog with phone-specific settings is then showing.
        AlertDialog phone = latestDialog();
        ComponentName autostart = MainActivity.autoStartIntents[0].getComponent();
        // Registering the first autostart component lets it resolve, so settingsOne starts exactly
        // that component.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(autostart);
        phone.findViewById(R.id.settingsOne).performClick();
        assertEquals(autostart, next(main).getComponent());
        phone.findViewById(R.id.settingsTwo).performClick();
        // settingsTwo shows an information dialog instead of starting an activity.
        assertTrue(text(latestDialog(), android.R.id.message).startsWith("Android version 13"));
        phone.findViewById(R.id.settingsThree).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next(main).getAction());
        phone.findViewById(R.id.settingsFour).performClick();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, next(main).getAction());
    }

    // Settings entry, service running but not activated
    @Test
    public void settingsEntryNotActivatedShowsActivationDialogWithDownloadLink() {
        MainActivity main = launch();
        // Running but not activated; the resume below refreshes that state.
        LogUrlService.isRunning = true;
        controller.pause().resume();
        main.statusView.performClick();
        AlertDialog activation = latestDialog();
        Button activate = activation.findViewById(R.id.Acttivation_cancel_id);
        assertEquals("Activate", activate.getText().toString());
        ((CheckBox) activation.findViewById(R.id.activactivation_privacy_checkbox_id)).setChecked(true);
        // With the box ticked, Activate opens the companion download as a VIEW intent and closes
        // the dialog without activating.
        activate.performClick();
        Intent download = next(main);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://downloads.example/apk/companion_app.apk", download.getDataString());
        assertFalse(activation.isShowing());
        assertFalse(main.activated);
    }

    // Settings entry, activated: CPC on needs no password, off needs it
    @Test
    public void settingsEntryActivatedTogglesCpcAndOffNeedsThePassword() throws Exception {
        MainActivity main = launch();
        setParentPassword();
        LogUrlService.isRunning = true;
        controller.pause().resume();
        main.activated = true; // the state after a passed activation check

        main.statusView.performClick();
        AlertDialog on = latestDialog();
        // Turning CPC on hides the password field. OK sets the filter status to 1, sets
        // filterActive and shows RUNNING.
        assertEquals(View.GONE, on.findViewById(R.id.passwordContainer).getVisibility());
        on.findViewById(R.id.okButton).performClick();
        assertEquals("1", first(main, "select status from tblChildAppsFilter"));
        assertTrue(LogUrlService.filterActive);
        assertEquals(RUNNING, main.statusView.getText().toString());

        main.statusView.performClick();
        AlertDialog off = latestDialog();
        // Turning it off needs the password: a wrong one keeps the dialog open and the status at
        // 1.
        enter(off, "0000");
        assertTrue(off.isShowing());
        assertEquals("1", first(main, "select status from tblChildAppsFilter"));
        enter(off, PASSWORD);
        assertFalse(off.isShowing());
        assertEquals("0", first(main, "select status from tblChildAppsFilter"));
        assertFalse(LogUrlService.filterActive);
        assertEquals(STOPPED, main.statusView.getText().toString());
    }

    // Uninstall protection, enabling
    @Test
    public void uninstallProtectionRequestsDeviceAdminAndTurnsGreenOnReturn() throws Exception {
        MainActivity main = launch();
        setParentPassword();
        main.adminStatusView.performClick();
        AlertDialog admin = latestDialog();
        ((CheckBox) admin.findViewById(R.id.checkBoxEnable)).setChecked(true);
        ((EditText) admin.findViewById(R.id.editTextInterval)).setText(PASSWORD);
        // With enable ticked and the parent password in editTextInterval, Save closes the dialog
        // and requests device admin for adminComponent.
        admin.findViewById(R.id.btnSave).performClick();
        assertFalse(admin.isShowing());
        // peek leaves the request queued; receiveResult then delivers RESULT_OK for it, as the
        // system would.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertEquals(main.adminComponent, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        // A successful result turns the label green (#008000) and sets adminActive.
        assertEquals(Color.parseColor("#008000"), main.adminStatusView.getCurrentTextColor());
        assertTrue(LogUrlService.adminActive);
    }

    // Uninstall protection, disabling and the no-password branch
    @Test
    public void uninstallProtectionDisablesWithPasswordAndOpensAppSettingsWithoutOne() throws Exception {
        DevicePolicyManager dpm = (DevicePolicyManager) ctx.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName receiver = new ComponentName(ctx, MyDeviceAdminReceiver.class);
        // The admin is made active before launch, so the launch reads it and sets adminActive.
        shadowOf(dpm).setActiveAdmin(receiver);
        MainActivity main = launch();
        assertTrue(LogUrlService.adminActive);
        // With no parent password yet, tapping the label opens AppSettingActivity instead of a
        // dialog.
        main.adminStatusView.performClick();
        assertEquals(AppSettingActivity.class.getName(), next(main).getComponent().getClassName());

        setParentPassword();
        main.adminStatusView.performClick();
        AlertDialog admin = latestDialog();
        ((CheckBox) admin.findViewById(R.id.checkBoxEnable)).setChecked(true);
        ((EditText) admin.findViewById(R.id.editTextInterval)).setText("0000");
        // A wrong password shows a plain toast and leaves the admin active.
        admin.findViewById(R.id.btnSave).performClick();
        assertEquals("Incorrect password!", ShadowToast.getTextOfLatestToast());
        assertTrue(dpm.isAdminActive(receiver));
        ((EditText) admin.findViewById(R.id.editTextInterval)).setText(PASSWORD);
        // The right password removes the admin, clears adminActive and turns the label red
        // (#911215).
        admin.findViewById(R.id.btnSave).performClick();
        assertFalse(dpm.isAdminActive(receiver));
        assertFalse(LogUrlService.adminActive);
        assertEquals(Color.parseColor("#911215"), main.adminStatusView.getCurrentTextColor());
    }

    // Rule: the seeded key and an expired demo key do not activate
    @Test
    public void activationRefusesSeededAndExpiredKeys() throws Exception {
        MainActivity main = launch();
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The seeded key decrypts with the ANDROID_ID to a fixed value, yet checkActivation still
        // rejects it.
        String seeded = first(main, "select appKey from tblChildAppsFilter");
        assertEquals("10005721", PasswordHasher.decrypt(androidId, seeded));
        assertFalse(main.activated);
        assertFalse(main.checkActivation(androidId, seeded));

        // 8*24*60*60*1000 = 691,200,000 ms. Encrypting a timestamp that old gives a demo key that
        // has expired.
        long eightDaysAgo = new Date().getTime() - 8L * 24 * 60 * 60 * 1000;
        String expired = PasswordHasher.encrypt(androidId, String.valueOf(eightDaysAgo));
        // Status '1' is stored as well, so only the key's age stops the next launch from
        // activating, entering demo mode, or enabling work or the filter.
        main.database.execute("update tblChildAppsFilter set appKey = '" + expired + "', status = '1'");
        // A second activity reads the updated row when it launches.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(again.activated);
        assertFalse(again.demoMode);
        assertFalse(again.app.workEnabled);
        assertFalse(LogUrlService.filterActive);
        // A later launch seeds and logs nothing again.
        assertEquals(1, count(again, "tblChildAppsFilter"));
        assertEquals(1, count(again, "tblOnScreenTime"));
        assertEquals(1, count(again, "tblChildAppsFilterLog"));
    }

    // Rule: wrong passwords are counted and the login locks after 4
    @Test
    public void parentLoginLocksAfterFourWrongPasswords() throws Exception {
        MainActivity main = launch();
        setParentPassword();
        main.findViewById(R.id.xiaoMiAutostartButton).performClick();
        AlertDialog login = latestDialog();
        // Four wrong passwords bring login_count to 4, and the info text switches to the lockout
        // message.
        for (String wrong : new String[]{"1111", "2222", "3333", "4444"}) enter(login, wrong);
        assertEquals(4, prefs().getInt("login_count", 0));
        assertTrue(text(login, R.id.infoTextView).startsWith(LOCKED));
        // Once locked, even the right password is refused and the dialog stays open.
        enter(login, PASSWORD);
        assertFalse(main.app.unlocked);
        assertTrue(login.isShowing());
        login.dismiss();
        // The count is kept in preferences, so a new login dialog opens already locked.
        main.findViewById(R.id.xiaoMiAutostartButton).performClick();
        assertTrue(text(latestDialog(), R.id.infoTextView).startsWith(LOCKED));
    }

    // Rule: an unlock expires after 20 minutes, and a new main screen starts locked
    @Test
    public void unlockExpiresAfterTwentyMinutes() throws Exception {
        MainActivity main = launch();
        setParentPassword();
        long now = new Date().getTime();
        main.app.unlocked = true;
        // 19 minutes old is still inside the window, so the menu item shows the confirm dialog
        // with no password field.
        main.app.unlockTime = now - 19 * 60 * 1000;
        shadowOf(main).clickMenuItem(R.id.action_params);
        assertNull(latestDialog().findViewById(R.id.passwordInput));
        assertTrue(main.app.unlocked);
        latestDialog().dismiss();

        // 20 minutes (1,200,000 ms) counts as expired: the login appears and the flag is cleared.
        main.app.unlockTime = now - 20 * 60 * 1000;
        shadowOf(main).clickMenuItem(R.id.action_params);
        assertNotNull(latestDialog().findViewById(R.id.passwordInput));
        assertFalse(main.app.unlocked);

        main.app.unlocked = true;
        main.app.unlockTime = new Date().getTime();
        // Launching a new main screen clears the unlock in the app state that main.app also refers
        // to.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(main.app.unlocked);
    }
}

/*
 * Robolectric tests that drive the settings, about, features and forgot-password screens through
 * their real dialogs and check what gets stored. The helpers open an activity, take the newest
 * dialog, type into its fields and click, idling the main looper so posted work runs before the
 * asserts. Stored state is read back from the ParentPrefs shared preferences and, through
 * ChildAppsDbHelper, from the tables. Before each test, reset clears the static flags on
 * LogUrlService and the cipher key, so every test starts like a fresh process.
 */
package com.torvavel.childphonecontrol;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.startup.InitializationProvider;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

import app.listeners.ChildAppsDbHelper;
import security.PasswordCipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** App settings, about / app features / forgot-password screens. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    /**
     * Compared with startsWith, because the message goes on after this prefix.
     */
    private static final String LOCKED = "\u09aa\u09b0\u09aa\u09b0 \u09ea \u09ac\u09be\u09b0"; // "4 times in a row"

    @Before
    public void reset() {
        // These statics are not cleared between tests on their own, so one test's filter or change
        // flag could carry into the next.
        LogUrlService.filterActive = false;
        LogUrlService.settingsChanged = false;
        // A new process: the cipher has not been initialised.
        ReflectionHelpers.setStaticField(PasswordCipher.class, "key", null);
    }

    private static AppSettingActivity open() {
        return Robolectric.buildActivity(AppSettingActivity.class).setup().get();
    }

    private static MainActivity startMain() {
        // The androidx startup provider is set up before MainActivity, so its initialisers have
        // run by the time the activity is created.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.torvavel.childphonecontrol.androidx-startup");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        // Idling lets the work the click posted, such as a dismissal or a save, finish before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the settings on first run and saves the password through the setup dialog. */
    private static AppSettingActivity firstRun(String password) {
        AppSettingActivity a = open();
        // With no saved password, opening the settings shows the setup dialog, and it is the
        // newest one.
        Dialog setup = latest();
        type(setup, R.id.etNewPassword, password);
        type(setup, R.id.etConfirmPassword, password);
        click(setup, R.id.btnSavePassword);
        return a;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ParentPrefs", Context.MODE_PRIVATE);
    }

    private static String first(String sql, int column) {
        try (Cursor c = new ChildAppsDbHelper(RuntimeEnvironment.getApplication()).rawQuery(sql)) {
            // Only the first row is read. Columns are indexed from 0 in the order the select star
            // returns them.
            assertTrue(c.moveToNext());
            return c.getString(column);
        }
    }

    private static void clickToolbarBack(AppCompatActivity activity, int toolbarId) {
        ViewGroup toolbar = (Toolbar) activity.findViewById(toolbarId);
        // The toolbar's navigation icon is an ImageButton child, so clicking the image buttons
        // triggers back.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) child.performClick();
        }
    }

    @Test
    public void firstRunSetsPasswordAndUnlocks_laterOpenAsksForIt() {
        AppSettingActivity first = firstRun("abcd");
        assertFalse(latest().isShowing());
        assertTrue(first.app.unlocked);

        // Backdating the unlock stands in for waiting, and it puts the later open outside the
        // unlock window.
        first.app.unlockTime -= 1200000L; // the unlock is 20 minutes old
        AppSettingActivity later = open();
        Dialog login = latest();
        assertTrue(login.isShowing());
        assertFalse(later.app.unlocked);
        type(login, R.id.etInput, "abcd");
        click(login, R.id.btnLogin);
        assertTrue(later.app.unlocked);
        assertFalse(login.isShowing());
    }

    @Test
    public void firstRunPassword_lengthConfirmEncryptedAndCancel() throws Exception {
        AppSettingActivity cancelled = open();
        // Cancelling the first-run setup finishes the activity instead of leaving the settings
        // open.
        click(latest(), R.id.btnCancelPassword);
        assertTrue(cancelled.isFinishing());

        AppSettingActivity a = open();
        Dialog setup = latest();
        // A three-character password stores nothing, so four is the shortest length this test sees
        // accepted.
        type(setup, R.id.etNewPassword, "abc");
        type(setup, R.id.etConfirmPassword, "abc");
        click(setup, R.id.btnSavePassword);
        assertNull(prefs().getString("encrypted_password", null));

        type(setup, R.id.etNewPassword, "abcd");
        type(setup, R.id.etConfirmPassword, "abce");
        click(setup, R.id.btnSavePassword);
        assertNull(prefs().getString("encrypted_password", null));
        // A mismatched confirmation also stores nothing, keeps the dialog up and leaves the app
        // locked, so the entry can be corrected in place.
        assertTrue(setup.isShowing());
        assertFalse(a.app.unlocked);

        type(setup, R.id.etConfirmPassword, "abcd");
        click(setup, R.id.btnSavePassword);
        String stored = prefs().getString("encrypted_password", null);
        // Every stored preference is checked, not just the password key, so the plain text appears
        // under no key.
        for (Object value : prefs().getAll().values()) {
            assertFalse(String.valueOf(value).contains("abcd"));
        }
        // Clearing the key again shows the stored value decrypts with a key rebuilt from scratch,
        // as it would in a later process.
        ReflectionHelpers.setStaticField(PasswordCipher.class, "key", null);
        assertEquals("abcd", PasswordCipher.decrypt(stored));
    }

    @Test
    public void savedPasswordIsAcceptedByMainActivityInANewProcess() {
        firstRun("abcd");
        ReflectionHelpers.setStaticField(PasswordCipher.class, "key", null);
        MainActivity main = startMain();
        // A wrong password raises login_count to 1, and the right one resets it to 0.
        assertFalse(main.checkPassword("wxyz"));
        assertEquals(1, prefs().getInt("login_count", 0));
        assertTrue(main.checkPassword("abcd"));
        assertEquals(0, prefs().getInt("login_count", 0));
    }

    @Test
    public void laterOpen_wrongPasswordsCountedThenLockout_cancelCloses() {
        // Relocking after the first run makes the next open show the login dialog.
        firstRun("abcd").app.unlocked = false;
        AppSettingActivity a = open();
        Dialog login = latest();
        TextView message = login.findViewById(R.id.txtLoginMessage);
        for (String wrong : new String[]{"w1", "w1", "w2", "w3"}) { // the same wrong text counts once
            type(login, R.id.etInput, wrong);
            click(login, R.id.btnLogin);
        }
        // Four attempts with one repeat count three, and the message starts with that count.
        assertEquals(3, prefs().getInt("login_count", 0));
        assertTrue(message.getText().toString().startsWith("3 "));
        type(login, R.id.etInput, "w4");
        click(login, R.id.btnLogin);
        // The fourth distinct wrong password switches the message to the locked text.
        assertEquals(4, prefs().getInt("login_count", 0));
        assertTrue(message.getText().toString().startsWith(LOCKED));
        type(login, R.id.etInput, "abcd"); // locked: even the right one is refused
        click(login, R.id.btnLogin);
        assertFalse(a.app.unlocked);
        assertTrue(login.isShowing());

        // The failure count is kept in preferences, so a new activity opens straight on the locked
        // message. There, the negative button finishes the activity.
        AppSettingActivity again = open();
        AlertDialog lockedLogin = (AlertDialog) latest();
        assertTrue(((TextView) lockedLogin.findViewById(R.id.txtLoginMessage)).getText().toString().startsWith(LOCKED));
        lockedLogin.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(again.isFinishing());
    }

    @Test
    public void filterStatusIsReadFromTheStatusColumnNotTheKey() {
        // The first row has key 0 with status 1, and the update swaps them to key 1 with status 0.
        // The filter following the status each time shows which column opening the settings reads.
        ChildAppsDbHelper db = new ChildAppsDbHelper(RuntimeEnvironment.getApplication());
        ContentValues row = new ContentValues();
        row.put("appKey", "0");
        row.put("status", "1");
        long id = db.insert("tblChildAppsFilter", row);
        open();
        assertTrue(LogUrlService.filterActive);

        row.put("appKey", "1");
        row.put("status", "0");
        // update reuses the same ContentValues, now holding the swapped values, on the row
        // inserted above.
        db.getWritableDatabase().update("tblChildAppsFilter", row, "child_apps_filter_id = ?", new String[]{String.valueOf(id)});
        open();
        assertFalse(LogUrlService.filterActive);
    }

    @Test
    public void settingsDialogsSaveRowsAndUpdateScreen() throws Exception {
        startMain(); // seeds the default rows
        AppSettingActivity a = firstRun("abcd");

        a.findViewById(R.id.chkApps).performClick(); // change password
        Dialog d = latest();
        type(d, R.id.old_password_input, "abcd");
        type(d, R.id.new_password_input, "efgh");
        type(d, R.id.confirm_password_input, "efgx");
        click(d, R.id.btn_change_password_save);
        // A mismatched confirmation keeps the change dialog open.
        assertTrue(d.isShowing());
        type(d, R.id.confirm_password_input, "efgh");
        click(d, R.id.btn_change_password_save);
        // The new password is read back under the same preference key, so a change replaces the
        // first-run entry.
        assertEquals("efgh", PasswordCipher.decrypt(prefs().getString("encrypted_password", null)));
        assertFalse(d.isShowing());

        a.youtubeShortsLink.performClick();
        d = latest();
        click(d, R.id.txt_addedtime); // blocked -> allowed
        click(d, R.id.btn_save_shorts);
        // Column 1 of the first row holds the shorts state, which is 0 after one toggle.
        assertEquals("0", first("Select * from tblBlockYoutubeShort", 1));

        a.screenTimeLink.performClick();
        d = latest();
        type(d, R.id.screen_time_limit_input, "5");
        click(d, R.id.btn_save_time);
        assertEquals("5", first("Select * from tblOnScreenTime", 1));
        // The summary shows the saved minutes at once, without reopening the screen.
        assertTrue(a.screenTimeText.getText().toString().contains(": 5 "));

        a.sleepingTimeLink.performClick();
        d = latest();
        d.findViewById(R.id.sleep_time_text).performClick();
        TimePickerDialog picker = (TimePickerDialog) latest();
        picker.updateTime(22, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        d.findViewById(R.id.close_time_text).performClick();
        picker = (TimePickerDialog) latest();
        picker.updateTime(6, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        click(d, R.id.remove_status); // turns the rule on
        click(d, R.id.btn_save_sleep);
        // Times are stored as minutes since midnight: 22:30 gives 22*60+30 = 1350, 6:00 gives 360,
        // and the rule flag is true.
        assertEquals("1350 360 true", first("Select * from tblSleepingTime", 1) + " "
                + first("Select * from tblSleepingTime", 2) + " " + first("Select * from tblSleepingTime", 3));
        // The summary shows 12-hour text, so 22:30 appears as 10:30 PM.
        assertTrue(a.sleepingTimeText.getText().toString().startsWith("10:30 PM"));
        d.findViewById(R.id.close_time_text).performClick(); // the start keeps its 24-hour value
        picker = (TimePickerDialog) latest();
        picker.updateTime(6, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("6:05 AM", ((TextView) d.findViewById(R.id.close_time_text)).getText().toString());
        click(d, R.id.btn_save_sleep);
        // Only the end changes, to 6*60+5 = 365. The start stays 1350 even though its field shows
        // 12-hour text.
        assertEquals("1350 365", first("Select * from tblSleepingTime", 1) + " " + first("Select * from tblSleepingTime", 2));

        a.usageLimitLink.performClick();
        d = latest();
        type(d, R.id.use_limit_input, "45");
        type(d, R.id.child_minute, "15");
        click(d, R.id.unlimited_use);
        click(d, R.id.btn_save_use_limit);
        // The typed minutes land in columns 1 and 2, and the toggled unlimited_use stores 1 in
        // column 3.
        assertEquals("45 15 1", first("Select * from tblContinuesUseLimit", 1) + " "
                + first("Select * from tblContinuesUseLimit", 2) + " " + first("Select * from tblContinuesUseLimit", 3));
        assertTrue(a.usageLimitText.getText().toString().startsWith("\u09aa\u09cd\u09b0\u09a4\u09bf 60 "));
        // Saving sets settingsChanged, which reset had cleared before the test.
        assertTrue(LogUrlService.settingsChanged);

        // Reopened, the screen shows what was saved.
        AppSettingActivity reopened = open();
        // A fresh activity reloads every value from the tables, which shows the saves were stored
        // and not only displayed.
        assertEquals("0", reopened.youtubeShortBlocked);
        assertTrue(reopened.screenTimeText.getText().toString().contains(": 5 "));
        assertTrue(reopened.sleepingTimeText.getText().toString().startsWith("10:30 PM \u09a5\u09c7\u0995\u09c7 6:05 AM"));
        assertTrue(reopened.usageLimitText.getText().toString().startsWith("\u09aa\u09cd\u09b0\u09a4\u09bf 60 "));
    }

    @Test
    public void aboutAndFeaturesBackFinish_forgotPasswordCodeOk() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Both screens finish when the toolbar's back icon is clicked.
        clickToolbarBack(about, R.id.aboutToolbar);
        assertTrue(about.isFinishing());
        AppFeaturesActivity features = Robolectric.buildActivity(AppFeaturesActivity.class).setup().get();
        clickToolbarBack(features, R.id.appFeaturesToolbar);
        assertTrue(features.isFinishing());

        ForgotPasswordActivity forgot = openForgot();
        assertEquals("Phone :+8801711111111", ((TextView) forgot.findViewById(R.id.phone_number_text)).getText().toString());
        submit(forgot, "4321", "pass", "pass");
        // The typed code matches the OTP extra and the passwords agree within the time limit, so
        // the status reads Ok.
        assertEquals("Ok", forgot.statusText.getText().toString());
    }

    private static ForgotPasswordActivity openForgot() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgotPasswordActivity.class)
                .putExtra("Phone", "01711111111").putExtra("OTP", "4321");
        return Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
    }

    private static void submit(ForgotPasswordActivity f, String code, String password, String confirm) {
        ((EditText) f.findViewById(R.id.otp_input)).setText(code);
        ((EditText) f.findViewById(R.id.forgot_new_password_input)).setText(password);
        ((EditText) f.findViewById(R.id.confirm_password_input)).setText(confirm);
        // No looper idling follows the click, so the tests rely on the status text being set
        // synchronously.
        f.findViewById(R.id.btn_forgot_submit).performClick();
    }

    @Test
    public void forgotPassword_wrongCodeMismatchTimeOut() {
        ForgotPasswordActivity f = openForgot();
        submit(f, "1111", "pass", "pass");
        assertEquals("Incorrect Code", f.statusText.getText().toString());
        submit(f, "4321", "pass", "pasz");
        assertEquals("Password Not Mach", f.statusText.getText().toString());
        // Backdating createdAt makes the third submit, which has the right code and matching
        // passwords, fail only on age.
        f.createdAt = new Date(f.createdAt.getTime() - 100001L); // the code is 100 s old
        submit(f, "4321", "pass", "pass");
        assertEquals("Time Out", f.statusText.getText().toString());
    }
}

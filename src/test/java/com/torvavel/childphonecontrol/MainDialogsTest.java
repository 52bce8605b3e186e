/*
 * Drives the main screen's four setting dialogs and its navigation buttons under Robolectric, and
 * checks what each one writes to the app database or starts. setUp builds one MainActivity, stores
 * an encrypted parent password of "1234" with a zero login count, and clears the intents started
 * during launch. The helpers click a view, idle the main looper and return the newest dialog.
 * Tests either log in through the password dialog or set the application's unlocked flag and
 * unlock time directly. They then read single cells back with SQL and compare them with the saved
 * values.
 */
package com.torvavel.childphonecontrol;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import security.PasswordCipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's setting dialogs and its navigation items. */
@RunWith(RobolectricTestRunner.class)
public class MainDialogsTest {
    /**
     * Rebuilt in setUp for each test; every helper reads its views, database and app state.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The androidx startup provider is created by hand so that its initializers have run
        // before the activity is built.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.torvavel.childphonecontrol.androidx-startup");
        // setup() takes the activity through create, start and resume, so the dialog buttons exist
        // and respond to clicks.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commit() writes synchronously, so the password dialog can read the stored value at once.
        // A login_count of 0 means no earlier failures count toward the lockout. The loop below
        // empties the queue of started intents, so later getNextStartedActivity calls return only
        // what a test triggers.
        main.getSharedPreferences("ParentPrefs", 0).edit()
                .putString("encrypted_password", PasswordCipher.encrypt("1234")).putInt("login_count", 0).commit();
        while (shadowOf(main).getNextStartedActivity() != null) ; // the overlay-permission request
    }

    /**
     * Idling the main looper lets posted work, such as showing the dialog, finish before the
     * newest dialog is fetched. The result is whatever dialog was shown last, which is not always
     * one this click opened.
     */
    private Dialog click(int viewId) {
        main.findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The dialog is dismissed so that the next check starts with no dialog showing.
     */
    private void assertAsksPassword(int viewId) {
        Dialog d = click(viewId);
        assertTrue("password dialog expected", d.isShowing() && d.findViewById(R.id.passwordInput) != null);
        d.dismiss();
    }

    private void unlock() { // the state a parent login leaves
        main.app.unlocked = true;
        // unlockTime is wall-clock milliseconds and the 20-minute expiry is measured from it, so
        // "now" gives the full window.
        main.app.unlockTime = new Date().getTime();
    }

    /**
     * Fails with the query as its message when no row comes back. Otherwise it returns only the
     * first column of the first row, as text. try-with-resources closes the cursor.
     */
    private String cell(String sql) {
        try (Cursor c = main.database.rawQuery(sql)) {
            assertTrue(sql, c.moveToFirst());
            return c.getString(0);
        }
    }

    /**
     * Clicking the time text opens a TimePickerDialog. Setting the time and pressing its positive
     * button passes hour and minute to the dialog's listener. The looper is idled so that handler
     * has run before the caller saves.
     */
    private void pickTime(Dialog dialog, int viewId, int hour, int minute) {
        dialog.findViewById(viewId).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the app's custom toast layout, where the message sits in the printString view, rather
     * than plain toast text.
     */
    private String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.printString)).getText().toString();
    }

    // Locked, each dialog button asks for the parent password; after the login each saves
    // the row it loaded (a second row in each table stays as it was).
    @Test
    public void settingDialogsAreGatedAndSaveTheirRows() {
        // The four gated dialog buttons, in the order they are saved below.
        int[] buttons = {R.id.xiaoMiAutostartButton, R.id.letvAutobootButton, R.id.AutoStart, R.id.SecureCenter};
        for (int id : buttons) assertAsksPassword(id);
        // A real login through the dialog; on success it sets app.unlocked.
        Dialog login = click(R.id.xiaoMiAutostartButton);
        ((EditText) login.findViewById(R.id.passwordInput)).setText("1234");
        login.findViewById(R.id.okButton).performClick();
        assertTrue(main.app.unlocked);
        // Rows with id 9 act as controls. Each save must change only id 1, so their 'x' values
        // must survive; the final query checks this.
        for (String t : new String[]{"tblOnScreenTime VALUES (9, 'x', 'x')", "tblContinuesUseLimit VALUES (9, 'x', 'x', 'x')",
                "tblBlockYoutubeShort VALUES (9, 'x')", "tblSleepingTime VALUES (9, 'x', 'x', 'x')"})
            main.database.execute("INSERT INTO " + t);

        Dialog screen = click(R.id.xiaoMiAutostartButton);
        ((EditText) screen.findViewById(R.id.screen_time_limit_input)).setText("5");
        screen.findViewById(R.id.btn_save_time).performClick();
        assertEquals("5", cell("SELECT on_screen_time_daily FROM tblOnScreenTime WHERE on_screen_time_id = 1"));

        // Clicking the box ticks it, which saves status 1. 45 and 15 are both at or above the
        // 10-minute floor, so they are stored as typed.
        Dialog limit = click(R.id.letvAutobootButton);
        limit.findViewById(R.id.unlimited_use).performClick();
        ((EditText) limit.findViewById(R.id.use_limit_input)).setText("45");
        ((EditText) limit.findViewById(R.id.child_minute)).setText("15");
        limit.findViewById(R.id.btn_save_use_limit).performClick();
        assertEquals("45|15|1", cell("SELECT use_time || '|' || stop_time || '|' || status FROM tblContinuesUseLimit WHERE continues_use_limit_id = 1"));

        Dialog shorts = click(R.id.AutoStart);
        shorts.findViewById(R.id.txt_addedtime).performClick(); // seeded "1" (blocked) -> "0"
        shorts.findViewById(R.id.btn_save_shorts).performClick();
        assertEquals("0", cell("SELECT status FROM tblBlockYoutubeShort WHERE block_youtube_short_id = 1"));

        Dialog sleep = click(R.id.SecureCenter);
        // Times are stored as minutes since midnight: 23:00 is 23*60 = 1380 and 6:30 is 6*60+30 =
        // 390. The window runs across midnight and lasts 7.5 hours, within the 12-hour cap.
        pickTime(sleep, R.id.sleep_time_text, 23, 0);
        pickTime(sleep, R.id.close_time_text, 6, 30);
        // After this click the saved status reads true.
        sleep.findViewById(R.id.remove_status).performClick();
        sleep.findViewById(R.id.btn_save_sleep).performClick();
        assertEquals("1380|390|true", cell("SELECT start_time || '|' || end_time || '|' || status FROM tblSleepingTime WHERE sleeping_time_id = 1"));

        // One query over the id-9 rows of all four tables; 'x' in every column shows that no save
        // touched them.
        assertEquals("x|x|x|x", cell("SELECT a.on_screen_time_daily || '|' || b.use_time || '|' || c.status || '|' || d.start_time"
                + " FROM tblOnScreenTime a, tblContinuesUseLimit b, tblBlockYoutubeShort c, tblSleepingTime d"
                + " WHERE a.on_screen_time_id = 9 AND b.continues_use_limit_id = 9 AND c.block_youtube_short_id = 9 AND d.sleeping_time_id = 9"));
    }

    // The navigation items; the three list screens are gated like the dialogs (an unlock
    // older than 20 minutes counts as locked).
    @Test
    public void navigationItemsOpenTheirScreens() {
        // Each pair maps a button to the activity it must start with no password.
        Object[][] open = {{R.id.browserApps, HelpLineActivity.class}, {R.id.webButton, AppsLogDataActivity.class},
                {R.id.fileManagerButton, CafLogDataActivity.class}, {R.id.familyGrupButton, AppFeaturesActivity.class},
                {R.id.cameraapps, AppSettingActivity.class}};
        for (Object[] o : open) {
            click((Integer) o[0]);
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // start caused by its own click.
            assertEquals(((Class<?>) o[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        Object[][] gated = {{R.id.batteryActivity, AppScheduleActivity.class}, {R.id.LandingPage, HostNameSetupActivity.class},
                {R.id.paramsButton, SearchWordSetupActivity.class}};
        main.app.unlocked = true;
        // The flag is set, but the unlock is exactly 20 minutes (1,200,000 ms) old. That counts as
        // expired, so each click asks for the password and starts nothing.
        main.app.unlockTime = new Date().getTime() - 20 * 60 * 1000L;
        for (Object[] o : gated) {
            assertAsksPassword((Integer) o[0]);
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // The expiry check also clears the flag; it does more than refuse the click.
        assertFalse(main.app.unlocked);
        unlock();
        for (Object[] o : gated) {
            click((Integer) o[0]);
            assertEquals(((Class<?>) o[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // The update dialog's download button opens a page as a VIEW intent tied to one browser
        // package. The exact URI and package are compared.
        Dialog update = click(R.id.SecCenter);
        update.findViewById(R.id.btn_download_update_new).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://updates.example/check_update.html?cpc=1.05"), page.getData());
        assertEquals("com.android.chrome", page.getPackage());
    }

    // Sleeping time: a window over 12 hours is refused (nothing saved, Save stays enabled);
    // exactly 12 hours is accepted.
    @Test
    public void sleepingTimeOver12HoursIsRefused() {
        unlock();
        Dialog sleep = click(R.id.SecureCenter);
        Button save = sleep.findViewById(R.id.btn_save_sleep);
        // 8:00 to 21:00 is 13 hours, over the cap. The seeded row stays at 1320 and 300 (22:00 and
        // 5:00), and Save stays enabled.
        pickTime(sleep, R.id.sleep_time_text, 8, 0);
        pickTime(sleep, R.id.close_time_text, 21, 0);
        save.performClick();
        assertEquals("1320|300", cell("SELECT start_time || '|' || end_time FROM tblSleepingTime"));
        assertTrue(save.isEnabled());
        // 8:00 to 20:00 is exactly 720 minutes. The cap includes its limit, so 480 and 1200 are
        // saved and Save is then disabled.
        pickTime(sleep, R.id.close_time_text, 20, 0);
        save.performClick();
        assertEquals("480|1200", cell("SELECT start_time || '|' || end_time FROM tblSleepingTime"));
        assertFalse(save.isEnabled());
        // With the rule on, the 12-hour text leaves the picked 24-hour times as they were.
        sleep.findViewById(R.id.remove_status).performClick();
        pickTime(sleep, R.id.sleep_time_text, 21, 45);
        pickTime(sleep, R.id.close_time_text, 6, 15);
        save.performClick();
        pickTime(sleep, R.id.close_time_text, 6, 45);
        save.performClick();
        // 21:45 is 21*60+45 = 1305 and 6:45 is 6*60+45 = 405; the row holds the pair picked last.
        assertEquals("1305|405|true", cell("SELECT start_time || '|' || end_time || '|' || status FROM tblSleepingTime"));
        pickTime(sleep, R.id.sleep_time_text, 12, 5); // noon shows as 12, minutes padded
        assertEquals("12:05 PM", ((TextView) sleep.findViewById(R.id.sleep_time_text)).getText().toString());
    }

    // Continuous-use limit: an empty field saves nothing; decimals are truncated and anything
    // under 10 minutes becomes 10, in the fields and in the row; an unticked box is saved off.
    @Test
    public void continuousUseFloorsAt10AndTruncatesDecimals() {
        unlock();
        Dialog limit = click(R.id.letvAutobootButton);
        EditText use = limit.findViewById(R.id.use_limit_input);
        EditText stop = limit.findViewById(R.id.child_minute);
        Button save = limit.findViewById(R.id.btn_save_use_limit);
        // A single space counts as empty, so nothing is written and the seeded 30/30 row stays.
        use.setText(" ");
        save.performClick();
        assertEquals("Some field is empty.", toast());
        assertEquals("30|30", cell("SELECT use_time || '|' || stop_time FROM tblContinuesUseLimit"));

        // 12.7 is cut to 12, not rounded to 13. 5 is under the floor and becomes 10. Both
        // corrected values are also written back into the fields.
        use.setText("12.7");
        stop.setText("5");
        save.performClick();
        assertEquals("12|10", use.getText() + "|" + stop.getText());
        // The box was never ticked in this test, so status is saved as 0.
        assertEquals("12|10|0", cell("SELECT use_time || '|' || stop_time || '|' || status FROM tblContinuesUseLimit"));
        limit.dismiss();
        // Reopening the dialog shows the text for an unticked limit.
        TextView status = click(R.id.letvAutobootButton).findViewById(R.id.unlimited_use_txt);
        assertEquals("ক্রমাগত ব্যবহারের লিমিট সেটআপ নাই।", status.getText().toString());
    }

    // Screen time: an empty field is refused with a message; a value under 1 is saved as 1.
    @Test
    public void screenTimeRefusesEmptyAndFallsBackTo1() {
        unlock();
        Dialog screen = click(R.id.xiaoMiAutostartButton);
        EditText hours = screen.findViewById(R.id.screen_time_limit_input);
        Button save = screen.findViewById(R.id.btn_save_time);
        // An empty field leaves Save enabled and the seeded value 3 in the row.
        hours.setText("");
        save.performClick();
        assertEquals("Some field is empty.", toast());
        assertTrue(save.isEnabled());
        assertEquals("3", cell("SELECT on_screen_time_daily FROM tblOnScreenTime"));

        // 0.5 is under 1, so both the field and the row get 1.
        hours.setText("0.5");
        save.performClick();
        assertEquals("1", hours.getText().toString());
        assertEquals("1", cell("SELECT on_screen_time_daily FROM tblOnScreenTime"));
    }
}

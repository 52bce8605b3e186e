package com.torvavel.childphonecontrol;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import app.listeners.ChildAppsDbHelper;
import crypto.PasswordHasher;
import security.PasswordCipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The apps log, the CAF log and the help line, with their paging rules and refusals. */
@RunWith(RobolectricTestRunner.class)
public class LogsTest {
    private static final long DAY = 24 * 3600 * 1000L;
    private static final String SALT = "s4lt";
    private Context ctx;
    private ChildAppsDbHelper db;
    /** The day label the apps log uses for today (now shifted by 6 h, floored to a day). */
    private long today;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        db = new ChildAppsDbHelper(ctx);
        long shifted = System.currentTimeMillis() + 6 * 3600 * 1000L;
        today = shifted - shifted % DAY;
        LogUrlService.rulesChanged = false;
    }

    // ---------- seeding and view helpers ----------

    private long useApp(String name, String type, String nonSchedule) {
        ContentValues v = new ContentValues();
        v.put("app_id", name);
        v.put("app_name", name);
        v.put("app_type", type);
        v.put("non_schedule", nonSchedule);
        v.put("status", "1");
        return db.insert("tblUseApp", v);
    }

    private void useLog(long appId, long duration, long createDate) {
        ContentValues v = new ContentValues();
        v.put("use_app_id", appId);
        v.put("duration", duration);
        v.put("create_date", createDate);
        v.put("status", "1");
        db.insert("tblAppUseLog", v);
    }

    private void parentHash(String password) throws Exception {
        ContentValues v = new ContentValues();
        v.put("scrKey", SALT);
        v.put("phone_number", PasswordHasher.hash(password, SALT));
        db.insert("tblSetting", v);
    }

    private int count(String sql) {
        try (Cursor c = db.rawQuery(sql)) {
            return c.getCount();
        }
    }

    private String first(String sql) {
        try (Cursor c = db.rawQuery(sql)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        return laidOut(rv).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String customToast() {
        return text(ShadowToast.getLatestToast().getView(), R.id.tvToastMessage);
    }

    private AppsLogDataActivity appsLog() {
        return Robolectric.buildActivity(AppsLogDataActivity.class).setup().get();
    }

    /** Opens the history dialog of the app row at position (its row button). */
    private Dialog history(AppsLogDataActivity act, int position) {
        row(act.logList, position).findViewById(R.id.btn_app_log_action).performClick();
        return ShadowDialog.getLatestDialog();
    }

    // ---------- apps log ----------

    @Test
    @Config(qualifiers = "bn-rBD") // the app's own language: the weekly hours keep ASCII digits
    public void appsLogRowsHistoryAndLockSavesSchedule() throws Exception {
        ContentValues screen = new ContentValues();
        screen.put("app_schedule_id", "0");
        screen.put("daily_use", 3725000L);
        screen.put("create_date", today - 6 * 3600 * 1000L); // the first instant of the shifted day
        db.insert("tblScheduleAppLog", screen);
        long game = useApp("com.example.game", "1", "1");
        useLog(game, 60000, today + 60000);
        useLog(game, 120000, today + 120000);
        parentHash("4321");

        AppsLogDataActivity act = appsLog();
        View screenRow = row(act.logList, 0);
        assertEquals("On Screen Time", text(screenRow, R.id.app_log_title));
        assertEquals("সময়কাল: 01:02:05", text(screenRow, R.id.log_duration));
        View gameRow = row(act.logList, 1);
        assertEquals("2.", text(gameRow, R.id.log_index));
        assertEquals("com.example.game", text(gameRow, R.id.app_log_title));
        assertEquals("সময়কাল: 00:03:00", text(gameRow, R.id.log_duration));
        assertEquals(View.VISIBLE, act.listLayout.getVisibility());

        Dialog hist = history(act, 1);
        assertEquals("com.example.game", text(hist.getWindow().getDecorView(), R.id.app_label));
        RecyclerView useList = laidOut(hist.findViewById(R.id.use_list));
        assertEquals(2, useList.getAdapter().getItemCount());
        assertEquals("সময়কাল: 00:02:00", text(row(useList, 0), R.id.log_duration));

        hist.findViewById(R.id.lock).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.password_input_layout)).setText("4321");
        prompt.findViewById(R.id.btnVerifyPw).performClick();
        assertTrue(act.myApplication.unlocked);
        Dialog plan = ShadowDialog.getLatestDialog();
        ((EditText) plan.findViewById(R.id.app_daily_schedule)).setText("");
        plan.findViewById(R.id.button).performClick(); // empty hours are refused
        assertEquals(0, count("Select * from tblAppSchedule WHERE app_name = 'com.example.game'"));
        ((EditText) plan.findViewById(R.id.app_daily_schedule)).setText("2");
        assertEquals("14.00", ((EditText) plan.findViewById(R.id.app_weekly_schedule)).getText().toString());
        plan.findViewById(R.id.button).performClick();

        assertEquals("7200000.0", first("Select schedule_time_daily from tblAppSchedule WHERE app_name = 'com.example.game'"));
        assertEquals(50400000.0, Double.parseDouble(first("Select schedule_time_weekly from tblAppSchedule WHERE app_name = 'com.example.game'")), 0.001);
        assertEquals("0", first("Select non_schedule from tblUseApp WHERE use_app_id = " + game));
        assertTrue(LogUrlService.rulesChanged);
        assertFalse(plan.isShowing());
    }

    private static AccessibilityEvent event(int type, String pkg) {
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setPackageName(pkg);
        return event;
    }

    // The apps log's writer: LogUrlService logs the apps in front, a browser address's host and search
    // word, until the screen goes off; the apps log opened from the main screen shows the totals.
    @Test
    public void logUrlServiceLogsWhatIsInFrontForTheAppsLog() {
        LogUrlService service = Robolectric.setupService(LogUrlService.class);
        service.onServiceConnected();
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.example.game"));
        service.frontTime -= 60000;   // a minute in front
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.example.chat"));
        service.frontTime -= 120000;
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.example.game"));
        service.frontTime -= 30000;
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo urlBar = AccessibilityNodeInfo.obtain();
        urlBar.setViewIdResourceName("com.android.chrome:id/url_bar");
        urlBar.setText("");           // the browser comes up with an empty bar: the browser is in front
        shadowOf(root).addChild(urlBar);
        shadowOf(service).setRootInActiveWindow(root);
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.android.chrome"));
        service.frontTime -= 15000;
        urlBar.setFocused(true);      // being typed into: no host, the browser stays in front
        urlBar.setText("din");
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, "com.android.chrome"));
        urlBar.setFocused(false);
        urlBar.setText("www.google.com/search?q=cats");
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, "com.android.chrome"));
        service.frontTime -= 45000;
        ctx.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertEquals("www.google.com", first("Select group_concat(app_id) from tblUseApp WHERE app_type = '2'"));
        service.frontTime -= 3600000; // the night, not counted: the screen comes on again
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.example.game"));

        Robolectric.setupContentProvider(InitializationProvider.class, "com.torvavel.childphonecontrol.androidx-startup");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ; // the overlay-permission request
        main.findViewById(R.id.webButton).performClick();
        AppsLogDataActivity act = Robolectric.buildActivity(AppsLogDataActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Map<String, Integer> rows = new HashMap<>();
        Map<String, String> durations = new HashMap<>();
        for (int i = 0; i < act.logList.getAdapter().getItemCount(); i++) {
            View appRow = row(act.logList, i);
            rows.put(text(appRow, R.id.app_log_title), i);
            durations.put(text(appRow, R.id.app_log_title), text(appRow, R.id.log_duration));
        }
        assertEquals(6, rows.size());
        assertEquals("সময়কাল: 00:04:30", durations.get("On Screen Time"));
        assertEquals("সময়কাল: 00:00:15", durations.get("com.android.chrome"));
        assertEquals("সময়কাল: 00:01:30", durations.get("com.example.game"));
        assertEquals("সময়কাল: 00:02:00", durations.get("com.example.chat"));
        assertEquals("সময়কাল: 00:00:45", durations.get("www.google.com"));
        assertEquals("সময়কাল: 00:00:45", durations.get("cats"));

        Dialog hist = history(act, rows.get("com.example.game"));
        assertEquals(2, ((RecyclerView) hist.findViewById(R.id.use_list)).getAdapter().getItemCount());
        act.myApplication.unlocked = true;
        act.myApplication.unlockTime = System.currentTimeMillis();
        history(act, rows.get("www.google.com")).findViewById(R.id.lock).performClick();
        Dialog web = ShadowDialog.getLatestDialog();
        assertEquals("www.google.com", text(web.getWindow().getDecorView(), R.id.web_url_input));
    }

    // ---------- apps-log rules ----------

    @Test
    public void appsLogPagesBy12_prevSteps24_notBelowZero_firstReloads() {
        db.getWritableDatabase().beginTransaction();
        for (int i = 1; i <= 30; i++) {
            useLog(useApp("app" + i, "1", "1"), 1000, today + i * 60000L);
        }
        db.getWritableDatabase().setTransactionSuccessful();
        db.getWritableDatabase().endTransaction();
        AppsLogDataActivity act = appsLog();
        assertEquals("app30", text(row(act.logList, 1), R.id.app_log_title));
        assertEquals(13, act.logList.getAdapter().getItemCount());

        act.findViewById(R.id.next_page_button).performClick();
        assertEquals("app18", text(row(act.logList, 1), R.id.app_log_title));
        assertEquals("14.", text(row(act.logList, 1), R.id.log_index));
        act.findViewById(R.id.next_page_button).performClick();
        assertEquals(7, act.logList.getAdapter().getItemCount());
        assertEquals(30, act.appOffset);

        act.findViewById(R.id.prev_page_button).performClick();   // 30 - 24 = 6
        assertEquals("app24", text(row(act.logList, 1), R.id.app_log_title));
        assertEquals("8.", text(row(act.logList, 1), R.id.log_index));
        act.findViewById(R.id.prev_page_button).performClick();   // 18 - 24 -> 0
        assertEquals("app30", text(row(act.logList, 1), R.id.app_log_title));
        assertEquals("2.", text(row(act.logList, 1), R.id.log_index));
        act.findViewById(R.id.next_page_button).performClick();
        act.findViewById(R.id.first_page_button).performClick();
        assertEquals("app30", text(row(act.logList, 1), R.id.app_log_title));
        assertEquals(12, act.appOffset);
    }

    @Test
    public void historyBackSteps24NotBelowZero_deleteRemovesOnlyThatAppsLog() {
        long a = useApp("com.a", "1", "1");
        for (int i = 1; i <= 30; i++) {
            useLog(a, i * 1000L, today + i * 60000L);
        }
        long b = useApp("com.b", "1", "1");
        useLog(b, 5000, today);
        AppsLogDataActivity act = appsLog();
        Dialog hist = history(act, 1);
        RecyclerView useList = hist.findViewById(R.id.use_list);
        assertEquals(12, useList.getAdapter().getItemCount());
        assertEquals("সময়কাল: 00:00:30", text(row(useList, 0), R.id.log_duration));

        hist.findViewById(R.id.back).performClick();          // 12 - 24 -> 0: the first page again
        assertEquals("1.", text(row(useList, 0), R.id.log_index));
        assertEquals("সময়কাল: 00:00:30", text(row(useList, 0), R.id.log_duration));
        act.useOffset = 36;                                   // as after the third page
        hist.findViewById(R.id.back).performClick();          // 36 - 24 = 12
        assertEquals("13.", text(row(useList, 0), R.id.log_index));
        assertEquals("সময়কাল: 00:00:18", text(row(useList, 0), R.id.log_duration));

        hist.findViewById(R.id.delete_log).performClick();
        assertEquals(0, count("Select * from tblAppUseLog WHERE use_app_id = '" + a + "'"));
        assertEquals(1, count("Select * from tblAppUseLog WHERE use_app_id = '" + b + "'"));
        assertEquals(0, useList.getAdapter().getItemCount());
    }

    @Test
    public void lockRefusesWrongPassword_expiredUnlockAsksAgain_noSettingRowOpensSettings() throws Exception {
        long game = useApp("com.example.game", "1", "1");
        useLog(game, 1000, today);
        useLog(useApp("com.free", "1", "0"), 1000, today + 60000);
        parentHash("4321");
        AppsLogDataActivity act = appsLog();
        // App rows newest first: com.free (non_schedule 0, no lock button), then com.example.game.
        assertEquals(View.GONE, history(act, 1).findViewById(R.id.lock).getVisibility());

        Dialog hist = history(act, 2);
        act.myApplication.unlocked = true;
        act.myApplication.unlockTime = System.currentTimeMillis() - 20 * 60 * 1000L;  // expired
        hist.findViewById(R.id.lock).performClick();
        assertFalse(act.myApplication.unlocked);
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.password_input_layout)).setText("1234");
        prompt.findViewById(R.id.btnVerifyPw).performClick();
        assertFalse(act.myApplication.unlocked);
        assertTrue(prompt.isShowing());
        assertSame(prompt, ShadowDialog.getLatestDialog());
        assertEquals(0, count("Select * from tblAppSchedule WHERE app_name = 'com.example.game'"));
        assertEquals(1, count("Select * from tblChildAppsFilterLog WHERE title = 'অভিভাবক লগইন ব্যর্থ হয়েছে'"));

        db.execute("DELETE FROM tblSetting");
        hist.findViewById(R.id.lock).performClick();
        assertEquals(AppSettingActivity.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void freshUnlockOpensWebsiteAndWordDialogsByTypeAndTheySave() {
        long site = useApp("example.com", "2", "1");
        useLog(site, 1000, today);
        long word = useApp("badword", "3", "1");
        useLog(word, 1000, today + 60000);
        AppsLogDataActivity act = appsLog();
        act.myApplication.unlocked = true;
        act.myApplication.unlockTime = System.currentTimeMillis();

        history(act, 2).findViewById(R.id.lock).performClick();   // example.com, type 2
        Dialog web = ShadowDialog.getLatestDialog();
        assertEquals("example.com", text(web.getWindow().getDecorView(), R.id.web_url_input));
        web.findViewById(R.id.btn_block_website_save).performClick();
        assertEquals("example.com", first("Select web_url from tblBlockHostName"));
        assertEquals("0", first("Select non_schedule from tblUseApp WHERE use_app_id = " + site));

        history(act, 1).findViewById(R.id.lock).performClick();   // badword, type 3
        Dialog search = ShadowDialog.getLatestDialog();
        search.findViewById(R.id.btn_block_search_save).performClick();
        assertEquals("badword", first("Select search_word from tblFilterSearchWord"));
        assertEquals("0", first("Select non_schedule from tblUseApp WHERE use_app_id = " + word));
        assertTrue(LogUrlService.rulesChanged);
    }

    // ---------- CAF log and its paging ----------

    private void filterLog(String title, long createDate) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("create_date", createDate);
        v.put("reported", "0");
        v.put("status", "1");
        db.insert("tblChildAppsFilterLog", v);
    }

    @Test
    public void cafLogNewestFirst() {
        filterLog("old", 1000000L);
        filterLog("newest", 3000000L);
        filterLog("middle", 2000000L);
        CafLogDataActivity act = Robolectric.buildActivity(CafLogDataActivity.class).setup().get();
        assertEquals("1.", text(row(act.logList, 0), R.id.record_index));
        assertEquals("newest", text(row(act.logList, 0), R.id.record_title));
        assertEquals("middle", text(row(act.logList, 1), R.id.record_title));
        assertEquals("3.", text(row(act.logList, 2), R.id.record_index));
        assertEquals("old", text(row(act.logList, 2), R.id.record_title));
        // A page load closes its cursor.
        ShadowCloseGuard.reset();
        act.loadLog();
        assertTrue(ShadowCloseGuard.getErrors().isEmpty());
    }

    @Test
    public void cafLogPagesBy12_prevSteps24_notBelowZero() {
        for (int i = 1; i <= 30; i++) {
            filterLog("log" + i, i * 1000L);
        }
        CafLogDataActivity act = Robolectric.buildActivity(CafLogDataActivity.class).setup().get();
        assertEquals(12, act.logList.getAdapter().getItemCount());
        act.findViewById(R.id.caf_next_page_button).performClick();
        assertEquals("13.", text(row(act.logList, 0), R.id.record_index));
        assertEquals("log18", text(row(act.logList, 0), R.id.record_title));
        act.findViewById(R.id.caf_next_page_button).performClick();
        assertEquals(6, act.logList.getAdapter().getItemCount());

        act.findViewById(R.id.caf_prev_page_button).performClick();   // 30 - 24 = 6
        assertEquals("7.", text(row(act.logList, 0), R.id.record_index));
        assertEquals("log24", text(row(act.logList, 0), R.id.record_title));
        act.findViewById(R.id.caf_prev_page_button).performClick();   // 18 - 24 -> 0
        assertEquals("1.", text(row(act.logList, 0), R.id.record_index));
        assertEquals("log30", text(row(act.logList, 0), R.id.record_title));
    }

    // ---------- help line ----------

    @Test
    public void helpLineInstructionsUnlockAutostartAndDial() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        ctx.getSharedPreferences("ParentPrefs", Context.MODE_PRIVATE).edit()
                .putString("encrypted_password", PasswordCipher.encrypt("1234")).commit();
        Intent huawei = HelpLineActivity.launchIntents[2];
        Intent samsung = HelpLineActivity.launchIntents[11];
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(samsung.getComponent());
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(huawei.getComponent());
        HelpLineActivity act = Robolectric.buildActivity(HelpLineActivity.class).setup().get();
        assertTrue(act.instructionsText.getText().toString().contains("Battery saver >No restriction(CPC)"));

        act.headerText.performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.editTextChildPass)).setText("1234");
        prompt.findViewById(R.id.buttonVerify).performClick();
        assertTrue(act.app.unlocked);
        assertFalse(prompt.isShowing());

        act.subtitleText.performClick();
        assertEquals(huawei.getComponent(), shadowOf(act).getNextStartedActivity().getComponent());

        act.contactText.performClick();
        Intent dial = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0000000000", dial.getDataString());
    }

    @Test
    public void helpLineNoPasswordToast_noAutostartToast_threeFailuresClose() throws Exception {
        HelpLineActivity act = Robolectric.buildActivity(HelpLineActivity.class).setup().get();
        assertTrue(act.instructionsText.getText().toString().contains("Battery Optimization"));
        act.headerText.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("অভিভাবক খুঁজে পাওয়া যায়নি।", customToast());
        act.subtitleText.performClick();
        assertNull(shadowOf(act).getNextStartedActivity());
        assertEquals("auto start or auto launch ম্যানুয়ালি সেট করুন। ", ShadowToast.getTextOfLatestToast());

        ctx.getSharedPreferences("ParentPrefs", Context.MODE_PRIVATE).edit()
                .putString("encrypted_password", PasswordCipher.encrypt("1234")).commit();
        act.headerText.performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        EditText input = prompt.findViewById(R.id.editTextChildPass);
        View verify = prompt.findViewById(R.id.buttonVerify);
        input.setText("0000");
        verify.performClick();
        verify.performClick();
        assertTrue(prompt.isShowing());
        assertFalse(act.isFinishing());
        verify.performClick();
        assertFalse(prompt.isShowing());
        assertTrue(act.isFinishing());
        assertFalse(act.app.unlocked);
    }
}

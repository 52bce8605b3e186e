package com.torvavel.childphonecontrol;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ChildAppsDbHelper;
import app.listeners.ScheduleAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The schedule, host-name, filter-word and YouTube-channel lists. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Before
    public void unlock() {
        // The screens close themselves unless the parent unlock is active.
        ((MyApplication) RuntimeEnvironment.getApplication()).unlocked = true;
        LogUrlService.syncRequested = false;
    }

    /** Lays the list out so its rows are bound, and returns the row view at pos. */
    private static View row(RecyclerView rv, int pos) {
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screens show custom-view toasts; this reads whichever text view the layout filled. */
    private static String toast() {
        View v = ShadowToast.getLatestToast().getView();
        for (int id : new int[]{R.id.toast_text, R.id.tvToastMessage, R.id.statusTextViiew}) {
            TextView t = v.findViewById(id);
            if (t != null && t.getText().length() > 0) return t.getText().toString();
        }
        return null;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Each column of the single-or-first row of the query, or null when there is none. */
    private static String[] first(ChildAppsDbHelper db, String sql) {
        try (Cursor c = db.rawQuery(sql)) {
            if (!c.moveToNext()) return null;
            String[] r = new String[c.getColumnCount()];
            for (int i = 0; i < r.length; i++) r[i] = c.getString(i);
            return r;
        }
    }

    private static int count(ChildAppsDbHelper db, String table) {
        try (Cursor c = db.rawQuery("Select * from " + table)) {
            return c.getCount();
        }
    }

    private static void seed(String table, ContentValues values) {
        ChildAppsDbHelper db = new ChildAppsDbHelper(RuntimeEnvironment.getApplication());
        db.insert(table, values);
        db.close();
    }

    // Add (hours -> ms, weekly filled as 7 x daily), disable/enable, edit, delete, sync.
    @Test
    public void appSchedules() {
        AppScheduleActivity a = Robolectric.buildActivity(AppScheduleActivity.class).setup().get();
        String sel = "Select app_name, schedule_time_daily, schedule_time_weekly, status from tblAppSchedule";
        a.appNameField.setText("YouTube");
        a.packageNameField.setText("com.google.android.youtube");
        a.dailyHoursField.setText("1.5");
        assertEquals("10.50", a.weeklyHoursField.getText().toString());
        a.addButton.performClick();
        String[] r = first(a.database, sel);
        assertEquals("YouTube", r[0]);
        assertEquals(5400000.0, Double.parseDouble(r[1]), 0.001);
        assertEquals(37800000.0, Double.parseDouble(r[2]), 0.001);
        assertEquals("1", r[3]);
        assertEquals("", a.appNameField.getText().toString());
        assertEquals(View.VISIBLE, a.syncButton.getVisibility());

        View item = row(a.recyclerView, 0);
        assertEquals("YouTube", text(item.findViewById(R.id.app_name)));
        // The list shows the hours in the digits of the language it was first shown in.
        assertTrue(text(item.findViewById(R.id.app_weekly_schedule)).contains(ScheduleAdapter.durationFormat.format(10.5)));
        CheckBox enabled = item.findViewById(R.id.app_schedule_enabled);
        assertTrue(enabled.isChecked());
        enabled.performClick();
        assertEquals("0", first(a.database, sel)[3]);
        enabled.performClick();
        assertEquals("1", first(a.database, sel)[3]);

        row(a.recyclerView, 0).findViewById(R.id.app_edit).performClick();
        AlertDialog edit = dialog();
        EditText daily = edit.findViewById(R.id.app_daily_schedule);
        assertEquals("1.50", daily.getText().toString());
        ((EditText) edit.findViewById(R.id.app_name)).setText("YT Kids");
        daily.setText("2");
        assertEquals("14.00", ((EditText) edit.findViewById(R.id.app_weekly_schedule)).getText().toString());
        edit.findViewById(R.id.button).performClick();
        r = first(a.database, sel);
        assertEquals("YT Kids", r[0]);
        assertEquals(7200000.0, Double.parseDouble(r[1]), 0.001);
        assertEquals(50400000.0, Double.parseDouble(r[2]), 0.001);
        assertFalse(edit.isShowing());
        assertEquals("YT Kids", text(row(a.recyclerView, 0).findViewById(R.id.app_name)));

        row(a.recyclerView, 0).findViewById(R.id.app_delete).performClick();
        confirm();
        assertEquals(0, count(a.database, "tblAppSchedule"));
        assertEquals(0, a.adapter.getItemCount());

        a.syncButton.performClick();
        assertTrue(LogUrlService.syncRequested);
        assertEquals("Update Sync Successfully.", toast());
        assertEquals(View.GONE, a.syncButton.getVisibility());
    }

    // Add, edit, delete, sync of blocked host names.
    @Test
    public void hostNames() {
        HostNameSetupActivity h = Robolectric.buildActivity(HostNameSetupActivity.class).setup().get();
        String sel = "Select web_url, about_web_url, non_deletable from tblBlockHostName";
        h.hostNameInput.setText(" example.com ");
        h.checkBox.setChecked(true);
        h.findViewById(R.id.addHostName).performClick();
        String[] r = first(h.dbHelper, sel);
        assertEquals("example.com", r[0]);
        assertEquals("1", r[1]);
        assertEquals("0", r[2]);
        assertEquals("", h.hostNameInput.getText().toString());
        assertEquals(View.VISIBLE, h.syncButton.getVisibility());
        assertEquals("example.com", text(row(h.recyclerView, 0).findViewById(R.id.record_title)));

        row(h.recyclerView, 0).findViewById(R.id.record_edit).performClick();
        AlertDialog edit = dialog();
        EditText name = edit.findViewById(R.id.web_site_name);
        CheckBox block = edit.findViewById(R.id.use_time_limit_checkbox);
        assertEquals("example.com", name.getText().toString());
        assertTrue(block.isChecked());
        name.setText("games.example.org");
        block.setChecked(false);
        edit.findViewById(R.id.web_site_button).performClick();
        r = first(h.dbHelper, sel);
        assertEquals("games.example.org", r[0]);
        assertEquals("0", r[1]);
        assertFalse(edit.isShowing());
        assertEquals("games.example.org", text(row(h.recyclerView, 0).findViewById(R.id.record_title)));

        row(h.recyclerView, 0).findViewById(R.id.record_delete).performClick();
        confirm();
        assertEquals(0, count(h.dbHelper, "tblBlockHostName"));
        assertEquals(0, h.adapter.getItemCount());

        h.syncButton.performClick();
        assertTrue(LogUrlService.syncRequested);
        assertEquals("Update Sync Successfully.", toast());
        assertEquals(View.GONE, h.syncButton.getVisibility());
    }

    // Add, allow toggle, edit, delete, sync of filter words.
    @Test
    public void filterWords() {
        SearchWordSetupActivity s = Robolectric.buildActivity(SearchWordSetupActivity.class).setup().get();
        String sel = "Select search_word, allow_use from tblFilterSearchWord";
        s.wordInput.setText("gamble");
        s.wordCheckBox.setChecked(false);
        s.findViewById(R.id.saveButton).performClick();
        String[] r = first(s.dbHelper, sel);
        assertEquals("gamble", r[0]);
        assertEquals("0", r[1]);
        assertEquals("নিষিদ্ধ শব্দ: gamble", first(s.dbHelper, "Select title from tblChildAppsFilterLog")[0]);
        assertEquals("", s.wordInput.getText().toString());
        assertTrue(s.wordCheckBox.isChecked());
        // Adding does not also run the sync branch (which would hide the sync button).
        assertEquals(View.VISIBLE, s.syncButton.getVisibility());
        assertFalse(LogUrlService.syncRequested);

        CheckBox allow = row(s.recyclerView, 0).findViewById(R.id.record_allow);
        assertFalse(allow.isChecked());
        allow.performClick();
        assertEquals("1", first(s.dbHelper, sel)[1]);
        assertEquals("gamble বএই শব্দটি অনুমোদিত ", toast());

        row(s.recyclerView, 0).findViewById(R.id.record_edit).performClick();
        AlertDialog edit = dialog();
        EditText word = edit.findViewById(R.id.wordInput);
        CheckBox editAllow = edit.findViewById(R.id.allow);
        assertEquals("gamble", word.getText().toString());
        assertTrue(editAllow.isChecked());
        word.setText("casino");
        editAllow.setChecked(false);
        edit.findViewById(R.id.addButton).performClick();
        r = first(s.dbHelper, sel);
        assertEquals("casino", r[0]);
        assertEquals("0", r[1]);
        assertFalse(edit.isShowing());
        assertEquals("casino", text(row(s.recyclerView, 0).findViewById(R.id.record_title)));

        row(s.recyclerView, 0).findViewById(R.id.record_delete).performClick();
        confirm();
        assertEquals(0, count(s.dbHelper, "tblFilterSearchWord"));
        assertEquals(0, s.adapter.getItemCount());

        s.syncButton.performClick();
        assertTrue(LogUrlService.syncRequested);
        assertEquals("Update Sync Successfully.", toast());
        assertEquals(View.GONE, s.syncButton.getVisibility());
    }

    // Existing channels are listed (all rows, no filter) and a new one is added and shown.
    @Test
    public void youtubeChannels() {
        ContentValues v = new ContentValues();
        v.put("youtube_chanel", "UCfixed");
        v.put("about_chanel", "Seeded");
        v.put("non_deletable", "1");
        v.put("status", "1");
        seed("tblBlockYoutubeChanel", v);
        YoutubeChanelSetupActivity y = Robolectric.buildActivity(YoutubeChanelSetupActivity.class).setup().get();
        assertEquals("UCfixed", text(row(y.recyclerView, 0).findViewById(R.id.record_title)));

        y.channelInput.setText("UCcartoon");
        y.nameInput.setText("Cartoons");
        y.findViewById(R.id.saveChanelButton).performClick();
        assertEquals(2, count(y.dbHelper, "tblBlockYoutubeChanel"));
        String[] r = first(y.dbHelper, "Select about_chanel, non_deletable from tblBlockYoutubeChanel WHERE youtube_chanel = 'UCcartoon'");
        assertEquals("Cartoons", r[0]);
        assertEquals("0", r[1]);
        View item = row(y.recyclerView, 1);
        assertEquals("UCcartoon", text(item.findViewById(R.id.record_title)));
        assertEquals("Cartoons", text(item.findViewById(R.id.record_subtitle)));
        assertEquals("", y.channelInput.getText().toString());
    }

    // Rule: a schedule name with a quote goes through the SQL the edit and delete listeners build
    // by concatenation (ScheduleUpdateClickListener.quote, DeleteConfirmClickListener.quote).
    @Test
    public void scheduleNamesWithQuotes() {
        ContentValues v = new ContentValues();
        v.put("app_name", "Tom's Game");
        v.put("schedule_time_daily", "3600000.0");
        v.put("schedule_time_weekly", "25200000.0");
        v.put("app_description", "");
        v.put("package_list", "com.tom.game");
        v.put("non_deletable", "0");
        v.put("status", "1");
        seed("tblAppSchedule", v);
        ContentValues use = new ContentValues();
        use.put("app_id", "Tom's Game");
        use.put("app_name", "Tom's Game");
        use.put("non_schedule", "0");
        use.put("status", "1");
        seed("tblUseApp", use);
        AppScheduleActivity a = Robolectric.buildActivity(AppScheduleActivity.class).setup().get();

        row(a.recyclerView, 0).findViewById(R.id.app_edit).performClick();
        AlertDialog edit = dialog();
        ((EditText) edit.findViewById(R.id.app_description)).setText("kid's favourite");
        ((EditText) edit.findViewById(R.id.app_package_name)).setText("com.tom's.game");
        edit.findViewById(R.id.button).performClick();
        String[] r = first(a.database, "Select app_name, app_description, package_list from tblAppSchedule");
        assertEquals("Tom's Game", r[0]);
        assertEquals("kid's favourite", r[1]);
        assertEquals("com.tom's.game", r[2]);

        row(a.recyclerView, 0).findViewById(R.id.app_delete).performClick();
        confirm();
        assertEquals(0, count(a.database, "tblAppSchedule"));
        // The delete finds the app by its quoted name and marks it unscheduled.
        assertEquals("1", first(a.database, "Select non_schedule from tblUseApp")[0]);
    }

    // Schedules in the app's own language: the hours keep ASCII digits, so adding and editing save them.
    @Test
    @Config(qualifiers = "bn-rBD")
    public void appScheduleHoursUnderBengaliLocale() {
        AppScheduleActivity a = Robolectric.buildActivity(AppScheduleActivity.class).setup().get();
        String sel = "Select schedule_time_daily, schedule_time_weekly from tblAppSchedule";
        a.appNameField.setText("Game");
        a.dailyHoursField.setText("2.25");
        assertEquals("15.75", a.weeklyHoursField.getText().toString());
        a.addButton.performClick();
        assertEquals(56700000.0, Double.parseDouble(first(a.database, sel)[1]), 0.001);

        row(a.recyclerView, 0).findViewById(R.id.app_edit).performClick();
        AlertDialog edit = dialog();
        assertEquals("2.25", ((EditText) edit.findViewById(R.id.app_daily_schedule)).getText().toString());
        edit.findViewById(R.id.button).performClick();
        String[] r = first(a.database, sel);
        assertEquals(8100000.0, Double.parseDouble(r[0]), 0.001);
        assertEquals(56700000.0, Double.parseDouble(r[1]), 0.001);
    }

    // Error path: hours that do not parse are refused by the add and edit listeners; nothing is
    // stored and the rows keep their limits.
    @Test
    public void unparsableScheduleHoursAreRefused() {
        AppScheduleActivity a = Robolectric.buildActivity(AppScheduleActivity.class).setup().get();
        String sel = "Select schedule_time_daily, schedule_time_weekly from tblAppSchedule";
        a.appNameField.setText("Game");
        a.dailyHoursField.setText("abc");
        assertEquals("0.00", a.weeklyHoursField.getText().toString());
        a.addButton.performClick();
        assertEquals(0, count(a.database, "tblAppSchedule"));
        assertEquals("Some field is empty.", toast());
        a.dailyHoursField.setText("1");
        a.addButton.performClick();

        row(a.recyclerView, 0).findViewById(R.id.app_edit).performClick();
        AlertDialog edit = dialog();
        ((EditText) edit.findViewById(R.id.app_daily_schedule)).setText("2");
        ((EditText) edit.findViewById(R.id.app_weekly_schedule)).setText("");
        ShadowToast.reset();
        edit.findViewById(R.id.button).performClick();
        String[] r = first(a.database, sel);
        assertEquals(3600000.0, Double.parseDouble(r[0]), 0.0);
        assertEquals(25200000.0, Double.parseDouble(r[1]), 0.0);
        assertTrue(edit.isShowing());
        assertEquals("Some field is empty.", toast());
    }
}

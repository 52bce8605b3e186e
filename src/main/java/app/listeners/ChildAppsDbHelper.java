package app.listeners;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database, "ChildAppsFilter.db". Screens read tables with "Select *" by column
 * position, so the column order below must stay as it is. Most columns carry no type, so values
 * are kept as the code writes them; the log's ids and dates are INTEGER, since the apps log
 * compares them with numbers written in quotes.
 */
public final class ChildAppsDbHelper extends SQLiteOpenHelper {
    public final Context context;

    public ChildAppsDbHelper(Context context) {
        super(context, "ChildAppsFilter.db", null, 1);
        this.context = context;
        // Opening here creates the file, which MainActivity then opens without the create flag.
        getWritableDatabase();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // MyWork may build its helper while MainActivity's first one is creating the tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS tblChildAppsFilter (child_apps_filter_id INTEGER PRIMARY KEY, appKey, status)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblChildAppsFilterLog (id INTEGER PRIMARY KEY, title, create_date, reported, status)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblBlockYoutubeShort (block_youtube_short_id INTEGER PRIMARY KEY, status)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblOnScreenTime (on_screen_time_id INTEGER PRIMARY KEY, on_screen_time_daily, status)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblSleepingTime (sleeping_time_id INTEGER PRIMARY KEY, start_time, end_time, status)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblContinuesUseLimit (continues_use_limit_id INTEGER PRIMARY KEY, use_time, stop_time, status)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblAppSchedule (app_schedule_id INTEGER PRIMARY KEY, app_name, schedule_time_daily, schedule_time_weekly, app_description, package_list, non_deletable, status)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblBlockHostName (block_host_name_id INTEGER PRIMARY KEY, web_url, about_web_url, non_deletable, status)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblFilterSearchWord (filter_search_word_id INTEGER PRIMARY KEY, search_word, allow_use, non_deletable, status)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblBlockYoutubeChanel (block_youtube_chanel_id INTEGER PRIMARY KEY, youtube_chanel, about_chanel, non_deletable, status)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblUseApp (use_app_id INTEGER PRIMARY KEY, app_id, app_name, app_type, non_schedule, status)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblAppUseLog (app_use_log_id INTEGER PRIMARY KEY, use_app_id INTEGER, duration, create_date INTEGER, status)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblScheduleAppLog (schedule_app_log_id INTEGER PRIMARY KEY, app_schedule_id INTEGER, daily_use, create_date INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblSetting (scrKey, phone_number, gender, age)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public final Cursor rawQuery(String sql) {
        return getReadableDatabase().rawQuery(sql, null);
    }

    /** Returns the new row id, or -1 when the insert failed. */
    public final long insert(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values);
    }

    public final boolean insertRowChecked(String table, ContentValues values) {
        return insert(table, values) != -1;
    }

    public final void execute(String sql) {
        getWritableDatabase().execSQL(sql);
    }
}

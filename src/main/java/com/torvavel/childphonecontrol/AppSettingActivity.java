/*
 * Builds the parental settings screen. onCreate reads the first row of several SQLite tables
 * through ChildAppsDbHelper and shows their current values beside underlined "change" links, each
 * wired to a listener that receives this activity and an index. It also shows a parent password
 * dialog when the application's unlocked flag is off or more than twenty minutes old. The row
 * keys, statuses, minute values and views are public fields, so any listener holding this activity
 * can reach them. checkPassword and the ParentPrefs SharedPreferences file hold the encrypted
 * password and the failed-attempt counter, and onDestroy closes the database helper that onCreate
 * opened.
 */
package com.torvavel.childphonecontrol;

import app.listeners.ActivityClickListener;
import app.listeners.ActivityFinishListener;
import app.listeners.AppSettingClickListener;
import app.listeners.ChildAppsDbHelper;
import app.listeners.PasswordSaveListener;
import listeners.SaveClickListener;

import androidx.appcompat.app.AlertDialog;

import security.PasswordCipher;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textview.MaterialTextView;


import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class AppSettingActivity extends AppCompatActivity {

    /**
     * Cast from getApplicationContext. Its unlocked flag and unlockTime, in epoch milliseconds
     * compared against Date.getTime, decide whether onCreate shows a password dialog.
     */
    public MyApplication app;

    /**
     * Created in onCreate and closed in onDestroy; every query and insert in this activity goes
     * through this one helper.
     */
    public ChildAppsDbHelper database;

    /**
     * Each key field takes column 0 of the first row of its table and stays empty when that table
     * has no row.
     */
    public String youtubeShortKey = "";
    /**
     * Holds column 1 of tblBlockYoutubeShort; only the exact value "1" is shown as blocked.
     */
    public String youtubeShortBlocked = "0";
    public String sleepingTimeKey = "";
    public String screenTimeKey = "";
    public String usageLimitKey = "";
    /**
     * Raw columns 1 and 2 of tblContinuesUseLimit, left at 0 when that table is empty.
     */
    public int usageLimitMinutes,usageWindowMinutes;
    /**
     * Column 1 of tblOnScreenTime as stored text, also shown in screenTimeText followed by an
     * hours label.
     */
    public String screenTimeValue = "0";
    /**
     * "0" means no continuous-use limit is set; any other value shows the minute summary.
     */
    public String usageLimitStatus = "0";
    public static final int DEFAULT_VALUE = 0;

    public MaterialTextView hostNameLink,youtubeShortsLink,sleepingTimeLink,screenTimeLink,searchWordLink,usageLimitLink,appScheduleLink;
    public MaterialTextView youtubeShortsStatus,sleepingTimeText,screenTimeText,usageLimitText;
    public String lastFailedPassword = ""; // একই ভুল পাসওয়ার্ড একবারই গণনা করার জন্য


    /**
     * Every findViewById here depends on setContentView having run first. dialog.show does not
     * block, so the YouTube Shorts section after the password block still fills its status view
     * while the dialog is up.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        myToolbar.setTitle("অ্যাপস সেটিংস");
        setSupportActionBar(myToolbar);
        // requireNonNull throws if the theme supplies no action bar, so the unguarded call on the
        // next line never sees null.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow is routed to the listener with index 0 rather than handled in this class.
        myToolbar.setNavigationOnClickListener(new AppSettingClickListener(this,0));

        database = new ChildAppsDbHelper(this);
        app = (MyApplication) getApplicationContext();

        TextView changePasswordLink = findViewById(R.id.chkApps);
        changePasswordLink.setOnClickListener(new AppSettingClickListener(this,1));

        // Only the first row is read; later rows in the table are ignored.
        Cursor csrChildAppsFilter = database.rawQuery("Select * from tblChildAppsFilter");
        if (csrChildAppsFilter.moveToNext()){
            // Column 2 equal to "0" turns the filter off; any other value, including "false",
            // turns it on.
            if ((csrChildAppsFilter.getString(2)).equals("0")){
                LogUrlService.filterActive =false;
            }else{
                LogUrlService.startFilter();
            }

        }
        csrChildAppsFilter.close();

        appScheduleLink = findViewById(R.id.childAppsFilter);
        String appScheduleLinkText = "পরিবর্তনের জন্য এখানে ক্লিক করুন";

        SpannableString spannableAppScheduleLink = new SpannableString(appScheduleLinkText);
        // Flags 0 with the full length underlines the whole link text.
        spannableAppScheduleLink.setSpan(new UnderlineSpan(), 0, spannableAppScheduleLink.length(), 0);
        appScheduleLink.setText(spannableAppScheduleLink);
        appScheduleLink.setOnClickListener(new AppSettingClickListener(this,2));


        youtubeShortsStatus = findViewById(R.id.youtubeShortsStatus);
        youtubeShortsLink = findViewById(R.id.youtubeShortsLink);
        String youtubeShortsLinkText = "পরিবর্তনের জন্য এখানে ক্লিক করুন";
        SpannableString spannableYoutubeShortsLink = new SpannableString(youtubeShortsLinkText);
        spannableYoutubeShortsLink.setSpan(new UnderlineSpan(), 0, spannableYoutubeShortsLink.length(), 0);
        youtubeShortsLink.setText(spannableYoutubeShortsLink);
        youtubeShortsLink.setOnClickListener(new AppSettingClickListener(this,3));

        screenTimeText = findViewById(R.id.screenTimeText);
        screenTimeLink = findViewById(R.id.screenTimeLink);
        String screenTimeLinkText = "পরিবর্তনের জন্য এখানে ক্লিক করুন";

        SpannableString spannableScreenTimeLinkStatus = new SpannableString(screenTimeLinkText);
        spannableScreenTimeLinkStatus.setSpan(new UnderlineSpan(), 0, spannableScreenTimeLinkStatus.length(), 0);
        screenTimeLink.setText(spannableScreenTimeLinkStatus);

        screenTimeLink.setOnClickListener(new AppSettingClickListener(this,4));

        Cursor csrScreenTime = database.rawQuery("Select * from tblOnScreenTime");
        if (csrScreenTime.moveToNext()){
            screenTimeText.setText("\u09a6\u09c8\u09a8\u09bf\u0995 \u09b8\u09b0\u09cd\u09ac\u09cb\u099a\u09cd\u099a \u09b8\u09cd\u0995\u09cd\u09b0\u09c0\u09a8 \u09b8\u09ae\u09af\u09bc: " + csrScreenTime.getString(1) + " ঘন্টা");
            screenTimeValue = csrScreenTime.getString(1);
            screenTimeKey = csrScreenTime.getString(0);
        }
        csrScreenTime.close();

        sleepingTimeText = findViewById(R.id.sleepingTimeText);
        sleepingTimeLink = findViewById(R.id.sleepingTimeLink);
        String sleepingTimeLinkText = "পরিবর্তনের জন্য এখানে ক্লিক করুন";

        SpannableString spannableSleepingTimeLink = new SpannableString(sleepingTimeLinkText);
        spannableSleepingTimeLink.setSpan(new UnderlineSpan(), 0, spannableSleepingTimeLink.length(), 0);
        sleepingTimeLink.setText(spannableSleepingTimeLink);

        sleepingTimeLink.setOnClickListener(new AppSettingClickListener(this,5));

        Cursor csrSleepingTime = database.rawQuery("Select * from tblSleepingTime");
        if (csrSleepingTime.moveToNext()){

            // Column 3 equal to "0" or "false" means no sleep restriction. Unlike the filter table
            // above, both spellings count as off here.
            if (!((csrSleepingTime.getString(3)).equals("0") || (csrSleepingTime.getString(3)).equals("false"))){

                // Columns 1 and 2 are treated as minutes after midnight, since dividing by 60
                // gives the hour of day.
                int startInMinutes = csrSleepingTime.getInt(1);
                int endInMinutes = csrSleepingTime.getInt(2);

                String startTime;
                String startClock;
                String endTime;
                String endClock;
                // Converts to a 12-hour clock. For example, start 1350 gives hour 22, which is at
                // least 12, so the value drops to 630 and the suffix is PM. Start 30 stays 30 with
                // AM.
                if(startInMinutes / 60 >= 12) {
                    startInMinutes -= (12 * 60);
                    startClock = "PM";
                } else {
                    startClock = "AM";
                }
                if(endInMinutes / 60 >= 12) {
                    endInMinutes -= (12 * 60);
                    endClock = "PM";
                } else {
                    endClock = "AM";
                }

                // After the subtraction the hour is 0 to 11, and (h + 11) % 12 + 1 maps only 0 to
                // 12. So 630 becomes "10:30 PM", 30 becomes "12:30 AM", and 720 (noon) becomes 0,
                // giving "12:00 PM".
                startTime = String.format(Locale.US, "%d:%02d %s", (startInMinutes / 60 + 11) % 12 + 1, startInMinutes % 60, startClock);
                endTime = String.format(Locale.US, "%d:%02d %s", (endInMinutes / 60 + 11) % 12 + 1, endInMinutes % 60, endClock);


                sleepingTimeText.setText(startTime + " \u09a5\u09c7\u0995\u09c7 " + endTime + " \u0998\u09c1\u09ae\u09c7\u09b0 \u09b8\u09ae\u09af\u09bc \u09ae\u09cb\u09ac\u09be\u0987\u09b2 \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0 \u09a8\u09bf\u09df\u09a8\u09cd\u09a4\u09cd\u09b0\u09bf\u09a4 \u09b0\u09af\u09bc\u09c7\u099b\u09c7\u0964");
            }else {
                sleepingTimeText.setText("\u0998\u09c1\u09ae\u09c7\u09b0 \u09b8\u09ae\u09af\u09bc \u09ae\u09cb\u09ac\u09be\u0987\u09b2 \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0\u09c7 \u09a8\u09bf\u09af\u09bc\u09a8\u09cd\u09a4\u09cd\u09b0\u09a3 \u09a8\u09be\u0987\u0964 ");
            }

            // The key is stored whether or not the restriction is enabled.
            sleepingTimeKey = csrSleepingTime.getString(0);
        }
        csrSleepingTime.close();

        usageLimitText = findViewById(R.id.usageLimitText);
        usageLimitLink = findViewById(R.id.usageLimitLink);

        String usageLimitLinkText = "পরিবর্তনের জন্য এখানে ক্লিক করুন";
        SpannableString spannableUsageLimitLinkText = new SpannableString(usageLimitLinkText);
        spannableUsageLimitLinkText.setSpan(new UnderlineSpan(), 0, spannableUsageLimitLinkText.length(), 0);
        usageLimitLink.setText(spannableUsageLimitLinkText);

        usageLimitLink.setOnClickListener(new AppSettingClickListener(this,6));
        // Reset before the query so an empty table leaves the status at "0". In that case
        // usageLimitText keeps whatever the layout gave it.
        usageLimitStatus = "0";
        Cursor csrUsageLimitTime = database.rawQuery("Select * from tblContinuesUseLimit");
        if (csrUsageLimitTime.moveToNext()){
            usageLimitStatus = csrUsageLimitTime.getString(3);

            if (usageLimitStatus.equals("0")){
                usageLimitText.setText("ক্রমাগত ব্যবহারের লিমিট সেটআপ নাই।");
            }else{
                // The first number is the sum of columns 1 and 2, the second is column 2 alone.
                // With 40 and 20 the text reads every 60 minutes, 20 minutes off.
                usageLimitText.setText("প্রতি " + (csrUsageLimitTime.getInt(1) + csrUsageLimitTime.getInt(2)) + " মিনিটে " + csrUsageLimitTime.getInt(2) + " মিনিট বন্ধ থাকবে");
            }

            usageLimitKey = csrUsageLimitTime.getString(0);
            usageLimitMinutes = csrUsageLimitTime.getInt(1);
            usageWindowMinutes = csrUsageLimitTime.getInt(2);
        }
        csrUsageLimitTime.close();
        // This field is bound to the continuesUseLimitLink view and gets listener index 7;
        // searchWordLink below uses reportLogLink with index 8.
        hostNameLink = findViewById(R.id.continuesUseLimitLink);
        String hostNameLinkText = "পরিবর্তনের জন্য এখানে ক্লিক করুন";

        SpannableString spannableHostNameLink = new SpannableString(hostNameLinkText);
        spannableHostNameLink.setSpan(new UnderlineSpan(), 0, spannableHostNameLink.length(), 0);
        hostNameLink.setText(spannableHostNameLink);
        hostNameLink.setOnClickListener(new AppSettingClickListener(this,7));

        searchWordLink = findViewById(R.id.reportLogLink);
        String searchWordLinkText = "পরিবর্তনের জন্য এখানে ক্লিক করুন";

        SpannableString spannableSearchWordLink = new SpannableString(searchWordLinkText);
        spannableSearchWordLink.setSpan(new UnderlineSpan(), 0, spannableSearchWordLink.length(), 0);
        searchWordLink.setText(spannableSearchWordLink);
        searchWordLink.setOnClickListener(new AppSettingClickListener(this,8));

        Date currentDate = new Date();
        long currentTimeNowMilli = currentDate.getTime();
        // Expiry is checked only when this screen is created. Unlocked at time t and reopened at t
        // + 19 minutes, the difference is 1140000, so it stays unlocked. At exactly 20 minutes it
        // locks, because the test is >=.
        if (app.unlocked){
            long diffInMillis = currentTimeNowMilli - (app.unlockTime);
            // unlock expires after 20 minutes
            if (diffInMillis >= 1200000L){
                app.unlocked = false;
            }
        }
        if (!app.unlocked) {
            // The same ParentPrefs file holds login_count and encrypted_password, which
            // checkPassword reads and updates.
            SharedPreferences prefs = getSharedPreferences("ParentPrefs", MODE_PRIVATE);
            int loginCount = prefs.getInt("login_count", 0);

            String stored = prefs.getString("encrypted_password", null);

            // No stored password means none was ever set, so the setup dialog replaces
            // verification.
            if (stored == null) {
                // প্রথমবার পাসওয়ার্ড সেট
                AlertDialog.Builder setupDialogBuilder = new AlertDialog.Builder(this);
                setupDialogBuilder.setTitle("নতুন ব্যবহারকারী");
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.admin_password_setup_dialog, null);
                setupDialogBuilder.setView(dialogLayout);

                Button btnSave = dialogLayout.findViewById(R.id.btnSavePassword);
                Button btnCancel = dialogLayout.findViewById(R.id.btnCancelPassword);
                AppCompatEditText etNewPassword = dialogLayout.findViewById(R.id.etNewPassword);
                AppCompatEditText etConfirmPassword = dialogLayout.findViewById(R.id.etConfirmPassword);

                // A one-element array lets the listener write the entered text back through a
                // final reference.
                final String[] enteredPassword = {""};
                //build alert dialog
                AlertDialog dialog = setupDialogBuilder.create();
                //show alert dialog
                dialog.show();
                // After show, back presses and outside touches no longer dismiss the dialog, so it
                // closes only through its own buttons and listeners.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                btnCancel.setOnClickListener(new ActivityClickListener(this,dialog,0));

                btnSave.setOnClickListener(new PasswordSaveListener(this,etNewPassword,etConfirmPassword,dialog,enteredPassword));

            }else {
                // পাসওয়ার্ড পূর্বে সেট করা আছে – verify
                AlertDialog.Builder verifyDialogBuilder = new AlertDialog.Builder(this);
                verifyDialogBuilder.setTitle("অভিভাবক যাচাইকরণ");
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.admin_password_verification_dialog, null);
                verifyDialogBuilder.setView(dialogLayout);

                Button btnLogin = dialogLayout.findViewById(R.id.btnLogin);
                AppCompatEditText etInput = dialogLayout.findViewById(R.id.etInput);
                TextView txtLoginMessage = dialogLayout.findViewById(R.id.txtLoginMessage);
                // The message reflects the count at dialog creation: 4 or more shows the lockout
                // text, 1 to 3 shows the count, and 0 shows nothing. The listener receives
                // txtLoginMessage so it can change the text later.
                if (loginCount >= 4) {
                    txtLoginMessage.setText("\u09aa\u09b0\u09aa\u09b0 \u09ea \u09ac\u09be\u09b0 \u09ad\u09c1\u09b2 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09a6\u09c7\u0993\u09df\u09be\u09df \u09b2\u0997\u0987\u09a8 \u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae \u09b2\u0995 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964 \u0989\u09a6\u09be\u09b9\u09b0\u09a3 \u09b2\u09cd\u09af\u09be\u09ac\u09b8 (EXL) \u0985\u09cd\u09af\u09be\u09aa \u09a5\u09c7\u0995\u09c7 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09b0\u09bf\u09b8\u09c7\u099f \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964");
                } else if (loginCount > 0) {
                    txtLoginMessage.setText(loginCount + " \u09ac\u09be\u09b0 \u09ad\u09c1\u09b2 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09a6\u09bf\u09df\u09c7\u099b\u09c7\u09a8\u0964 \u09b8\u09b0\u09cd\u09ac\u09cb\u099a\u09cd\u099a 4 \u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964 \u09aa\u09b0\u09ac\u09b0\u09cd\u09a4\u09c0\u09a4\u09c7 \u09b2\u0997\u0987\u09a8 \u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae \u09b2\u0995 \u09b9\u09df\u09c7 \u09af\u09be\u09ac\u09c7\u0964");
                }else{
                    txtLoginMessage.setText("");
                }

                // Cancelling verification goes to ActivityFinishListener, so the screen cannot be
                // used without the password.
                verifyDialogBuilder.setNegativeButton("বাতিল", new ActivityFinishListener(this,0));

                final String[] enteredPassword = {""};
                AlertDialog dialog = verifyDialogBuilder.create();
                dialog.show();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                // SaveClickListener gets the same prefs instance and the message view used above.
                btnLogin.setOnClickListener(new SaveClickListener(this,etInput,enteredPassword,dialog,prefs,txtLoginMessage));

            }
        }


        Cursor csrYoutubeShortsBlock = database.rawQuery("Select * from tblBlockYoutubeShort");
        if (csrYoutubeShortsBlock.moveToNext()){
            youtubeShortKey = csrYoutubeShortsBlock.getString(0);
            youtubeShortBlocked = csrYoutubeShortsBlock.getString(1);

            if(youtubeShortBlocked.equals("1")){
                youtubeShortsStatus.setText("ইউটিউব শর্ট ভিডিও বন্ধ আছে");
            }else{
                youtubeShortsStatus.setText("ইউটিউব শর্ট ভিডিও চালু আছে");
            }
        } else {
            // With no row yet, a row with status "1" is inserted, so Shorts start blocked by
            // default.
            ContentValues contentValues = new ContentValues();
            contentValues.put("status","1");

            // The blocked text is shown only if insertRowChecked reports success; otherwise the
            // view keeps its layout text.
            if ((database.insertRowChecked("tblBlockYoutubeShort", contentValues))){
                youtubeShortsStatus.setText("ইউটিউব শর্ট ভিডিও বন্ধ আছে");
            }
        }
        csrYoutubeShortsBlock.close();

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Guarded because onDestroy can run even if onCreate stopped before creating the helper.
        if (database != null) database.close();
    }

    /**
     * Adds one row to tblChildAppsFilterLog with reported "0" and status "1"; the return value of
     * insertRowChecked is ignored, so a failed insert is silent.
     */
    public final void insertFilterLog(String title){
        Date filterDate = new Date();
        ContentValues cvFilterLog = new ContentValues();
        cvFilterLog.put("title",title);
        // Stored as epoch milliseconds from Date.getTime.
        cvFilterLog.put("create_date", filterDate.getTime());
        cvFilterLog.put("reported", "0");
        cvFilterLog.put("status", "1");
        database.insertRowChecked("tblChildAppsFilterLog",cvFilterLog);
    }


    /**
     * Inflates custom_toast_layout with no parent and sets its toast_text view, then shows it as a
     * short toast.
     */
    public final void showToast(String message){
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT); // Set Duration
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
        View layout = inflater.inflate(R.layout.custom_toast_layout,null) ;
        TextView text = layout.findViewById(R.id.toast_text) ;
        text.setText(message) ; // Set Text
        toast.setView(layout); //Set Layout
        toast.show(); // Display Toast
    }

    /**
     * Returns true only when the stored password decrypts to exactly the input and fewer than 4
     * failures are recorded. A match resets login_count to 0, and a new wrong input raises it by
     * one.
     */
    public final boolean checkPassword(String input) {
        try {
            SharedPreferences prefs = getSharedPreferences("ParentPrefs", MODE_PRIVATE);
            int loginCount = prefs.getInt("login_count", 0);
            // The lockout check runs before decryption, so once login_count reaches 4 even the
            // correct password returns false. Nothing in this method lowers the count from there.
            if (loginCount >= 4) {
                showToast("\u09aa\u09b0\u09aa\u09b0 \u09ea \u09ac\u09be\u09b0  \u09ad\u09c1\u09b2 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09a6\u09c7\u0993\u09df\u09be\u09df \u09b2\u0997\u0987\u09a8 \u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae \u09b2\u0995 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964 \u0989\u09a6\u09be\u09b9\u09b0\u09a3 \u09b2\u09cd\u09af\u09be\u09ac\u09b8 (EXL) \u0985\u09cd\u09af\u09be\u09aa \u09a5\u09c7\u0995\u09c7 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09b0\u09bf\u09b8\u09c7\u099f \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964");
                return false;
            }
            String storedEncrypted = prefs.getString("encrypted_password", null);
            // With no stored password this returns false without touching the counter.
            if (storedEncrypted != null) {
                String decrypted = PasswordCipher.decrypt(storedEncrypted);

                if (decrypted.equals(input)) {
                    SharedPreferences countPrefs = getSharedPreferences("ParentPrefs", MODE_PRIVATE);
                    SharedPreferences.Editor editor = countPrefs.edit();
                    editor.putInt("login_count", 0);
                    editor.apply();
                    return true;
                } else {
                    // Repeats of the same wrong input count once. For example, "abc" twice adds 1,
                    // then "abd" adds another. lastFailedPassword lives in this activity instance,
                    // so a new instance starts empty again.
                    if (!lastFailedPassword.equals(input)) {
                        SharedPreferences countPrefs = getSharedPreferences("ParentPrefs", MODE_PRIVATE);
                        SharedPreferences.Editor editor = countPrefs.edit();
                        // Writes the value read at the top of the method plus one, so two failures
                        // within a single call cannot both count.
                        editor.putInt("login_count", loginCount + 1);
                        editor.apply();
                        lastFailedPassword = input;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a decryption failure, is shown as a short toast, and the
            // method returns false; the counter changes only if the exception came after its
            // update.
            Toast.makeText(this, "Decryption error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

}

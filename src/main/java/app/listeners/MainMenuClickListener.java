/*
 * Routes each main-menu click to one screen, dialog or system settings page, chosen by the action
 * number fixed at construction. Parent-only entries first expire an unlock older than twenty
 * minutes. They then either ask the parent to log in through the activity, or read the current
 * setting from the activity's database and show an editing dialog. Those editing dialogs open with
 * the save button disabled, and text watchers and checkbox listeners receive that button. Save
 * listeners attached after show() receive the activity and the input views. Values read from the
 * database are parked in fields of the host activity, so the activity is the shared state between
 * this class and the listeners it builds.
 */
package app.listeners;

import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import listeners.SaveClickListener;

import com.torvavel.childphonecontrol.AppFeaturesActivity;
import com.torvavel.childphonecontrol.AppScheduleActivity;
import com.torvavel.childphonecontrol.AppSettingActivity;
import com.torvavel.childphonecontrol.AppsLogDataActivity;
import com.torvavel.childphonecontrol.CafLogDataActivity;
import com.torvavel.childphonecontrol.HelpLineActivity;
import com.torvavel.childphonecontrol.HostNameSetupActivity;
import com.torvavel.childphonecontrol.MainActivity;
import com.torvavel.childphonecontrol.MyDeviceAdminReceiver;
import com.torvavel.childphonecontrol.R;
import com.torvavel.childphonecontrol.SearchWordSetupActivity;

import java.util.Date;
import java.util.Locale;

// application main menu click listener.
public final class MainMenuClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick. Values 0 to 18 have their own branches, and any other
     * value falls to default.
     */
    public final int action;
    /**
     * Host activity. It is the context for starting screens and building dialogs, and it holds the
     * database, the unlock state and the setting fields that this class fills from table rows.
     */
    public final MainActivity activity;

    /**
     * Only stores both values. Nothing is read or shown until a click arrives, and every click
     * runs its branch again from the start.
     */
    public MainMenuClickListener(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View v) {
        // Locals shared by several branches. Declaring them once above the switch lets each case
        // assign them without redeclaring.
        MainActivity mainActivity;
        Intent intent;
        Date date ;
        AlertDialog.Builder builder ;
        int[] startSleep;
        switch (action) {
            // Cases 0, 1, 2 and 16 start their screens directly, with no unlock check.
            case 0: //  Help line
                intent = new Intent(activity, HelpLineActivity.class);
                activity.startActivity(intent);
                break;
            case 1: //  Apps log
                intent = new Intent(activity, AppsLogDataActivity.class);
                activity.startActivity(intent);
                break;
            case 2: //  CAF log
                intent = new Intent(activity, CafLogDataActivity.class);
                activity.startActivity(intent);
                break;
            case 3: //    Screen Time
                // Parent-only branches (3 to 6 and 13 to 15) all run this same check before
                // anything else.
                date = new Date();
                // the unlock expires after 20 minutes
                if (activity.app.unlocked) {
                    // An unlock at time T counts as expired once now minus T reaches 1,200,000 ms.
                    // For example, unlocked at 10:00:00, a click at 10:20:00 gives exactly
                    // 1,200,000, clears the flag and leads to the login dialog below.
                    if (date.getTime() - activity.app.unlockTime >= 20 * 60 * 1000L) activity.app.unlocked = false;
                }

                // While locked, only the parent login dialog is shown and no table is read on this
                // click.
                if (!activity.app.unlocked) {
                    activity.showParentLoginDialog();
                } else {
                    // Only the first row is used: column 0 is kept as the key and column 1 as the
                    // limit text. With an empty table the activity fields keep whatever they held
                    // before, possibly from an earlier click.
                    Cursor cursor = activity.database.rawQuery("Select * from tblOnScreenTime");
                    if (cursor.moveToNext()) {
                        activity.screenTimeKey = cursor.getString(0);
                        activity.screenTimeValue = cursor.getString(1);
                    }
                    cursor.close();
                    builder = new AlertDialog.Builder(activity);
                    builder.setTitle("স্ক্রিন টাইম সেটিং");

                    // The layout is inflated with a null parent because the dialog supplies its
                    // own container through setView.
                    View dialogView = activity.getLayoutInflater().inflate(R.layout.child_screen_time_limit_setup, null);
                    builder.setView(dialogView);

                    final AppCompatEditText screenTimeInput = dialogView.findViewById(2131362208);

                    final Button saveButton = dialogView.findViewById(R.id.btn_save_time);

                    screenTimeInput.setText(activity.screenTimeValue);
                    // Save starts disabled even though the field is prefilled; the watcher built
                    // with mode 3 below is handed this button.
                    saveButton.setEnabled(false);
                    builder.setNegativeButton("প্রস্থান", new SettingsDialogClickListener(5));

                    screenTimeInput.addTextChangedListener(new ButtonEnablingTextWatcher(saveButton, 3));

                    // The dialog is created and shown before the save listener is set. That
                    // listener only needs views that already exist from inflation.
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    // SettingsActionClickListener mode 3 receives the input and the button. The
                    // same class is used with mode 4 for the shorts toggle further down.
                    saveButton.setOnClickListener(new SettingsActionClickListener(activity, screenTimeInput, saveButton, 3));
                }
                break;
            case 4: //  Continuous phone use limit
                date = new Date();
                if (activity.app.unlocked) {
                    // Same twenty-minute expiry as the screen-time entry.
                    if (date.getTime() - activity.app.unlockTime >= 20 * 60 * 1000L) activity.app.unlocked = false;
                }

                if (!activity.app.unlocked) {
                    activity.showParentLoginDialog();
                } else {
                    final String unlimitedUse;

                    // Row layout: key, continuous-use minutes, lock-window minutes, and an on/off
                    // flag stored as text. A missing row leaves the numeric fields unchanged and
                    // treats the limit as off ("0").
                    Cursor cursor = activity.database.rawQuery("Select * from tblContinuesUseLimit");
                    if (cursor.moveToNext()) {
                        activity.usageLimitKey = cursor.getString(0);
                        activity.usageLimitMinutes = cursor.getInt(1);
                        activity.usageWindowMinutes = cursor.getInt(2);
                        unlimitedUse = cursor.getString(3);
                    }else unlimitedUse = "0";
                    cursor.close();

                    builder = new AlertDialog.Builder(activity);
                    builder.setTitle("ক্রমাগত ব্যবহারের লিমিট সেটআপ");

                    View dialogView = activity.getLayoutInflater().inflate(R.layout.child_limit_seiting, null);
                    final Button saveButton = dialogView.findViewById(2131361932);

                    final AppCompatEditText useLimitInput = dialogView.findViewById(2131362463);
                    final AppCompatEditText lockLimitInput = dialogView.findViewById(R.id.child_minute);
                    final CheckBox unlimitedUseBox = dialogView.findViewById(R.id.unlimited_use);
                    final TextView unlimitedUseText = dialogView.findViewById(R.id.unlimited_use_txt);

                    // Appending an empty string turns the int into text. setText(int) would
                    // instead be read as a string resource id.
                    useLimitInput.setText(activity.usageLimitMinutes+"");
                    lockLimitInput.setText(activity.usageWindowMinutes+"");
                    saveButton.setEnabled(false);
                    // Any flag other than "0" counts as on. The parenthesised sum is computed as a
                    // number before concatenation: limit 40 and window 20 show 60 and 20, where
                    // without the parentheses the text would read 4020.
                    if(unlimitedUse.equals("0")) {
                        unlimitedUseText.setText("ক্রমাগত ব্যবহারের লিমিট সেটআপ নাই।");
                    }else unlimitedUseText.setText("প্রতি " + (activity.usageLimitMinutes+activity.usageWindowMinutes) + " মিনিটে " + activity.usageWindowMinutes + " মিনিট বন্ধ থাকবে। ");

                    builder.setView(dialogView);
                    builder.setNegativeButton("প্রস্থান", new SettingsDialogClickListener(5));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    // The two fields use watcher modes 4 and 5 and the checkbox uses
                    // ButtonEnableListener mode 3, and all three share the one save button.
                    // SaveClickListener mode 5 then gets the checkbox, both inputs and the summary
                    // view.
                    useLimitInput.addTextChangedListener(new ButtonEnablingTextWatcher(saveButton, 4));
                    lockLimitInput.addTextChangedListener(new ButtonEnablingTextWatcher(saveButton, 5));
                    unlimitedUseBox.setOnClickListener(new ButtonEnableListener(saveButton, 3));
                    saveButton.setOnClickListener(new SaveClickListener(activity, unlimitedUseBox, useLimitInput, lockLimitInput, unlimitedUseText, saveButton, 5));
                }

                break;
            case 5: // Block Youtube shorts Video
                date = new Date();
                if (activity.app.unlocked) {
                    if (date.getTime() - activity.app.unlockTime >= 20 * 60 * 1000L) activity.app.unlocked = false;
                }

                if (!activity.app.unlocked) {
                    activity.showParentLoginDialog();
                } else {
                    // Column 0 is the key and column 1 the blocked flag. If the table is empty, a
                    // row with status "1" is inserted, but the activity fields are not set from it
                    // during this click, so the dialog below uses their earlier values.
                    Cursor cursor = activity.database.rawQuery("Select * from tblBlockYoutubeShort");
                    if (cursor.moveToNext()) {
                        activity.youtubeShortKey = cursor.getString(0);
                        activity.youtubeShortBlocked = cursor.getString(1);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("status", "1");
                        activity.database.insert("tblBlockYoutubeShort", values);
                    }
                    cursor.close();
                    builder = new AlertDialog.Builder(activity);
                    builder.setTitle("\u0987\u0989\u099f\u09bf\u0989\u09ac \u09b6\u09b0\u09cd\u099f \u09ad\u09bf\u09a1\u09bf\u0993");

                    View dialogView = activity.getLayoutInflater().inflate(R.layout.child_app_scehdule_list, null);
                    final Button saveButton = dialogView.findViewById(2131361939);
                    final TextView shortsStatusView = dialogView.findViewById(R.id.txt_addedtime);
                    saveButton.setEnabled(false);
                    builder.setView(dialogView);

                    // Only "1" counts as blocked, and the hint is then drawn in translucent black
                    // (alpha 0x32 of 0xFF). Any other value draws it in green.
                    if(activity.youtubeShortBlocked.equals("1")){
                        shortsStatusView.setText("ইউটিউব শর্ট ভিডিও বন্ধ আছে। চালু করতে এখানে ক্লিক করুন।");
                        shortsStatusView.setTextColor(Color.parseColor("#32000000"));
                    }else {
                        shortsStatusView.setText("ইউটিউব শর্ট ভিডিও চালু আছে। বন্ধ করতে এখানে ক্লিক করুন।");
                        shortsStatusView.setTextColor(Color.parseColor("#008000"));
                    }

                    // Tapping the status text, not the button, triggers
                    // SettingsActionClickListener mode 4 with the text view and the disabled save
                    // button. ActivityClickListener mode 2 handles the save button itself.
                    shortsStatusView.setOnClickListener(new SettingsActionClickListener(activity, shortsStatusView, saveButton, 4));
                    saveButton.setOnClickListener(new ActivityClickListener(activity, saveButton, 2));
                    builder.setNegativeButton("প্রস্থান", new SettingsDialogClickListener(5));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                break;
            case 6: //  Sleeping time
                date = new Date();
                if (activity.app.unlocked) {
                    if (date.getTime() - activity.app.unlockTime >= 20 * 60 * 1000L) activity.app.unlocked = false;
                }
                if (!activity.app.unlocked) {
                    activity.showParentLoginDialog();
                } else {
                    // mainActivity is only an alias of activity, used when building the listeners
                    // below.
                    mainActivity = activity;
                    builder = new AlertDialog.Builder(activity);

                    builder.setTitle("ঘুমের সময় সেটআপ");

                    View dialogView = activity.getLayoutInflater().inflate(R.layout.child_sleep_time, null);
                    builder.setView(dialogView);
                    final Button saveButton = dialogView.findViewById(2131361940);
                    final TextView sleepTimeOpen = dialogView.findViewById(R.id.sleep_time_text);
                    final TextView sleepTimeClose = dialogView.findViewById(R.id.close_time_text);
                    final CheckBox removeStatusBox = dialogView.findViewById(R.id.remove_status);
                    final TextView sleepTimeStatus = dialogView.findViewById(R.id.sleeptime_status);

                    saveButton.setEnabled(false);
                    // Single-element arrays are shared between each TimePickerClickListener and the
                    // SaveClickListener, so a time picked in one listener is visible to the other.
                    // Both start at 0 until a time is picked.
                    startSleep = new int[]{0};
                    int[] closeSleep = new int[]{0};
                    String sleepStatus;
                    // Row layout: key, start minute, end minute, status. With no row, the status
                    // line keeps its layout text and sleepingTimeKey is not set.
                    Cursor cursor = activity.database.rawQuery("Select * from tblSleepingTime");
                    if (cursor.moveToNext()) {
                        sleepStatus = cursor.getString(3);
                        // Status "0" or "false" means the rule is off. Any other text shows the
                        // stored range.
                        if (sleepStatus.equals("0") || sleepStatus.equals("false")) {
                            sleepTimeStatus.setText("\u0998\u09c1\u09ae\u09c7\u09b0 \u09b8\u09ae\u09af\u09bc \u09ae\u09cb\u09ac\u09be\u0987\u09b2 \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0\u09c7 \u09a8\u09bf\u09af\u09bc\u09a8\u09cd\u09a4\u09cd\u09b0\u09a3 \u09a8\u09be\u0987\u0964 ");
                        }else {
                            // times are stored as minutes of the day
                            int startMinutes = cursor.getInt(1);
                            int endMinutes = cursor.getInt(2);
                            // Minutes of the day become 12-hour text. 1350 gives hour 22, then
                            // 1350 - 720 = 630, shown as "10:30 PM". 450 gives "7:30 AM". Minutes
                            // are padded (545 gives "9:05 AM"). Noon (720) gives "12:00 PM" and
                            // midnight gives "12:00 AM".
                            int startHour = startMinutes / 60;
                            String startText;
                            // The PM branch subtracts 720 first, so the hour formula yields 1 to
                            // 12. For example, 1439 becomes 719, the hour is (11 + 11) % 12 + 1 =
                            // 11 and the text is 11:59 PM. In the AM branch, hour 0 maps to (0 +
                            // 11) % 12 + 1 = 12.
                            if (startHour >= 12) {
                                startMinutes -= 720;
                                startText = String.format(Locale.US, "%d:%02d PM", (startMinutes / 60 + 11) % 12 + 1, startMinutes % 60);
                            } else startText = String.format(Locale.US, "%d:%02d AM", (startHour + 11) % 12 + 1, startMinutes % 60);

                            // The end time runs through the identical conversion on its own
                            // variables, so start and end are formatted independently.
                            int endHour = endMinutes / 60;
                            String endText;
                            if (endHour >= 12) {
                                endMinutes -= 720;
                                endText = String.format(Locale.US, "%d:%02d PM", (endMinutes / 60 + 11) % 12 + 1, endMinutes % 60);
                            } else endText = String.format(Locale.US, "%d:%02d AM", (endHour + 11) % 12 + 1, endMinutes % 60);

                            sleepTimeStatus.setText(startText + " \u09a5\u09c7\u0995\u09c7 " + endText + " \u0998\u09c1\u09ae\u09c7\u09b0 \u09b8\u09ae\u09af\u09bc \u09ae\u09cb\u09ac\u09be\u0987\u09b2 \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0 \u09a8\u09bf\u09df\u09a8\u09cd\u09a4\u09cd\u09b0\u09bf\u09a4 \u09b0\u09af\u09bc\u09c7\u099b\u09c7\u0964");
                        }
                        activity.sleepingTimeKey = cursor.getString(0);
                    }
                    cursor.close();

                    // Mode 0 is tied to the start text and startSleep, mode 1 to the close text
                    // and closeSleep. Both are also handed the save button.
                    sleepTimeOpen.setOnClickListener(new TimePickerClickListener(mainActivity, saveButton, startSleep, sleepTimeOpen, 0));
                    sleepTimeClose.setOnClickListener(new TimePickerClickListener(mainActivity, saveButton, closeSleep, sleepTimeClose, 1));
                    builder.setNegativeButton("প্রস্থান", new SettingsDialogClickListener(5));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    // The remove checkbox uses ButtonEnableListener mode 2. SaveClickListener mode
                    // 4 receives the checkbox, both arrays and the status line.
                    removeStatusBox.setOnClickListener(new ButtonEnableListener(saveButton, 2));
                    saveButton.setOnClickListener(new SaveClickListener(mainActivity, removeStatusBox, startSleep, closeSleep, sleepTimeStatus, saveButton, 4));
                }
                break;
            case 7: //  Setting
                // Without accessibility permission, the permission explanation dialog is shown
                // instead of any activation or password step.
                if (activity.accessibilityEnabled) {
                    if (!activity.activated) {
                        // Activation is checked against column 1 of the first row and this
                        // device's ANDROID_ID, and an empty table means nothing happens on this
                        // click. The result is kept in activity.activated, so once it is true,
                        // later clicks go straight to the password dialog.
                        Cursor cursor = activity.database.rawQuery("Select * from tblChildAppsFilter");
                        if (cursor.moveToNext()) {
                            String activationCode = cursor.getString(1);
                            String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                            activity.activated = activity.checkActivation(androidId, activationCode);
                            // Demo mode shows the activation dialog even when the code checks out.
                            if (activity.activated && !activity.demoMode) activity.showPasswordDialog();
                            else {
                                mainActivity = activity;
                                builder = new AlertDialog.Builder(activity);
                                builder.setTitle(" One-time activation");

                                View dialogView = activity.getLayoutInflater().inflate(R.layout.child_activation, null);

                                builder.setView(dialogView);
                                final CheckBox privacyCheckBox = dialogView.findViewById(R.id.activactivation_privacy_checkbox_id);
                                Button dismissButton = dialogView.findViewById(R.id.Activation_accept_id);
                                Button confirmButton = dialogView.findViewById(R.id.Acttivation_cancel_id);
                                AlertDialog alertDialog = builder.create();
                                // Back presses and outside touches are disabled, leaving the
                                // buttons wired below as the way out of the activation dialog.
                                alertDialog.setCancelable(false);
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.show();

                                // DialogDismissListener mode 0 goes on the button with id
                                // Activation_accept_id. AccessibilityPromptClickListener mode 0,
                                // together with the privacy checkbox, goes on
                                // Acttivation_cancel_id.
                                dismissButton.setOnClickListener(new DialogDismissListener(0, alertDialog));
                                confirmButton.setOnClickListener(new AccessibilityPromptClickListener(mainActivity, privacyCheckBox, alertDialog, 0));
                            }
                        }
                    } else activity.showPasswordDialog();
                } else {
                    // The permission prompt uses the same button ids in a different layout, with
                    // listener modes 2 and 1. Unlike the activation dialog, it stays cancelable.
                    mainActivity = activity;
                    builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Accessibility API Permission");
                    View dialogView = activity.getLayoutInflater().inflate(R.layout.cpc_message, null);
                    builder.setView(dialogView);

                    final CheckBox privacyCheckBox = dialogView.findViewById(R.id.activactivation_privacy_checkbox_id);
                    Button dismissButton = dialogView.findViewById(R.id.Activation_accept_id);
                    Button confirmButton = dialogView.findViewById(R.id.Acttivation_cancel_id);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    dismissButton.setOnClickListener(new DialogDismissListener(2, alertDialog));
                    confirmButton.setOnClickListener(new AccessibilityPromptClickListener(mainActivity, privacyCheckBox, alertDialog, 1));
                }
                break;
            case 8: // Download  Update
                // The update page opens in a new task and is pinned to one browser package with
                // setPackage, so no chooser appears. If that browser is missing, startActivity
                // throws ActivityNotFoundException and a toast is shown instead.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://updates.example/check_update.html?cpc=1.05"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.chrome");
                try {
                    activity.startActivity(intent);
                }catch (ActivityNotFoundException e){
                    activity.showToast("Need Chrome web browser.");
                }
                break;
            case 9: // mobile brand auto start
                // Intents are tried in list order. The first one that resolves to an activity is
                // started and return leaves onClick, so the manual-setup toast appears only when
                // none resolves, including when the list is empty.
                for (Intent autoStartIntent : MainActivity.autoStartIntents) {
                    if(activity.getPackageManager().resolveActivity(autoStartIntent, PackageManager.MATCH_DEFAULT_ONLY) != null){
                        activity.startActivity(autoStartIntent);
                        return;
                    }
                }
                Toast.makeText(activity.getApplicationContext(), "auto start or auto launch ম্যানুয়ালি সেট করুন। ", Toast.LENGTH_LONG).show();
                break;
            case 10: // Android 13 info
                mainActivity = activity;
                builder = new AlertDialog.Builder(activity);
                builder.setTitle("Restricted Settings");
                builder.setMessage("Android version 13 \u0993 \u09a4\u09be\u09b0 \u09ac\u09c7\u09b6\u09bf \u09b9\u09b2\u09c7, Accessibility API Permission \u09a6\u09bf\u09a4\u09c7 Allow restricted setting \u09b8\u0995\u09cd\u09b0\u09bf\u09df \u09a5\u09be\u0995\u09a4\u09c7 \u09b9\u09ac\u09c7\u0964 \u09af\u09a6\u09bf \u09b8\u0995\u09cd\u09b0\u09bf\u09df \u09a8\u09be \u09a5\u09be\u0995\u09c7 Allow restricted \u09b8\u09c7\u099f\u09bf\u0982 \u0985\u09aa\u09b6\u09a8\u099f\u09bf \u09b8\u0995\u09cd\u09b0\u09bf\u09df \u0995\u09b0\u09c1\u09a8\u0964 \u09b8\u0995\u09cd\u09b0\u09bf\u09df \u0995\u09b0\u09a4\u09c7  \"App info\" \u09aa\u09c7\u099c\u09c7 \u09aa\u09cd\u09b0\u09ac\u09c7\u09b6 \u0995\u09b0\u09c1\u09a8\u0964 \u09af\u09a6\u09bf Allow restricted \u09b8\u09c7\u099f\u09bf\u0982 \u09a8\u09be \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df, \u09a4\u09be\u09b9\u09b2\u09c7 App info \u09aa\u09c7\u099c\u09c7\u09b0 Three Dots Icon (\u0989\u09aa\u09b0\u09c7\u09b0 \u09a1\u09be\u09a8 \u0995\u09cb\u09a8\u09be\u09df) \u0995\u09cd\u09b2\u09bf\u0995 \u0995\u09b0\u09c1\u09a8 \u098f\u09ac\u0982 \u098f\u0996\u09be\u09a8 \u09a5\u09c7\u0995\u09c7 Allow restricted \u0985\u09aa\u09b6\u09a8\u099f\u09bf \u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09a8 \u0995\u09b0\u09c1\u09a8\u0964 \u098f\u09ad\u09be\u09ac\u09c7\u0993 Allow restricted \u0996\u09c1\u099c\u09c7 \u09a8\u09be \u09aa\u09c7\u09b2\u09c7, \u09ab\u09cb\u09a8\u09c7\u09b0 \u09b9\u09cb\u09ae \u09aa\u09c7\u099c \u09a5\u09c7\u0995\u09c7 CPC \u0986\u0987\u0995\u09a8 \u098f\u09b0 \u0989\u09aa\u09b0 \u099f\u09cd\u09af\u09be\u09aa \u0995\u09b0\u09c7 App info \u09aa\u09c7\u099c\u09c7 \u09aa\u09cd\u09b0\u09ac\u09c7\u09b6 \u0995\u09b0\u09c1\u09a8 \u0993 Allow restricted \u09b8\u09c7\u099f\u09bf\u0982 \u0995\u09b0\u09c1\u09a8\u0964 ");
                // Action 1 is passed through unchanged to LogDialogClickListener.
                DialogInterface.OnClickListener appInfoListener = new LogDialogClickListener(mainActivity, 1);
                builder.setNegativeButton("Cancel", new SettingsDialogClickListener(5));
                builder.setPositiveButton("App info here", appInfoListener);
                AlertDialog noticeDialog = builder.create();
                // The notice is not cancelable, so back and outside touches do not close it, only
                // its two buttons.
                noticeDialog.setCancelable(false);
                noticeDialog.setCanceledOnTouchOutside(false);
                noticeDialog.show();
                ((TextView) noticeDialog.findViewById(android.R.id.message)).setTextColor(Color.RED);
                break;
            case 11: // Accessibility API Permission
                // Accessibility settings open only while the permission is missing; otherwise only
                // a toast is shown.
                if (!activity.accessibilityEnabled){
                    intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    activity.startActivity(intent);
                }else activity.showToast("অনুমতি ইতিমধ্যেই হয়ে গেছে।");
                break;
            case 12: // Battery optimization settings
                // Opens the system screen for battery optimization exemptions, and no result is
                // read back.
                intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                activity.startActivity(intent);
                break;
            case 13: // App Schedule
                date = new Date();
                // Same expiry check. Cases 13, 14 and 15 differ only in the activity started after
                // unlock.
                if (activity.app.unlocked) {
                    if (date.getTime() - activity.app.unlockTime >= 20 * 60 * 1000L) activity.app.unlocked = false;
                }
                if (!activity.app.unlocked) {
                    activity.showParentLoginDialog();
                } else {
                    intent = new Intent(activity, AppScheduleActivity.class);
                    activity.startActivity(intent);
                }
                break;
            case 14: // custom hostName List
                date = new Date();
                if (activity.app.unlocked) {
                    if (date.getTime() - activity.app.unlockTime >= 20 * 60 * 1000L) activity.app.unlocked = false;
                }
                if (!activity.app.unlocked) {
                    activity.showParentLoginDialog();
                } else {
                    intent = new Intent(activity, HostNameSetupActivity.class);
                    activity.startActivity(intent);
                }
                break;
            case 15: // custom words list
                date = new Date();
                if (activity.app.unlocked) {
                    if (date.getTime() - activity.app.unlockTime >= 20 * 60 * 1000L) activity.app.unlocked = false;
                }
                if (!activity.app.unlocked) {
                    activity.showParentLoginDialog();
                } else {
                    intent = new Intent(activity, SearchWordSetupActivity.class);
                    activity.startActivity(intent);
                }
                break;
            case 16: // App features
                intent = new Intent(activity, AppFeaturesActivity.class);
                activity.startActivity(intent);
                break;
            case 17: // App Update
                builder = new AlertDialog.Builder(activity);
                builder.setTitle("অ্যাপ আপডেট");

                // dialogView is declared here at switch-block scope, which is why case 18 assigns
                // it without a type.
                View dialogView = activity.getLayoutInflater().inflate(R.layout.app_update_admin, null);

                final LinearLayout downloadUpdate = dialogView.findViewById(R.id.btn_download_update_new);
                builder.setView(dialogView);

                builder.setNegativeButton("প্রস্থান", new SettingsDialogClickListener(5));
                AlertDialog alertDialog = builder.create();
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();

                // Clicking the download row runs a fresh listener with action 8, reusing the
                // browser-opening branch above. Nothing in that branch touches this dialog.
                downloadUpdate.setOnClickListener(new MainMenuClickListener(activity, 8));
                break;
            case 18: // App  settings
                // A stored "encrypted_password" in ParentPrefs decides the path. With it, the
                // device-admin dialog appears; without it, the settings activity opens directly.
                SharedPreferences prefs = activity.getSharedPreferences("ParentPrefs", Context.MODE_PRIVATE);
                if(prefs.getString("encrypted_password", null) != null) {
                    // The policy manager and admin component are stored on the activity, where
                    // code holding the activity can reach them after this click.
                    activity.devicePolicyManager = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
                    activity.adminComponent = new ComponentName(activity, MyDeviceAdminReceiver.class);
                    mainActivity = activity;
                    // The current admin state picks the title and checkbox text, and it is handed
                    // to AdminPasswordClickListener together with the same dialog.
                    boolean isAdminActive = activity.devicePolicyManager.isAdminActive(activity.adminComponent);
                    builder = new AlertDialog.Builder(activity);

                    dialogView = activity.getLayoutInflater().inflate(R.layout.app_setting_admin, null);
                    builder.setView(dialogView);

                    Button btnSave = dialogView.findViewById(R.id.btnSave);
                    Button btnCancel = dialogView.findViewById(R.id.btnCancel);
                    final AppCompatEditText passwordInput = dialogView.findViewById(R.id.editTextInterval);
                    CheckBox checkBox = dialogView.findViewById(R.id.checkBoxEnable);

                    // Single-element array so AdminPasswordClickListener can hold the entered password
                    // across clicks. It starts as "".
                    final String[] enteredPassword = new String[]{""};
                    if (isAdminActive) {
                        builder.setTitle("CPC: নিরাপত্তা এবং আনইনস্টল রোধ বন্ধ");
                        checkBox.setText("আমি আনইনস্টল রোধ বন্ধ করতে একমত");
                    }else {
                        builder.setTitle("CPC: নিরাপত্তা এবং আনইনস্টল রোধ");
                        checkBox.setText("আমি আনইনস্টল রোধে একমত");
                    }

                    AlertDialog settingsDialog = builder.create();
                    settingsDialog.show();
                    // setCancelable is applied after show(), and it still governs later back
                    // presses and outside touches.
                    settingsDialog.setCancelable(false);
                    settingsDialog.setCanceledOnTouchOutside(false);
                    // Cancel uses DialogDismissListener mode 1 on this same dialog.
                    btnCancel.setOnClickListener(new DialogDismissListener(1, settingsDialog));
                    btnSave.setOnClickListener(new AdminPasswordClickListener(mainActivity, checkBox, passwordInput, enteredPassword, isAdminActive, settingsDialog));
                }else {
                    activity.startActivity(new Intent(activity, AppSettingActivity.class));
                }
                break;
            // Any action number without its own case, including negative ones, opens the settings
            // activity with no password check. This is the same target case 18 uses when no
            // password is stored.
            default: // app settings
                intent = new Intent(activity, AppSettingActivity.class);
                activity.startActivity(intent);
        }
    }
}

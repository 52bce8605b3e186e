/*
 * Routes each item click on the settings screen by a fixed action code. Codes 2 and 7 open other
 * screens, and any code above 7 or below 0 opens the search-word screen. Codes 1 and 3 to 6 build
 * and show an alert dialog, then connect its widgets to other listeners in this package and to
 * SaveClickListener. Those listeners share the widgets, the Save button and small holder arrays
 * created here. In most dialogs Save starts disabled, and a later text change, check or tap
 * enables it through ButtonEnableListener or ButtonEnablingTextWatcher. The screen's fields are
 * read when a dialog opens, and sleepingTimeKey is written.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.torvavel.childphonecontrol.AppScheduleActivity;
import com.torvavel.childphonecontrol.AppSettingActivity;
import com.torvavel.childphonecontrol.HostNameSetupActivity;
import com.torvavel.childphonecontrol.SearchWordSetupActivity;

import listeners.SaveClickListener;

import java.util.Locale;

/** Handles all top-level setting item clicks in AppSettingActivity. */
public final class AppSettingClickListener implements View.OnClickListener {
    /**
     * Fixed per instance, so each settings item gets its own listener object with its own code.
     */
    public final int action;
    public final AppSettingActivity activity;

    public AppSettingClickListener(AppSettingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppSettingActivity activity = this.activity;
        switch (action) {
            case 0: {
                activity.finish();
                return;
            }
            case 1: {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("\u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09aa\u09b0\u09bf\u09ac\u09b0\u09cd\u09a4\u09a8");
                View alertLayout = activity.getLayoutInflater().inflate(2131558535, null);
                builder.setView(alertLayout);
                Button btnSave = alertLayout.findViewById(2131361930);
                final AppCompatEditText etOldPassword = alertLayout.findViewById(2131362204);
                final AppCompatEditText etNewPass = alertLayout.findViewById(2131362190);
                final AppCompatEditText etConfirmNewPass = alertLayout.findViewById(2131362285);
                // The negative button finishes the whole settings screen, not just this dialog.
                builder.setNegativeButton("\u09ac\u09be\u09a4\u09bf\u09b2", new ActivityFinishListener(activity, 1));
                // One-element array so SaveClickListener can share and update the value after
                // this method has returned.
                final String[] lastPassword = {""};
                // The dialog is created and shown before the Save listener is attached, so that
                // listener can receive the dialog instance.
                final Dialog dialog = builder.create();
                dialog.show();
                btnSave.setOnClickListener(new SaveClickListener(activity, etOldPassword, etNewPass, etConfirmNewPass, lastPassword, dialog, 3));
                return;
            }
            case 2: {
                activity.startActivity(new Intent(
                        activity, AppScheduleActivity.class));
                return;
            }
            case 3: {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("\u0987\u0989\u099f\u09bf\u0989\u09ac \u09b6\u09b0\u09cd\u099f \u09ad\u09bf\u09a1\u09bf\u0993");

                View alertLayout = activity.getLayoutInflater().inflate(2131558548, null);
                final Button btnSave = alertLayout.findViewById(2131361939);
                final TextView tvShortVideo = alertLayout.findViewById(2131362069);

                // Save stays disabled until the tap listener on the status text gets the button.
                btnSave.setEnabled(false);
                builder.setView(alertLayout);
                // youtubeShortBlocked must be non-null, or this equals call throws. Only the exact
                // value "1" takes the first branch.
                if (activity.youtubeShortBlocked.equals("1")) {
                    tvShortVideo.setText("\u0987\u0989\u099f\u09bf\u0989\u09ac \u09b6\u09b0\u09cd\u099f \u09ad\u09bf\u09a1\u09bf\u0993 \u09ac\u09a8\u09cd\u09a7 \u0986\u099b\u09c7\u0964 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09a4\u09c7 \u098f\u0996\u09be\u09a8\u09c7 \u0995\u09cd\u09b2\u09bf\u0995 \u0995\u09b0\u09c1\u09a8\u0964");
                    // ARGB colour: alpha 0x32 on black gives a faint grey.
                    tvShortVideo.setTextColor(Color.parseColor("#32000000"));
                } else {
                    tvShortVideo.setText("\u0987\u0989\u099f\u09bf\u0989\u09ac \u09b6\u09b0\u09cd\u099f \u09ad\u09bf\u09a1\u09bf\u0993 \u099a\u09be\u09b2\u09c1 \u0986\u099b\u09c7\u0964 \u09ac\u09a8\u09cd\u09a7 \u0995\u09b0\u09a4\u09c7 \u098f\u0996\u09be\u09a8\u09c7 \u0995\u09cd\u09b2\u09bf\u0995 \u0995\u09b0\u09c1\u09a8\u0964");
                    // Opaque RGB green.
                    tvShortVideo.setTextColor(Color.parseColor("#008000"));
                }
                tvShortVideo.setOnClickListener(new SettingsActionClickListener(activity, tvShortVideo, btnSave, 1));

                btnSave.setOnClickListener(new ActivityClickListener(activity, btnSave, 1));

                builder.setNegativeButton("\u09aa\u09cd\u09b0\u09b8\u09cd\u09a5\u09be\u09a8", new SettingsDialogClickListener(2));
                builder.create().show();
                return;
            }
            case 4: {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("\u09b8\u09cd\u0995\u09cd\u09b0\u09bf\u09a8 \u099f\u09be\u0987\u09ae \u09b8\u09c7\u099f\u09bf\u0982");
                View alertLayout = activity.getLayoutInflater().inflate(2131558532, null);
                builder.setView(alertLayout);
                final Button btnSave = alertLayout.findViewById(2131361935);
                final AppCompatEditText etScreenLimit = alertLayout.findViewById(2131362208);
                // The field is filled before the watcher is added below, so this initial text does
                // not enable Save.
                etScreenLimit.setText(activity.screenTimeValue);
                btnSave.setEnabled(false);
                builder.setNegativeButton("\u09aa\u09cd\u09b0\u09b8\u09cd\u09a5\u09be\u09a8", new SettingsDialogClickListener(2));
                builder.create().show();

                etScreenLimit.addTextChangedListener(new ButtonEnablingTextWatcher(btnSave, 0));

                btnSave.setOnClickListener(new SettingsActionClickListener(activity, etScreenLimit, btnSave, 0));
                return;
            }
            case 5: {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("\u0998\u09c1\u09ae\u09c7\u09b0 \u09b8\u09ae\u09af\u09bc \u09b8\u09c7\u099f\u0986\u09aa");

                View alertLayout = activity.getLayoutInflater().inflate(2131558545, null);
                builder.setView(alertLayout);
                final Button btnSave = alertLayout.findViewById(2131361940);
                final TextView tvStartTime = alertLayout.findViewById(2131362379);
                final TextView tvEndTime = alertLayout.findViewById(2131362041);
                final CheckBox chSleepingTime = alertLayout.findViewById(2131361961);
                final TextView tvSleepingStatus = alertLayout.findViewById(2131362353);
                btnSave.setEnabled(false);
                // One-element arrays let the time-picker listeners and SaveClickListener share the
                // chosen minutes after this method returns. They start at 0 and are not filled
                // from the row read below.
                final int[] startTimeHolder = {0};
                final int[] endTimeHolder = {0};
                // Only the first row is read; any further rows are ignored. If the table is empty,
                // the status text keeps its layout default and sleepingTimeKey is left unchanged.
                Cursor cursor = activity.database.rawQuery("Select * from tblSleepingTime");
                if (cursor.moveToNext()) {
                    String status = cursor.getString(3);
                    // Column 3 holds the status; "0" or "false" counts as off, and any other value
                    // as on. A null value would throw here.
                    if (status.equals("0") || status.equals("false")) {
                        tvSleepingStatus.setText("\u0998\u09c1\u09ae\u09c7\u09b0 \u09b8\u09ae\u09af\u09bc \u09ae\u09cb\u09ac\u09be\u0987\u09b2 \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0\u09c7 \u09a8\u09bf\u09af\u09bc\u09a8\u09cd\u09a4\u09cd\u09b0\u09a3 \u09a8\u09be\u0987\u0964 ");
                    } else {
                        // Columns 1 and 2 hold start and end as minutes after midnight.
                        int startMinutes = cursor.getInt(1);
                        int endMinutes = cursor.getInt(2);
                        String startTimeStr;
                        // Conversion to 12-hour form: 1350 gives hours 22, then 1350-720=630, and
                        // (10+11)%12+1=10, so "10:30 PM". 30 gives hours 0 and (0+11)%12+1=12, so
                        // "12:30 AM". 720 gives "12:00 PM".
                        int hours = startMinutes / 60;
                        if (hours >= 12) {
                            startMinutes = startMinutes - 720;
                            startTimeStr = String.format(Locale.US, "%d:%02d PM", (startMinutes / 60 + 11) % 12 + 1, startMinutes % 60);
                        } else {
                            startTimeStr = String.format(Locale.US, "%d:%02d AM", (hours + 11) % 12 + 1, startMinutes % 60);
                        }
                        hours = endMinutes / 60;
                        String endTimeStr;
                        // Same conversion as the start time, applied to the end minutes.
                        if (hours >= 12) {
                            endMinutes = endMinutes - 720;
                            endTimeStr = String.format(Locale.US, "%d:%02d PM", (endMinutes / 60 + 11) % 12 + 1, endMinutes % 60);
                        } else {
                            endTimeStr = String.format(Locale.US, "%d:%02d AM", (hours + 11) % 12 + 1, endMinutes % 60);
                        }
                        tvSleepingStatus.setText(startTimeStr + " \u09b9\u09a4\u09c7 " + endTimeStr
                                + " \u0998\u09c1\u09ae\u09c7\u09b0 \u09b8\u09ae\u09af\u09bc \u09ae\u09cb\u09ac\u09be\u0987\u09b2 \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0\u09c7 \u09a8\u09bf\u09af\u09bc\u09a8\u09cd\u09a4\u09cd\u09b0\u09a3");
                    }
                    // Column 0 is kept on the screen. It is read for both on and off rows.
                    activity.sleepingTimeKey = cursor.getString(0);
                }
                // Closed before the dialog is shown. The values are already copied into the views
                // and the field.
                cursor.close();

                tvStartTime.setOnClickListener(new AppSettingTimePickerClickListener(activity, btnSave, startTimeHolder, tvStartTime, 0));
                tvEndTime.setOnClickListener(new AppSettingTimePickerClickListener(activity, btnSave, endTimeHolder, tvEndTime, 1));
                builder.setNegativeButton("\u09aa\u09cd\u09b0\u09b8\u09cd\u09a5\u09be\u09a8", new SettingsDialogClickListener(2));
                builder.create().show();

                // Toggling the checkbox enables Save.
                chSleepingTime.setOnClickListener(new ButtonEnableListener(btnSave, 0));

                btnSave.setOnClickListener(new SaveClickListener(activity, chSleepingTime, startTimeHolder, endTimeHolder, tvSleepingStatus, btnSave, 0));
                return;
            }
            case 6: {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("\u0995\u09cd\u09b0\u09ae\u09be\u0997\u09a4 \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0\u09c7\u09b0 \u09b2\u09bf\u09ae\u09bf\u099f \u09b8\u09c7\u099f\u0986\u09aa");

                View alertLayout = activity.getLayoutInflater().inflate(2131558450, null);
                builder.setView(alertLayout);
                final Button btnSave = alertLayout.findViewById(2131361932);
                final AppCompatEditText etUsageLimit = alertLayout.findViewById(2131362463);
                final AppCompatEditText etRestTime = alertLayout.findViewById(2131362386);
                final CheckBox chUsageLimit = alertLayout.findViewById(2131361959);
                final TextView tvUsageLimitStatus = alertLayout.findViewById(2131361983);
                // The empty-string prefix turns the int fields into text for setText.
                etUsageLimit.setText("" + activity.usageLimitMinutes);
                etRestTime.setText("" + activity.usageWindowMinutes);
                btnSave.setEnabled(false);

                // Any status other than exactly "0" counts as on.
                if (activity.usageLimitStatus.equals("0")) {
                    tvUsageLimitStatus.setText("\u0995\u09cd\u09b0\u09ae\u09be\u0997\u09a4 \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0\u09c7\u09b0 \u09b2\u09bf\u09ae\u09bf\u099f \u09b8\u09c7\u099f\u0986\u09aa \u09a8\u09be\u0987\u0964");
                } else {
                    // The first number is the full cycle and the second is the off part. For
                    // example, a limit of 40 and a window of 20 show 60 and 20.
                    tvUsageLimitStatus.setText("\u09aa\u09cd\u09b0\u09a4\u09bf " + (activity.usageLimitMinutes + activity.usageWindowMinutes)
                            + " \u09ae\u09bf\u09a8\u09bf\u099f\u09c7 " + activity.usageWindowMinutes
                            + " \u09ae\u09bf\u09a8\u09bf\u099f \u09ac\u09a8\u09cd\u09a7 \u09a5\u09be\u0995\u09ac\u09c7\u0964 ");
                }

                builder.setNegativeButton("\u09aa\u09cd\u09b0\u09b8\u09cd\u09a5\u09be\u09a8", new SettingsDialogClickListener(2));
                builder.create().show();

                // Watchers are added after the prefill above, so only user edits enable Save. The
                // limit and window fields use watcher codes 1 and 2.
                etUsageLimit.addTextChangedListener(new ButtonEnablingTextWatcher(btnSave, 1));

                etRestTime.addTextChangedListener(new ButtonEnablingTextWatcher(btnSave, 2));

                chUsageLimit.setOnClickListener(new ButtonEnableListener(btnSave, 1));

                btnSave.setOnClickListener(new SaveClickListener(activity, chUsageLimit, etUsageLimit, etRestTime, tvUsageLimitStatus, btnSave, 1));
                return;
            }
            case 7: {
                activity.startActivity(new Intent(
                        activity, HostNameSetupActivity.class));
                return;
            }
            // Covers every code not matched above, so an unexpected code still opens a screen.
            default: {
                activity.startActivity(new Intent(
                        activity, SearchWordSetupActivity.class));
                return;
            }
        }
    }
}

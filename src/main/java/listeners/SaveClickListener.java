/*
 * Handles the save or submit click for one of six forms, chosen by mode, on either
 * AppSettingActivity or MainActivity. onClick casts the constructor's loosely typed slots to the
 * widgets or holders each mode expects, so a listener built with the wrong types for its mode
 * fails with a ClassCastException only at click time. The sleep and usage modes check the input,
 * write one row through the activity's database, refresh status text, show a toast and disable the
 * save button. The two password modes verify text with the activity's checkPassword and use a
 * one-slot String array, shared with the caller, to ignore a repeated submission of the same text.
 * Saves made from AppSettingActivity set a static flag on LogUrlService, while saves made from
 * MainActivity call triggerSync instead.
 */
package listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.torvavel.childphonecontrol.AppSettingActivity;
import com.torvavel.childphonecontrol.LogUrlService;
import com.torvavel.childphonecontrol.MainActivity;

import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import security.PasswordCipher;
import util.DbQueryHelper;

/**
 * Every field is final and set once by a constructor, so one instance is bound to one mode and one
 * set of widgets for its whole life.
 */
public final class SaveClickListener implements View.OnClickListener {
    /**
     * extra holds the save Button in modes 0, 1, 4 and the default, the SharedPreferences in mode
     * 2 and the AlertDialog in mode 3.
     */
    public final Object extra;
    /**
     * fieldA holds the start-time array in modes 0 and 4, the first number input in mode 1 and the
     * default, the last-entered-password holder in mode 2 and the new-password input in mode 3.
     */
    public final Object fieldA;
    /**
     * fieldB holds the end-time array in modes 0 and 4, the second number input in mode 1 and the
     * default, the password dialog in mode 2 and the confirmation input in mode 3.
     */
    public final Object fieldB;

    /**
     * statusView is the TextView that receives the summary or login message in every mode but 3,
     * where it is the String array holding the last old-password text.
     */
    public final Object statusView;
    /**
     * primaryView is the enable CheckBox in the sleep and usage modes, the password input in mode
     * 2 and the old-password input in mode 3.
     */
    public final TextView primaryView;
    /**
     * Cast in onClick to AppSettingActivity for modes 0 to 3, and to MainActivity for mode 4 and
     * every other value.
     */
    public final AppCompatActivity activity;
    // 0: sleep mode
    // 1: usage mode
    // 2: admin login, verify password
    // 3: admin password update
    // 4: sleep mode (MainActivity)
    // other: usage mode (MainActivity)
    public final int mode;

    /**
     * In modes 0 and 4, primaryView is a CheckBox, fieldA and fieldB are int[] with minutes of the
     * day in slot 0, statusView is a TextView and extra is a Button. In mode 1 and the default,
     * fieldA and fieldB are AppCompatEditText. The extra parameter is typed KeyEvent.Callback,
     * which any View satisfies. Mode 3 casts it to AlertDialog and treats statusView as a String[].
     */
    public SaveClickListener(AppCompatActivity activity,
                             TextView primaryView,
                             Object fieldA,
                             Object fieldB,
                             Object statusView,
                             KeyEvent.Callback extra, int mode) {
        // No argument is checked here, so a mismatch between mode and argument types only shows
        // when onClick casts.
        this.mode = mode;
        this.activity = activity;
        this.primaryView = primaryView;
        this.fieldA = fieldA;
        this.fieldB = fieldB;
        this.statusView = statusView;
        this.extra = extra;
    }

    /**
     * This constructor always sets mode 2. The String[] goes to fieldA, AlertDialog to fieldB, the
     * preferences to extra and the message view to statusView.
     */
    public SaveClickListener(
            AppSettingActivity activity,
            AppCompatEditText parentPasswordEditText,
            String[] lastEnteredPasswordHolder,
            AlertDialog passwordDialog,
            SharedPreferences sharedPreferences,
            TextView loginMessageView)

    {
        this.mode = 2; // admin login, verify password
        this.activity = activity;
        this.primaryView = parentPasswordEditText;
        this.fieldA = lastEnteredPasswordHolder;
        this.fieldB = passwordDialog;
        // The preferences go into extra so that the mode-2 branch can read the stored failed-login
        // count from them.
        this.extra = sharedPreferences;
        this.statusView = loginMessageView;
    }

    /**
     * Copies each field into a local, then runs exactly one branch. Every branch first calls
     * setFocusable(false) on the clicked view, before any input check, so the view stops taking
     * focus even when nothing is saved.
     */
    @Override
    public void onClick(View view) {

        TextView primary = this.primaryView;
        Object fieldA = this.fieldA;
        Object fieldB = this.fieldB;
        Object status = this.statusView;
        Object extraData = this.extra;

        switch (mode) {

            case 0: {
                AppSettingActivity activity = (AppSettingActivity) this.activity;
                view.setFocusable(false);
                boolean isContinueSleeping = ((CheckBox) primary).isChecked();
                // Only slot 0 is used, as minutes since midnight. Cloning lets the 12-hour
                // conversion below rewrite the value without touching the caller's arrays.
                int[] startTime = ((int[]) fieldA).clone();
                int[] endTime = ((int[]) fieldB).clone();

                // Length of the sleep window in minutes, wrapping past midnight when start is
                // later than end. Start 1320 and end 360 give 1440 - 1320 + 360 = 480, start 60
                // and end 300 give 240, and equal start and end give 0.
                int windowMinutes = startTime[0] > endTime[0] ? (24 * 60 - startTime[0]) + endTime[0] : endTime[0] - startTime[0];
                // Windows over 720 minutes are refused with no message. Start 1200 and end 600
                // give 840, so nothing is written, no text or toast changes and the button stays
                // enabled.
                if (windowMinutes <= 12 * 60) {
                    // The status column receives the boolean's text, true or false, and both times
                    // are stored as raw minute counts. The row is picked by the activity's
                    // sleepingTimeKey, which is passed to DbQueryHelper.concat.
                    String query = DbQueryHelper.concat(new StringBuilder("UPDATE tblSleepingTime SET status = '").append(isContinueSleeping)
                            .append("',start_time = '").append(startTime[0]).append("',end_time = '").append(endTime[0])
                            .append("' WHERE sleeping_time_id = '"), activity.sleepingTimeKey, "' ;");
                    activity.database.execute(query);

                    TextView statusTextView = (TextView) status;
                    if (isContinueSleeping) {
                        String startTimeText;
                        String endTimeText;
                        if (startTime[0] / 60 >= 12) {
                            // This subtracts from a copy of the caller's array, so the 24-hour
                            // value must already be in the query above. For example, 810 becomes
                            // 90 and shows as "1:30 PM". Minutes are zero-padded.
                            startTime[0] -= 720;
                            // The hour expression maps 0 to 12 and leaves 1 to 11 alone. After the
                            // subtraction, 720 becomes 0, and (0 + 11) % 12 + 1 = 12, so it shows
                            // as 12:00 PM.
                            startTimeText = String.format(Locale.US, "%d:%02d PM", (startTime[0] / 60 + 11) % 12 + 1, startTime[0] % 60);
                        } else {
                            // Morning values use the same expression, so 0 shows as 12:00 AM and
                            // 545 as 9:05 AM.
                            startTimeText = String.format(Locale.US, "%d:%02d AM", (startTime[0] / 60 + 11) % 12 + 1, startTime[0] % 60);
                        }
                        // The end time goes through the same conversion. For example, 1439 becomes
                        // 719 and shows as 11:59 PM.
                        if (endTime[0] / 60 >= 12) {
                            endTime[0] -= 720;
                            endTimeText = String.format(Locale.US, "%d:%02d PM", (endTime[0] / 60 + 11) % 12 + 1, endTime[0] % 60);
                        } else {
                            endTimeText = String.format(Locale.US, "%d:%02d AM", (endTime[0] / 60 + 11) % 12 + 1, endTime[0] % 60);
                        }

                        // The same sentence, built from the two 12-hour strings, goes to both the
                        // activity's sleepingTimeText and the status view passed in.
                        activity.sleepingTimeText.setText(startTimeText + " \u09a5\u09c7\u0995\u09c7 " + endTimeText + " \u0998\u09c1\u09ae\u09c7\u09b0 \u09b8\u09ae\u09af\u09bc \u09ae\u09cb\u09ac\u09be\u0987\u09b2 \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0 \u09a8\u09bf\u09df\u09a8\u09cd\u09a4\u09cd\u09b0\u09bf\u09a4 \u09b0\u09af\u09bc\u09c7\u099b\u09c7\u0964");
                        statusTextView.setText(startTimeText + " \u09a5\u09c7\u0995\u09c7 " + endTimeText + " \u0998\u09c1\u09ae\u09c7\u09b0 \u09b8\u09ae\u09af\u09bc \u09ae\u09cb\u09ac\u09be\u0987\u09b2 \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0 \u09a8\u09bf\u09df\u09a8\u09cd\u09a4\u09cd\u09b0\u09bf\u09a4 \u09b0\u09af\u09bc\u09c7\u099b\u09c7\u0964");
                    } else {
                        // With the check box cleared, the times are still saved, but both views
                        // get a fixed message with no times in it.
                        activity.sleepingTimeText.setText("\u0998\u09c1\u09ae\u09c7\u09b0 \u09b8\u09ae\u09af\u09bc \u09ae\u09cb\u09ac\u09be\u0987\u09b2 \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0\u09c7 \u09a8\u09bf\u09af\u09bc\u09a8\u09cd\u09a4\u09cd\u09b0\u09a3 \u09a8\u09be\u0987\u0964 ");
                        statusTextView.setText("\u0998\u09c1\u09ae\u09c7\u09b0 \u09b8\u09ae\u09af\u09bc \u09ae\u09cb\u09ac\u09be\u0987\u09b2 \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0\u09c7 \u09a8\u09bf\u09af\u09bc\u09a8\u09cd\u09a4\u09cd\u09b0\u09a3 \u09a8\u09be\u0987\u0964 ");
                    }
                    // The toast, flag and button change run after every write, whichever state the
                    // check box is in.
                    activity.showToast("\u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u0998\u09c1\u09ae\u09c7\u09b0 \u09b8\u09ae\u09af\u09bc \u09b8\u09c7\u099f\u0986\u09aa \u09b9\u09df\u09c7\u099b\u09c7\u0964");
                    // The static flag on LogUrlService is set after each sleep save from
                    // AppSettingActivity, and the save button held in extra is then disabled.
                    LogUrlService.settingsChanged = true;
                    ((Button) extraData).setEnabled(false);
                }

                break;
            }

            case 1: {
                AppSettingActivity activity = (AppSettingActivity) this.activity;
                view.setFocusable(false);

                boolean isContinueUse = ((CheckBox) primary).isChecked();
                // Both inputs are trimmed, so spaces around a number are ignored. requireNonNull
                // throws if an EditText returns null text.
                String useTime = Objects.requireNonNull(((AppCompatEditText) fieldA).getText()).toString().trim();
                String stopTime = Objects.requireNonNull(((AppCompatEditText) fieldB).getText()).toString().trim();

                // If either input is empty after trimming, nothing is parsed or saved, and only a
                // toast appears.
                if (!useTime.isEmpty() && !stopTime.isEmpty()) {
                    try {
                        // Parsing falls back in steps. An integer string is used as is, a decimal
                        // such as 12.7 is cut to 12 and the field is rewritten to show 12, and
                        // anything else, such as abc, becomes 0.
                        activity.usageLimitMinutes = Integer.parseInt(useTime);
                    } catch (Exception e1) {
                        try {
                            // useTime is replaced as well, so the query stores the whole number
                            // rather than the typed decimal text.
                            activity.usageLimitMinutes = (int) Double.parseDouble(useTime);
                            useTime = activity.usageLimitMinutes + "";
                            ((AppCompatEditText) fieldA).setText(activity.usageLimitMinutes + "");
                        } catch (Exception e2) {
                            activity.usageLimitMinutes = 0;
                        }
                    }
                    // Any result under 10, including the 0 from unparseable text or from a
                    // negative number, is raised to 10 in the activity field, the input and the
                    // string used in the query.
                    if (activity.usageLimitMinutes < 10) {
                        activity.usageLimitMinutes = 10;
                        ((AppCompatEditText) fieldA).setText("10");
                        useTime = "10";
                    }

                    try {
                        // The second value goes through the same parse, fallback and clamp steps,
                        // into usageWindowMinutes and stopTime.
                        activity.usageWindowMinutes = Integer.parseInt(stopTime);
                    } catch (Exception e1) {
                        try {
                            activity.usageWindowMinutes = (int) Double.parseDouble(stopTime);
                            stopTime = activity.usageWindowMinutes + "";
                            ((AppCompatEditText) fieldB).setText(activity.usageWindowMinutes + "");
                        } catch (Exception e2) {
                            activity.usageWindowMinutes = 0;
                        }
                    }
                    if (activity.usageWindowMinutes < 10) {
                        activity.usageWindowMinutes = 10;
                        ((AppCompatEditText) fieldB).setText("10");
                        stopTime = "10";
                    }

                    // Unlike the sleep query, status is written as 1 or 0. use_time and stop_time
                    // take the cleaned strings, so they match the numbers held by the activity.
                    String query = DbQueryHelper.concat(new StringBuilder("UPDATE tblContinuesUseLimit SET status = '")
                            .append(isContinueUse ? "1" : "0").append("',use_time = '").append(useTime).append("',stop_time = '").append(stopTime)
                            .append("' WHERE continues_use_limit_id = '"), activity.usageLimitKey, "' ;");
                    activity.database.execute(query);

                    TextView statusTextView = (TextView) status;
                    if (isContinueUse) {
                        // usageLimitStatus mirrors the stored status as the string 1 or 0 in both
                        // branches.
                        activity.usageLimitStatus = "1";
                        // The message embeds the sum of both values and then the stop value, so 30
                        // and 10 give 40 and 10.
                        activity.usageLimitText.setText("\u09aa\u09cd\u09b0\u09a4\u09bf " + (activity.usageLimitMinutes + activity.usageWindowMinutes) + " \u09ae\u09bf\u09a8\u09bf\u099f\u09c7 " + stopTime + " \u09ae\u09bf\u09a8\u09bf\u099f \u09ac\u09a8\u09cd\u09a7 \u09a5\u09be\u0995\u09ac\u09c7\u0964 ");
                        // The status view gets the same numbers, with the stop value taken from
                        // usageWindowMinutes, which equals stopTime after cleaning.
                        statusTextView.setText("\u09aa\u09cd\u09b0\u09a4\u09bf " + (activity.usageLimitMinutes + activity.usageWindowMinutes) + " \u09ae\u09bf\u09a8\u09bf\u099f\u09c7 " + activity.usageWindowMinutes + " \u09ae\u09bf\u09a8\u09bf\u099f \u09ac\u09a8\u09cd\u09a7 \u09a5\u09be\u0995\u09ac\u09c7\u0964 ");
                    } else {
                        activity.usageLimitText.setText("\u0995\u09cd\u09b0\u09ae\u09be\u0997\u09a4 \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0\u09c7\u09b0 \u09b2\u09bf\u09ae\u09bf\u099f \u09b8\u09c7\u099f\u0986\u09aa \u09a8\u09be\u0987\u0964");
                        statusTextView.setText("\u0995\u09cd\u09b0\u09ae\u09be\u0997\u09a4 \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0\u09c7\u09b0 \u09b2\u09bf\u09ae\u09bf\u099f \u09b8\u09c7\u099f\u0986\u09aa \u09a8\u09be\u0987\u0964");
                        activity.usageLimitStatus = "0";
                    }
                    activity.showToast("\u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u0995\u09cd\u09b0\u09ae\u09be\u0997\u09a4 \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0\u09c7\u09b0 \u09b2\u09bf\u09ae\u09bf\u099f \u09b8\u09c7\u099f\u0986\u09aa \u09b9\u09df\u09c7\u099b\u09c7\u0964");
                    // Sets the same static flag as the sleep save, then disables the save button.
                    LogUrlService.settingsChanged = true;
                    ((Button) extraData).setEnabled(false);
                } else {
                    // With an empty input, the activity fields, database and save button stay
                    // unchanged.
                    activity.showToast("Some field is empty.");
                }
                break;
            }

            case 2: {
                // admin login, verify password
                AppSettingActivity activity = (AppSettingActivity) this.activity;
                view.setFocusable(false);

                final AppCompatEditText parentPasswordEditText = (AppCompatEditText) primary;
                // The password is taken untrimmed, unlike the usage inputs, so leading or trailing
                // spaces count.
                String enteredPassword = Objects.requireNonNull(parentPasswordEditText.getText()).toString();

                String[] lastEnteredPasswordHolder = (String[]) fieldA;
                AlertDialog passwordDialog = (AlertDialog) fieldB;

                TextView loginMessageView = (TextView) status;
                SharedPreferences sharedPreferences = (SharedPreferences) extraData;

                // A submission equal to the previous one is ignored entirely, so pressing the
                // button again on the same wrong text gives no new log entry or message. The
                // holder is updated before the check.
                if (!lastEnteredPasswordHolder[0].equals(enteredPassword)) {
                    lastEnteredPasswordHolder[0] = enteredPassword;

                    // The result of the activity's checkPassword alone decides between success and
                    // failure.
                    if (activity.checkPassword(enteredPassword)) {
                        // correct password
                        activity.app.unlocked = true;
                        Date date = new Date();
                        // The unlock time is stored in epoch milliseconds on the shared app
                        // object, next to the unlocked flag.
                        activity.app.unlockTime = date.getTime();
                        // insertFilterLog records an entry on both success and failure, each with
                        // its own fixed text.
                        activity.insertFilterLog("\u0985\u09ad\u09bf\u09ad\u09be\u09ac\u0995 \u09b2\u0997\u0987\u09a8");
                        activity.showToast("\u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u0985\u09ad\u09bf\u09ad\u09be\u09ac\u0995 \u09b2\u0997\u0987\u09a8 \u09b8\u09ae\u09cd\u09aa\u09a8\u09cd\u09a8 \u09b9\u09af\u09bc\u09c7\u099b\u09c7\u0964");
                        // The dialog closes only on success. On failure it stays open for another
                        // try.
                        passwordDialog.dismiss();
                    } else {
                        // wrong password
                        activity.insertFilterLog("\u0985\u09ad\u09bf\u09ad\u09be\u09ac\u0995 \u09b2\u0997\u0987\u09a8 \u09ac\u09cd\u09af\u09b0\u09cd\u09a5 \u09b9\u09af\u09bc\u09c7\u099b\u09c7");
                        activity.showToast("\u0985\u09ad\u09bf\u09ad\u09be\u09ac\u0995 \u09b2\u0997\u0987\u09a8 \u09ac\u09cd\u09af\u09b0\u09cd\u09a5 \u09b9\u09af\u09bc\u09c7\u099b\u09c7 ");
                        // Recolors the entered text to mark the failure, and nothing in this
                        // listener sets the color back.
                        parentPasswordEditText.setTextColor(Color.parseColor("#eb372a"));

                        // The failure count is read from the preferences with a default of 0, and
                        // this method never writes it.
                        int failCount = sharedPreferences.getInt("login_count", 0);

                        // Four or more stored failures show the locked message, 1 to 3 show the
                        // count inside a message, and 0 clears the text.
                        if (failCount >= 4) {
                            loginMessageView.setText("\u09aa\u09b0\u09aa\u09b0 \u09ea \u09ac\u09be\u09b0 \u09ad\u09c1\u09b2 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09a6\u09c7\u0993\u09df\u09be\u09df \u09b2\u0997\u0987\u09a8 \u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae \u09b2\u0995 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964 Sample Labs (SL) \u0985\u09cd\u09af\u09be\u09aa \u09a5\u09c7\u0995\u09c7 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09b0\u09bf\u09b8\u09c7\u099f \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964");
                        } else if (failCount > 0) {
                            loginMessageView.setText(failCount + " \u09ac\u09be\u09b0 \u09ad\u09c1\u09b2 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09a6\u09bf\u09df\u09c7\u099b\u09c7\u09a8\u0964 \u09b8\u09b0\u09cd\u09ac\u09cb\u099a\u09cd\u099a 4 \u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964 \u09aa\u09b0\u09ac\u09b0\u09cd\u09a4\u09c0\u09a4\u09c7 \u09b2\u0997\u0987\u09a8 \u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae \u09b2\u0995 \u09b9\u09df\u09c7 \u09af\u09be\u09ac\u09c7\u0964");
                        } else {
                            loginMessageView.setText("");
                        }
                    }
                }
                break;
            }
            case 3: {
                // admin password update
                AppSettingActivity activity = (AppSettingActivity) this.activity;
                view.setFocusable(false);

                // All three inputs are read through DbQueryHelper.textOf.
                String oldPassword = DbQueryHelper.textOf((AppCompatEditText) primary);
                String newPassword = DbQueryHelper.textOf((AppCompatEditText) fieldA);
                String confirmedNewPassword = DbQueryHelper.textOf((AppCompatEditText) fieldB);

                String[] lastPasswordHolder = (String[]) status;
                AlertDialog passwordDialog = (AlertDialog) extraData;

                // The holder is updated before any check, so a second click with the same
                // old-password text does nothing, unless the new password was refused: that clears
                // it, so a corrected new or confirm field is checked again.
                if (!lastPasswordHolder[0].equals(oldPassword)) {
                    lastPasswordHolder[0] = oldPassword;
                    if (activity.checkPassword(oldPassword)) {
                        // The new password must differ from the old one and match its confirmation
                        // exactly. Old abc with new xyz and confirm xyz passes, while new abc, or
                        // confirm xy, is refused.
                        if (!oldPassword.equals(newPassword) && confirmedNewPassword.equals(newPassword)) {
                            try {
                                // The cipher is initialized on every change before encrypting, and
                                // any exception from these calls or the preference edit goes to
                                // the catch below.
                                PasswordCipher.init();
                                String encrypted = PasswordCipher.encrypt(newPassword);
                                // The encrypted text replaces the value under encrypted_password
                                // in the private ParentPrefs file. apply writes asynchronously, so
                                // the call returns before the disk write finishes.
                                SharedPreferences encryptedPrefs = activity.getSharedPreferences("ParentPrefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor encryptedEditor = encryptedPrefs.edit();
                                encryptedEditor.putString("encrypted_password", encrypted);
                                encryptedEditor.apply();
                            } catch (Exception e) {
                                // An encryption failure is reported with the exception message in
                                // a short toast, and nothing is logged or closed.
                                Toast.makeText(activity, "Encryption error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                // Returning here skips the log entry, success toast and dismissal,
                                // and leaves the holder at the old-password text, so that same
                                // text is ignored until it changes.
                                return;
                            }


                            // Reached only after the new encrypted value has been handed to the
                            // preferences.
                            activity.insertFilterLog("\u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09aa\u09b0\u09bf\u09ac\u09b0\u09cd\u09a4\u09a8 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7");
                            Toast.makeText(activity, "\u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09aa\u09b0\u09bf\u09ac\u09b0\u09cd\u09a4\u09a8 \u09b9\u09df\u09c7\u099b\u09c7 ", Toast.LENGTH_LONG).show();
                            passwordDialog.dismiss();
                        } else {
                            lastPasswordHolder[0] = "";
                            Toast.makeText(activity, "\u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09aa\u09b0\u09bf\u09ac\u09b0\u09cd\u09a4\u09a8 \u09b8\u09ae\u09cd\u09ad\u09ac \u09b9\u09df\u09a8\u09bf ", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        // Both refusals show the same toast, so the message does not say which
                        // check failed.
                        Toast.makeText(activity, "\u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09aa\u09b0\u09bf\u09ac\u09b0\u09cd\u09a4\u09a8 \u09b8\u09ae\u09cd\u09ad\u09ac \u09b9\u09df\u09a8\u09bf ", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }

            case 4: {
                // sleep mode (MainActivity)
                MainActivity activity = (MainActivity) this.activity;
                view.setFocusable(false);

                final boolean isSleeping = ((CheckBox) primary).isChecked();
                final int[] startTime = ((int[]) fieldA).clone();
                final int[] endTime = ((int[]) fieldB).clone();
                final Button saveButton = (Button) extraData;

                // These locals hold the 24-hour values for the window check. The query below reads
                // the array slots, which are still unchanged at that point.
                int startMinutes = startTime[0];
                int endMinutes = endTime[0];

                // Same wrap-around length as mode 0. Start 1380 and end 420 give 60 + 420 = 480,
                // which passes.
                int windowMinutes = (startMinutes > endMinutes) ? (24 * 60 - startMinutes) + endMinutes : endMinutes - startMinutes;
                if (windowMinutes <= 12 * 60) {
                    // Written like the mode-0 query, with status as true or false and the row
                    // chosen by MainActivity's sleepingTimeKey.
                    String query = DbQueryHelper.concat(new StringBuilder("UPDATE tblSleepingTime SET status = '").append(isSleeping)
                            .append("',start_time = '").append(startTime[0]).append("',end_time = '").append(endTime[0])
                            .append("' WHERE sleeping_time_id = '"), activity.sleepingTimeKey, "' ;");
                    activity.database.execute(query);
                    TextView statusTextView = (TextView) status;
                    if (isSleeping) {
                        String formattedStartTime;
                        String formattedEndTime;
                        if (startTime[0] / 60 >= 12) {
                            // This rewrites a copy of the caller's array after the query has used
                            // the 24-hour value.
                            startTime[0] -= 720;
                            formattedStartTime = String.format(Locale.US, "%d:%02d PM", (startTime[0] / 60 + 11) % 12 + 1, startTime[0] % 60);
                        } else {
                            formattedStartTime = String.format(Locale.US, "%d:%02d AM", (startTime[0] / 60 + 11) % 12 + 1, startTime[0] % 60);
                        }
                        if (endTime[0] / 60 >= 12) {
                            endTime[0] -= 720;
                            formattedEndTime = String.format(Locale.US, "%d:%02d PM", (endTime[0] / 60 + 11) % 12 + 1, endTime[0] % 60);
                        } else {
                            formattedEndTime = String.format(Locale.US, "%d:%02d AM", (endTime[0] / 60 + 11) % 12 + 1, endTime[0] % 60);
                        }

                        // Only the status view passed in is updated here, not any text field on
                        // MainActivity.
                        statusTextView.setText(formattedStartTime + " \u09a5\u09c7\u0995\u09c7 " + formattedEndTime + " \u0998\u09c1\u09ae\u09c7\u09b0 \u09b8\u09ae\u09af\u09bc \u09ae\u09cb\u09ac\u09be\u0987\u09b2 \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0 \u09a8\u09bf\u09df\u09a8\u09cd\u09a4\u09cd\u09b0\u09bf\u09a4 \u09b0\u09af\u09bc\u09c7\u099b\u09c7\u0964");
                    } else {
                        statusTextView.setText("\u0998\u09c1\u09ae\u09c7\u09b0 \u09b8\u09ae\u09af\u09bc \u09ae\u09cb\u09ac\u09be\u0987\u09b2 \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0\u09c7 \u09a8\u09bf\u09af\u09bc\u09a8\u09cd\u09a4\u09cd\u09b0\u09a3 \u09a8\u09be\u0987\u0964 ");
                    }
                    activity.showToast("\u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u0998\u09c1\u09ae\u09c7\u09b0 \u09b8\u09ae\u09af\u09bc \u09b8\u09c7\u099f\u0986\u09aa \u09b9\u09df\u09c7\u099b\u09c7\u0964");
                    // The MainActivity branches report the change through triggerSync
                    // rather than the static flag.
                    activity.triggerSync();
                    // Disabling the button, like the toast and sync, happens only when the window
                    // passed the 12-hour check.
                    saveButton.setEnabled(false);
                }
                break;
            }

            default: {
                // usage mode (MainActivity)
                MainActivity activity = (MainActivity) this.activity;
                view.setFocusable(false);

                final boolean isLimitEnabled = ((CheckBox) primary).isChecked();
                String useDurationInput = Objects.requireNonNull(((AppCompatEditText) fieldA).getText()).toString().trim();
                String stopDurationInput = Objects.requireNonNull(((AppCompatEditText) fieldB).getText()).toString().trim();
                final Button saveButton = (Button) extraData;

                // Same empty check as mode 1: both inputs must be non-empty after trimming.
                if (!useDurationInput.isEmpty() && !stopDurationInput.isEmpty()) {

                    try {
                        // Same parse steps as mode 1, stored in MainActivity's usageLimitMinutes.
                        // For example, 7.9 becomes 7 and is then raised to 10.
                        activity.usageLimitMinutes =  Integer.parseInt(useDurationInput);
                    } catch (Exception e1) {
                        try {
                            activity.usageLimitMinutes = (int) Double.parseDouble(useDurationInput);
                            useDurationInput = activity.usageLimitMinutes + "";
                            ((AppCompatEditText) fieldA).setText(activity.usageLimitMinutes + "");

                        } catch (Exception e2) {
                            activity.usageLimitMinutes = 0;
                        }
                    }
                    // The replacement string is built from the clamped field, which gives the same
                    // 10 that mode 1 writes as a literal.
                    if (activity.usageLimitMinutes < 10) {
                        activity.usageLimitMinutes = 10;
                        useDurationInput = activity.usageLimitMinutes + "";
                        ((AppCompatEditText) fieldA).setText(activity.usageLimitMinutes + "");
                    }

                    try {
                        // The stop value goes through the identical steps into usageWindowMinutes.
                        activity.usageWindowMinutes = Integer.parseInt(stopDurationInput);
                    } catch (Exception e1) {
                        try {
                            activity.usageWindowMinutes = (int) Double.parseDouble(stopDurationInput);
                            stopDurationInput = activity.usageWindowMinutes + "";
                            ((AppCompatEditText) fieldB).setText(activity.usageWindowMinutes + "");

                        } catch (Exception e2) {
                            activity.usageWindowMinutes = 0;
                        }
                    }
                    if (activity.usageWindowMinutes < 10) {
                        activity.usageWindowMinutes = 10;
                        stopDurationInput = activity.usageWindowMinutes + "";
                        ((AppCompatEditText) fieldB).setText(activity.usageWindowMinutes + "");
                    }


                    // Writes the same columns as mode 1, with status as 1 or 0 and the row chosen
                    // by MainActivity's usageLimitKey.
                    String query = DbQueryHelper.concat(new StringBuilder("UPDATE tblContinuesUseLimit SET status = '")
                            .append(isLimitEnabled ? "1" : "0").append("',use_time = '").append(useDurationInput).append("',stop_time = '").append(stopDurationInput)
                            .append("' WHERE continues_use_limit_id = '"), activity.usageLimitKey, "' ;");
                    activity.database.execute(query);
                    TextView limitStatusTextView = (TextView) status;
                    if (isLimitEnabled) {
                        // Shows the sum and the stop value as mode 1 does, but this branch sets no
                        // status string or extra text field on the activity.
                        limitStatusTextView.setText("\u09aa\u09cd\u09b0\u09a4\u09bf " + (activity.usageLimitMinutes + activity.usageWindowMinutes) + " \u09ae\u09bf\u09a8\u09bf\u099f\u09c7 " + activity.usageWindowMinutes + " \u09ae\u09bf\u09a8\u09bf\u099f \u09ac\u09a8\u09cd\u09a7 \u09a5\u09be\u0995\u09ac\u09c7\u0964 ");
                    } else {
                        limitStatusTextView.setText("\u0995\u09cd\u09b0\u09ae\u09be\u0997\u09a4 \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0\u09c7\u09b0 \u09b2\u09bf\u09ae\u09bf\u099f \u09b8\u09c7\u099f\u0986\u09aa \u09a8\u09be\u0987\u0964");
                    }
                    activity.showToast("\u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u0995\u09cd\u09b0\u09ae\u09be\u0997\u09a4 \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0\u09c7\u09b0 \u09b2\u09bf\u09ae\u09bf\u099f \u09b8\u09c7\u099f\u0986\u09aa \u09b9\u09df\u09c7\u099b\u09c7\u0964");
                    // triggerSync runs after the write, and the button is then disabled, as in
                    // mode 4.
                    activity.triggerSync();
                    saveButton.setEnabled(false);
                } else {
                    // With an empty input, only the toast and the lost focus change anything.
                    activity.showToast("Some field is empty.");
                }
                break;
            }


        }
    }

}

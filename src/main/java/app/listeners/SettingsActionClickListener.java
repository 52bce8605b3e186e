/*
 * Dispatches five click actions by code across three activities. Codes 0 and 3 save a daily
 * screen-time limit, codes 1 and the default toggle the youtubeShortBlocked flag in memory, and
 * code 2 checks a parent password. Screen-time saves validate the typed value, write it to
 * tblOnScreenTime, then set the LogUrlService flag or call triggerSync depending on the host.
 * Toggles only flip the flag and relabel statusView, enabling the save button so
 * ActivityClickListener can persist the change. The password check compares typed text with the
 * value PasswordSaveListener stored and limits failed attempts through the activity's clickCount.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.torvavel.childphonecontrol.AppSettingActivity;
import com.torvavel.childphonecontrol.HelpLineActivity;
import com.torvavel.childphonecontrol.LogUrlService;
import com.torvavel.childphonecontrol.MainActivity;

import security.PasswordCipher;
import util.DbQueryHelper;

import java.util.Date;
import java.util.Objects;

public final class SettingsActionClickListener implements View.OnClickListener {

    public final AppCompatActivity host;
    /**
     * Codes 0, 2 and 3 cast this to AppCompatEditText and read the typed value from it; code 1 and
     * the default only relabel it.
     */
    public final TextView statusView;
    /**
     * A Button for every code except 2, where it must be the AlertDialog being answered.
     */
    public final KeyEvent.Callback control;

    public final int action;

    public SettingsActionClickListener(AppCompatActivity host, TextView statusView, KeyEvent.Callback control, int action) {
        this.action = action;
        this.host = host;
        this.statusView = statusView;
        this.control = control;
    }

    @Override
    public final void onClick(View view) {
        // screen time values below one hour fall back to "1"
        String value = "1";
        AppCompatEditText text;
        String typed;
        switch (this.action) {
            case 0:
                AppSettingActivity settingsActivity = (AppSettingActivity) this.host;
                settingsActivity.getClass();
                view.setFocusable(false);
                text = (AppCompatEditText) this.statusView;
                typed = DbQueryHelper.textOf(text);
                // An empty field is filled with "1" so the save below goes ahead with the minimum
                // instead of stopping.
                if (typed.isEmpty()) {
                    text.setText("1");
                    typed = "1";
                }
                double number = 0.0;
                try {
                    // Non-numeric input such as "abc" leaves number at 0.0, so it is handled like
                    // any value below 1.
                    number = Double.parseDouble(typed);
                } catch (Exception ignored) {
                }
                if (number < 1.0) {
                    text.setText("1");
                } else {
                    // The typed string is stored as entered, so "2.5" is saved as "2.5". By
                    // contrast "0.5" or "abc" becomes "1", and the field is reset to show it.
                    value = typed;
                }
                // The row keyed by screenTimeKey receives the chosen value. The label,
                // screenTimeValue and the static settingsChanged flag are then updated to match
                // it.
                String query = DbQueryHelper.concat(new StringBuilder().append("UPDATE tblOnScreenTime SET on_screen_time_daily = '").append(value).append("' WHERE on_screen_time_id = '"), settingsActivity.screenTimeKey, "' ;");
                settingsActivity.database.execute(query);
                settingsActivity.screenTimeText.setText("\u09a6\u09c8\u09a8\u09bf\u0995 \u09b8\u09b0\u09cd\u09ac\u09cb\u099a\u09cd\u099a \u09b8\u09cd\u0995\u09cd\u09b0\u09c0\u09a8 \u09b8\u09ae\u09af\u09bc: " + value + " \u0998\u09a8\u09cd\u099f\u09be");
                settingsActivity.screenTimeValue = value;
                LogUrlService.settingsChanged = true;
                settingsActivity.showToast("\u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u09b8\u09cd\u0995\u09cd\u09b0\u09bf\u09a8 \u099f\u09be\u0987\u09ae \u09b8\u09c7\u099f\u09bf\u0982 \u09b9\u09df\u09c7\u099b\u09c7\u0964 ");
                ((Button) this.control).setEnabled(false);
                break;

            case 1:
                AppSettingActivity shortsSettingsActivity = (AppSettingActivity) this.host;
                shortsSettingsActivity.getClass();
                view.setFocusable(false);
                // Any value other than "1" counts as unblocked, so the toggle always leaves
                // exactly "1" or "0". The text turns green when the flag becomes "0" and
                // translucent black when it becomes "1".
                if (shortsSettingsActivity.youtubeShortBlocked.equals("1")) {
                    this.statusView.setText("\u0987\u0989\u099f\u09bf\u0989\u09ac \u09b6\u09b0\u09cd\u099f \u09ad\u09bf\u09a1\u09bf\u0993 \u099a\u09be\u09b2\u09c1 \u0986\u099b\u09c7\u0964 \u09ac\u09a8\u09cd\u09a7 \u0995\u09b0\u09a4\u09c7 \u098f\u0996\u09be\u09a8\u09c7 \u0995\u09cd\u09b2\u09bf\u0995 \u0995\u09b0\u09c1\u09a8\u0964");
                    this.statusView.setTextColor(Color.parseColor("#008000"));
                    shortsSettingsActivity.youtubeShortBlocked = "0";
                } else {
                    this.statusView.setText("\u0987\u0989\u099f\u09bf\u0989\u09ac \u09b6\u09b0\u09cd\u099f \u09ad\u09bf\u09a1\u09bf\u0993 \u09ac\u09a8\u09cd\u09a7 \u0986\u099b\u09c7\u0964 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09a4\u09c7 \u098f\u0996\u09be\u09a8\u09c7 \u0995\u09cd\u09b2\u09bf\u0995 \u0995\u09b0\u09c1\u09a8\u0964");
                    this.statusView.setTextColor(Color.parseColor("#32000000"));
                    shortsSettingsActivity.youtubeShortBlocked = "1";
                }
                ((Button) this.control).setEnabled(true);
                break;

            case 2:
                HelpLineActivity helpLineActivity = (HelpLineActivity) this.host;
                helpLineActivity.getClass();
                view.setFocusable(false);
                AppCompatEditText passwordField = (AppCompatEditText) this.statusView;
                Editable passwordText = passwordField.getText();
                Objects.requireNonNull(passwordText);
                // The input is not trimmed, but the stored password was trimmed when saved, so
                // extra leading or trailing spaces make the comparison fail.
                String input = passwordText.toString();
                boolean matches;
                try {
                    SharedPreferences prefs = helpLineActivity.getSharedPreferences("ParentPrefs", Context.MODE_PRIVATE);
                    String encrypted = prefs.getString("encrypted_password", null);
                    // With no stored password, every attempt counts as a failure.
                    if (encrypted != null) {
                        String decrypted = PasswordCipher.decrypt(encrypted);
                        matches = decrypted.equals(input);
                    } else {
                        matches = false;
                    }
                } catch (Exception ex) {
                    Toast.makeText(helpLineActivity, "Decryption error: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    matches = false;
                }
                AlertDialog dialog = (AlertDialog) this.control;
                if (matches) {
                    // unlocked and unlockTime, in epoch milliseconds, are set together, as in
                    // PasswordSaveListener.
                    helpLineActivity.app.unlocked = true;
                    Date date = new Date();
                    helpLineActivity.app.unlockTime = date.getTime();
                    helpLineActivity.logFilterEvent("\u0985\u09ad\u09bf\u09ad\u09be\u09ac\u0995 \u09b2\u0997\u0987\u09a8");
                    helpLineActivity.showToast("\u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u0985\u09ad\u09bf\u09ad\u09be\u09ac\u0995 \u09b2\u0997\u0987\u09a8 \u09b8\u09ae\u09cd\u09aa\u09a8\u09cd\u09a8 \u09b9\u09af\u09bc\u09c7\u099b\u09c7\u0964");
                    dialog.dismiss();
                } else {
                    helpLineActivity.logFilterEvent("\u0985\u09ad\u09bf\u09ad\u09be\u09ac\u0995 \u09b2\u0997\u0987\u09a8 \u09ac\u09cd\u09af\u09b0\u09cd\u09a5 \u09b9\u09af\u09bc\u09c7\u099b\u09c7");
                    helpLineActivity.showToast("\u0985\u09ad\u09bf\u09ad\u09be\u09ac\u0995 \u09b2\u0997\u0987\u09a8 \u09ac\u09cd\u09af\u09b0\u09cd\u09a5 \u09b9\u09af\u09bc\u09c7\u099b\u09c7 ");
                    passwordField.setTextColor(Color.parseColor("#eb372a"));
                    // Each failure increments the activity's counter, and once it exceeds 2 the
                    // dialog and the activity are closed. A successful login here does not reset
                    // the counter.
                    helpLineActivity.clickCount++;
                    if (helpLineActivity.clickCount > 2) {
                        dialog.dismiss();
                        helpLineActivity.finish();
                    }
                }
                break;

            case 3:
                MainActivity mainActivity = (MainActivity) this.host;
                mainActivity.getClass();
                view.setFocusable(false);
                text = (AppCompatEditText) this.statusView;
                typed = DbQueryHelper.textOf(text);
                // Unlike code 0, an empty field is not replaced: a toast is shown, nothing is
                // saved and the button stays enabled.
                if (typed.isEmpty()) {
                    mainActivity.showToast("Some field is empty.");
                } else {
                    double mainNumber = 0.0;
                    try {
                        mainNumber = Double.parseDouble(typed);
                    } catch (Exception ignored) {
                    }
                    // The same fallback as code 0 applies: a value below 1, or one that cannot be
                    // parsed, saves "1".
                    if (mainNumber < 1.0) {
                        text.setText("1");
                    } else {
                        value = typed;
                    }
                    String mainQuery = DbQueryHelper.concat(new StringBuilder().append("UPDATE tblOnScreenTime SET on_screen_time_daily = '").append(value).append("' WHERE on_screen_time_id = '"), mainActivity.screenTimeKey, "' ;");
                    mainActivity.database.execute(mainQuery);
                    mainActivity.screenTimeValue = value;
                    // The MainActivity path calls triggerSync instead of setting
                    // LogUrlService.settingsChanged, and updates no screen-time label.
                    mainActivity.triggerSync();
                    mainActivity.showToast("\u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u09b8\u09cd\u0995\u09cd\u09b0\u09bf\u09a8 \u099f\u09be\u0987\u09ae \u09b8\u09c7\u099f\u09bf\u0982 \u09b9\u09df\u09c7\u099b\u09c7\u0964 ");
                    ((Button) this.control).setEnabled(false);
                }
                break;

            default:
                MainActivity shortsMainActivity = (MainActivity) this.host;
                shortsMainActivity.getClass();
                view.setFocusable(false);
                // The same toggle as code 1, applied to MainActivity's flag;
                // ActivityClickListener's code 2 saves it.
                if (shortsMainActivity.youtubeShortBlocked.equals("1")) {
                    this.statusView.setText("\u0987\u0989\u099f\u09bf\u0989\u09ac \u09b6\u09b0\u09cd\u099f \u09ad\u09bf\u09a1\u09bf\u0993 \u099a\u09be\u09b2\u09c1 \u0986\u099b\u09c7\u0964 \u09ac\u09a8\u09cd\u09a7 \u0995\u09b0\u09a4\u09c7 \u098f\u0996\u09be\u09a8\u09c7 \u0995\u09cd\u09b2\u09bf\u0995 \u0995\u09b0\u09c1\u09a8\u0964");
                    this.statusView.setTextColor(Color.parseColor("#008000"));
                    shortsMainActivity.youtubeShortBlocked = "0";
                } else {
                    this.statusView.setText("\u0987\u0989\u099f\u09bf\u0989\u09ac \u09b6\u09b0\u09cd\u099f \u09ad\u09bf\u09a1\u09bf\u0993 \u09ac\u09a8\u09cd\u09a7 \u0986\u099b\u09c7\u0964 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09a4\u09c7 \u098f\u0996\u09be\u09a8\u09c7 \u0995\u09cd\u09b2\u09bf\u0995 \u0995\u09b0\u09c1\u09a8\u0964");
                    this.statusView.setTextColor(Color.parseColor("#32000000"));
                    shortsMainActivity.youtubeShortBlocked = "1";
                }
                ((Button) this.control).setEnabled(true);
                break;
        }
    }
}

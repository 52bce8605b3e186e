package app.listeners;

import android.content.Context;
import android.content.Intent;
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

/**
 * Click handler whose work depends on action. 0 and 3 save the daily screen time, 1 and the
 * default toggle the YouTube Shorts flag, and 2 checks the parent password. statusView and control
 * are cast according to action, so they must match it.
 */
public final class SettingsActionClickListener implements View.OnClickListener {

    public final AppCompatActivity host;
    public final TextView statusView;
    public final KeyEvent.Callback control;

    public final int action;

    public SettingsActionClickListener(AppCompatActivity host, TextView view, KeyEvent.Callback callback, int action) {
        this.action = action;
        this.host = host;
        this.statusView = view;
        this.control = callback;
    }

    @Override
    public final void onClick(View view) {
        // screen time values below one hour fall back to "1"
        String value = "1";
        AppCompatEditText text;
        String typed;
        switch (this.action) {
            case 0:
                int defaultValue = AppSettingActivity.DEFAULT_VALUE;
                AppSettingActivity activity = (AppSettingActivity) this.host;
                activity.getClass();
                view.setFocusable(false);
                text = (AppCompatEditText) this.statusView;
                typed = DbQueryHelper.textOf(text);
                // On the settings screen an empty field is written back as "1" and saved as one
                // hour. Case 3 rejects an empty field instead.
                if (typed.isEmpty()) {
                    text.setText("1");
                    typed = "1";
                }
                double number = 0.0;
                try {
                    // Unparseable text leaves number at 0.0, so it ends up as "1" as well.
                    number = Double.parseDouble(typed);
                } catch (Exception ignored) {
                }
                if (number < 1.0) {
                    text.setText("1");
                } else {
                    // The typed text is saved, not the parsed number, so "2.5" is stored as "2.5".
                    value = typed;
                }
                String query = DbQueryHelper.concat(new StringBuilder().append("UPDATE tblOnScreenTime SET on_screen_time_daily = '").append(value).append("' WHERE on_screen_time_id = '"), activity.screenTimeKey, "' ;");
                activity.database.execute(query);
                activity.screenTimeText.setText("\u09a6\u09c8\u09a8\u09bf\u0995 \u09b8\u09b0\u09cd\u09ac\u09cb\u099a\u09cd\u099a \u09b8\u09cd\u0995\u09cd\u09b0\u09c0\u09a8 \u09b8\u09ae\u09af\u09bc: " + value + " \u0998\u09a8\u09cd\u099f\u09be");
                activity.screenTimeValue = value;
                // Signals the logging service. The main-screen path in case 3 triggers a sync
                // instead.
                LogUrlService.settingsChanged = true;
                activity.showToast("\u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u09b8\u09cd\u0995\u09cd\u09b0\u09bf\u09a8 \u099f\u09be\u0987\u09ae \u09b8\u09c7\u099f\u09bf\u0982 \u09b9\u09df\u09c7\u099b\u09c7\u0964 ");
                ((Button) this.control).setEnabled(false);
                break;

            case 1:
                int defaultValue1 = AppSettingActivity.DEFAULT_VALUE;
                AppSettingActivity activity1 = (AppSettingActivity) this.host;
                activity1.getClass();
                view.setFocusable(false);
                // The flag is the string "1" or "0". Anything other than "1" counts as not blocked
                // and becomes "1". Only the in-memory flag and the label change here. The database
                // is written when the save button, enabled below, is clicked.
                if (activity1.youtubeShortBlocked.equals("1")) {
                    this.statusView.setText("\u0987\u0989\u099f\u09bf\u0989\u09ac \u09b6\u09b0\u09cd\u099f \u09ad\u09bf\u09a1\u09bf\u0993 \u099a\u09be\u09b2\u09c1 \u0986\u099b\u09c7\u0964 \u09ac\u09a8\u09cd\u09a7 \u0995\u09b0\u09a4\u09c7 \u098f\u0996\u09be\u09a8\u09c7 \u0995\u09cd\u09b2\u09bf\u0995 \u0995\u09b0\u09c1\u09a8\u0964");
                    this.statusView.setTextColor(Color.parseColor("#008000"));
                    activity1.youtubeShortBlocked = "0";
                } else {
                    this.statusView.setText("\u0987\u0989\u099f\u09bf\u0989\u09ac \u09b6\u09b0\u09cd\u099f \u09ad\u09bf\u09a1\u09bf\u0993 \u09ac\u09a8\u09cd\u09a7 \u0986\u099b\u09c7\u0964 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09a4\u09c7 \u098f\u0996\u09be\u09a8\u09c7 \u0995\u09cd\u09b2\u09bf\u0995 \u0995\u09b0\u09c1\u09a8\u0964");
                    // ARGB colour: black with alpha 0x32, so the text is mostly transparent.
                    this.statusView.setTextColor(Color.parseColor("#32000000"));
                    activity1.youtubeShortBlocked = "1";
                }
                ((Button) this.control).setEnabled(true);
                break;

            case 2:
                Intent[] intents = HelpLineActivity.launchIntents;
                HelpLineActivity activity2 = (HelpLineActivity) this.host;
                activity2.getClass();
                view.setFocusable(false);
                AppCompatEditText text1 = (AppCompatEditText) this.statusView;
                Editable text2 = text1.getText();
                Objects.requireNonNull(text2);
                String input = text2.toString();
                boolean matches;
                // A missing stored password or a decryption failure counts as a mismatch, so the
                // login is refused.
                try {
                    SharedPreferences prefs = activity2.getSharedPreferences("ParentPrefs", Context.MODE_PRIVATE);
                    String encrypted = prefs.getString("encrypted_password", null);
                    if (encrypted != null) {
                        String decrypted = PasswordCipher.decrypt(encrypted);
                        // The input is compared untrimmed, while the saved password was trimmed
                        // before encryption.
                        matches = decrypted.equals(input);
                    } else {
                        matches = false;
                    }
                } catch (Exception ex) {
                    Toast.makeText(activity2, "Decryption error: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    matches = false;
                }
                AlertDialog dialog = (AlertDialog) this.control;
                if (matches) {
                    // Same login flag and timestamp that PasswordSaveListener sets.
                    activity2.app.unlocked = true;
                    Date date = new Date();
                    activity2.app.unlockTime = date.getTime();
                    activity2.logFilterEvent("\u0985\u09ad\u09bf\u09ad\u09be\u09ac\u0995 \u09b2\u0997\u0987\u09a8");
                    activity2.showToast("\u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u0985\u09ad\u09bf\u09ad\u09be\u09ac\u0995 \u09b2\u0997\u0987\u09a8 \u09b8\u09ae\u09cd\u09aa\u09a8\u09cd\u09a8 \u09b9\u09af\u09bc\u09c7\u099b\u09c7\u0964");
                    dialog.dismiss();
                } else {
                    activity2.logFilterEvent("\u0985\u09ad\u09bf\u09ad\u09be\u09ac\u0995 \u09b2\u0997\u0987\u09a8 \u09ac\u09cd\u09af\u09b0\u09cd\u09a5 \u09b9\u09af\u09bc\u09c7\u099b\u09c7");
                    activity2.showToast("\u0985\u09ad\u09bf\u09ad\u09be\u09ac\u0995 \u09b2\u0997\u0987\u09a8 \u09ac\u09cd\u09af\u09b0\u09cd\u09a5 \u09b9\u09af\u09bc\u09c7\u099b\u09c7 ");
                    text1.setTextColor(Color.parseColor("#eb372a"));
                    // clickCount counts failed attempts on this activity. Once it exceeds 2, the
                    // dialog is dismissed and the screen closes.
                    activity2.clickCount++;
                    if (activity2.clickCount > 2) {
                        dialog.dismiss();
                        activity2.finish();
                    }
                }
                break;

            case 3:
                Intent[] intents1 = MainActivity.autoStartIntents;
                MainActivity activity3 = (MainActivity) this.host;
                activity3.getClass();
                view.setFocusable(false);
                text = (AppCompatEditText) this.statusView;
                typed = DbQueryHelper.textOf(text);
                // Unlike case 0, an empty field only shows a message. Nothing is saved and the
                // button stays enabled.
                if (typed.isEmpty()) {
                    activity3.showToast("Some field is empty.");
                } else {
                    double number2 = 0.0;
                    try {
                        number2 = Double.parseDouble(typed);
                    } catch (Exception ignored) {
                    }
                    if (number2 < 1.0) {
                        text.setText("1");
                    } else {
                        value = typed;
                    }
                    String query1 = DbQueryHelper.concat(new StringBuilder().append("UPDATE tblOnScreenTime SET on_screen_time_daily = '").append(value).append("' WHERE on_screen_time_id = '"), activity3.screenTimeKey, "' ;");
                    activity3.database.execute(query1);
                    activity3.screenTimeValue = value;
                    activity3.triggerSync();
                    activity3.showToast("\u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u09b8\u09cd\u0995\u09cd\u09b0\u09bf\u09a8 \u099f\u09be\u0987\u09ae \u09b8\u09c7\u099f\u09bf\u0982 \u09b9\u09df\u09c7\u099b\u09c7\u0964 ");
                    ((Button) this.control).setEnabled(false);
                }
                break;

            default:
                Intent[] intents2 = MainActivity.autoStartIntents;
                MainActivity activity4 = (MainActivity) this.host;
                activity4.getClass();
                view.setFocusable(false);
                // Same toggle as case 1, for the main screen.
                if (activity4.youtubeShortBlocked.equals("1")) {
                    this.statusView.setText("\u0987\u0989\u099f\u09bf\u0989\u09ac \u09b6\u09b0\u09cd\u099f \u09ad\u09bf\u09a1\u09bf\u0993 \u099a\u09be\u09b2\u09c1 \u0986\u099b\u09c7\u0964 \u09ac\u09a8\u09cd\u09a7 \u0995\u09b0\u09a4\u09c7 \u098f\u0996\u09be\u09a8\u09c7 \u0995\u09cd\u09b2\u09bf\u0995 \u0995\u09b0\u09c1\u09a8\u0964");
                    this.statusView.setTextColor(Color.parseColor("#008000"));
                    activity4.youtubeShortBlocked = "0";
                } else {
                    this.statusView.setText("\u0987\u0989\u099f\u09bf\u0989\u09ac \u09b6\u09b0\u09cd\u099f \u09ad\u09bf\u09a1\u09bf\u0993 \u09ac\u09a8\u09cd\u09a7 \u0986\u099b\u09c7\u0964 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09a4\u09c7 \u098f\u0996\u09be\u09a8\u09c7 \u0995\u09cd\u09b2\u09bf\u0995 \u0995\u09b0\u09c1\u09a8\u0964");
                    this.statusView.setTextColor(Color.parseColor("#32000000"));
                    activity4.youtubeShortBlocked = "1";
                }
                ((Button) this.control).setEnabled(true);
                break;
        }
    }
}

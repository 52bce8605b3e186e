/*
 * Validates a new parent password from two dialog fields, stores it encrypted in private
 * SharedPreferences and may mark the app unlocked. Both entries are trimmed, then checked for a
 * minimum length of 4 and for equality. Only then is PasswordCipher initialised, the encrypted
 * text saved under "encrypted_password" in "ParentPrefs", a log entry written and the dialog
 * dismissed. The one-element lastPassword array is shared with the creating code, so the last
 * saved password is kept across clicks.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.torvavel.childphonecontrol.AppSettingActivity;

import security.PasswordCipher;

import java.util.Date;
import java.util.Objects;

public final class PasswordSaveListener implements View.OnClickListener {

    public final AlertDialog dialog;
    /**
     * Element 0 must be non-null. Otherwise the equals call throws inside the try, and the error
     * toast shows only after the password has already been saved.
     */
    public final String[] lastPassword;
    public final AppCompatEditText passwordField;
    public final AppSettingActivity activity;
    public final AppCompatEditText confirmField;

    public PasswordSaveListener(AppSettingActivity activity, AppCompatEditText passwordField, AppCompatEditText confirmField, AlertDialog dialog, String[] lastPassword) {
        this.activity = activity;
        this.passwordField = passwordField;
        this.confirmField = confirmField;
        this.dialog = dialog;
        this.lastPassword = lastPassword;
    }

    @Override
    public final void onClick(View view) {
        String[] lastPassword = this.lastPassword;
        AppSettingActivity activity = this.activity;
        activity.getClass();
        view.setFocusable(false);
        Editable passwordText = this.passwordField.getText();
        Objects.requireNonNull(passwordText);
        // Trimming means "  1234 " is saved as "1234", and the length check counts characters
        // after trimming, so "123" is rejected.
        String password = passwordText.toString().trim();
        Editable confirmText = this.confirmField.getText();
        // A null Editable throws here, outside the try block, so no toast is shown for it.
        Objects.requireNonNull(confirmText);
        String confirm = confirmText.toString().trim();
        if (password.length() < 4) {
            Toast.makeText(activity.getApplicationContext(), "\u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09a8\u09cd\u09af\u09c2\u09a8\u09a4\u09ae \u09ea \u09a1\u09bf\u099c\u09bf\u099f\u09c7\u09b0 \u09b9\u09a4\u09c7 \u09b9\u09ac\u09c7 ", Toast.LENGTH_LONG).show();
        } else if (!password.equals(confirm)) {
            Toast.makeText(activity.getApplicationContext(), "\u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09a8\u09bf\u09b6\u09cd\u099a\u09bf\u09a4\u0995\u09b0\u09a3 \u09b8\u09a0\u09bf\u0995 \u09b9\u09df \u09a8\u09be\u0987", Toast.LENGTH_LONG).show();
        } else {
            try {
                // init runs on every save before encrypt. An exception from either leaves the
                // stored password unchanged and only shows the error toast.
                PasswordCipher.init();
                String encrypted = PasswordCipher.encrypt(password);
                SharedPreferences.Editor editor = activity.getSharedPreferences("ParentPrefs", Context.MODE_PRIVATE).edit();
                editor.putString("encrypted_password", encrypted);
                // apply updates the in-memory preferences at once and writes to disk
                // asynchronously, so later reads in this process see the new value immediately.
                editor.apply();
                activity.insertFilterLog("\u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09b8\u0982\u09b0\u0995\u09cd\u09b7\u09a3 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7");
                Toast.makeText(activity.getApplicationContext(), "\u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09b8\u0982\u09b0\u0995\u09cd\u09b7\u09a3 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7", Toast.LENGTH_LONG).show();
                dialog.dismiss();
                // Unlocking runs only when the saved password differs from the last one seen, and
                // then only if activity.checkPassword accepts it. unlockTime is in milliseconds
                // since the epoch.
                if (!lastPassword[0].equals(password)) {
                    lastPassword[0] = password;
                    if (activity.checkPassword(password)) {
                        activity.app.unlocked = true;
                        Date date = new Date();
                        activity.app.unlockTime = date.getTime();
                    }
                }
            } catch (Exception ex) {
                Toast.makeText(activity, "Encryption error: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}

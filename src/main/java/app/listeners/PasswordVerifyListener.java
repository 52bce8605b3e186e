/*
 * Checks the password typed into the parent-verification dialog that AppLockClickListener opens.
 * The entered text is hashed with the stored salt through PasswordHasher and compared with the
 * stored hash. A match sets myApplication.unlocked and unlockTime, which AppLockClickListener
 * checks against its 20-minute window. It then opens the row's rule dialog or hides the button,
 * logs the login and closes the prompt. A mismatch only logs, so the dialog stays open for another
 * try.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatEditText;

import util.DbQueryHelper;
import com.torvavel.childphonecontrol.AppsLogDataActivity;
import androidx.appcompat.app.AlertDialog;
import crypto.PasswordHasher;

import java.security.GeneralSecurityException;
import java.util.Date;

public final class PasswordVerifyListener implements View.OnClickListener {
    public final AppsLogDataActivity activity;
    public final AppCompatEditText passwordInput;
    public final String passwordSalt;
    /**
     * Hash read from column 1 of tblSetting and compared as a string with the hash of the typed
     * password.
     */
    public final String storedHash;
    public final int position;
    public final AlertDialog dialog;
    public final Button button;

    public PasswordVerifyListener(AppsLogDataActivity activity, AppCompatEditText passwordInput,
                                  String passwordSalt, String storedHash, int position,
                                  AlertDialog dialog, Button button) {
        this.activity = activity;
        this.passwordInput = passwordInput;
        this.passwordSalt = passwordSalt;
        this.storedHash = storedHash;
        this.position = position;
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        AppsLogDataActivity act = activity;
        AppCompatEditText pwInput = passwordInput;
        String salt = passwordSalt;
        String storedHash = this.storedHash;
        int position = this.position;
        AlertDialog dialog = this.dialog;
        Button button = this.button;

        v.setFocusable(false);
        String inputPassword = DbQueryHelper.textOf(pwInput);

        boolean match;
        try {
            String enteredHash = PasswordHasher.hash(inputPassword, salt);
            // Plain string equality decides the match, so the stored value must be in the same
            // text form that PasswordHasher.hash returns.
            match = enteredHash.equals(storedHash);
        } catch (GeneralSecurityException e) {
            // A hashing failure counts as a wrong password instead of propagating.
            match = false;
        }

        if (match) {
            act.myApplication.unlocked = true;

            Date now = new Date();
            // Starts the 20-minute window that AppLockClickListener measures from.
            act.myApplication.unlockTime = now.getTime();

            // Same dispatch on columns 4 and 2 as the unlocked branch of AppLockClickListener, so
            // a verified parent lands where an already unlocked one would.
            boolean isNonDeletable = act.appRows.get(position).get(4).equals("1");
            if (isNonDeletable) {
                String appType = act.appRows.get(position).get(2);
                switch (appType) {
                    case "1":
                        act.showEditScheduleDialog(position, dialog);
                        break;
                    case "2":
                        act.showBlockWebsiteDialog(position, dialog);
                        break;
                    case "3":
                        act.showBlockSearchDialog(position, dialog);
                        break;
                }
            } else {
                button.setVisibility(View.GONE);
            }

            act.insertFilterLog("অভিভাবক লগইন");
            // Dismissed after the rule dialog has been opened with this dialog as its argument.
            dialog.dismiss();
        } else {
            act.insertFilterLog("\u0985\u09ad\u09bf\u09ad\u09be\u09ac\u0995 \u09b2\u0997\u0987\u09a8 \u09ac\u09cd\u09af\u09b0\u09cd\u09a5 \u09b9\u09af\u09bc\u09c7\u099b\u09c7");
        }
    }
}

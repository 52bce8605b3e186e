package app.listeners;

import android.accessibilityservice.AccessibilityService;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.widget.EditText;
import android.widget.Toast;

import com.torvavel.childphonecontrol.LogUrlService;

import java.util.Date;

import security.PasswordCipher;

/**
 * Submit handler for the password dialog in the accessibility service. Every outcome other than a
 * correct password ends with the Home global action.
 */
public final class PasswordSubmitListener implements DialogInterface.OnClickListener {
  public final LogUrlService service;
  public final EditText editText;
  /**
   * This is a one-element array shared with the caller. Slot 0 must be non-null and holds the last
   * submitted text.
   */
  public final String[] lastInput;
  /**
   * This count is captured when the listener is built. The dialog message below uses it, not the
   * login_count written during this click.
   */
  public final int failedCount;
  public final AlertDialog.Builder builder;

  public PasswordSubmitListener(
      LogUrlService service,
      EditText editText,
      String[] lastInput,
      int failedCount,
      AlertDialog.Builder builder) {
    this.service = service;
    this.editText = editText;
    this.lastInput = lastInput;
    this.failedCount = failedCount;
    this.builder = builder;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Empty input does nothing at all: the count is unchanged, the dialog stays open and no global
    // action runs.
    if (!editText.getText().toString().isEmpty()) {
      // Resubmitting the same text as last time is ignored entirely, so repeated taps cost no
      // attempts.
      if (!lastInput[0].equals(editText.getText().toString())) {
        lastInput[0] = editText.getText().toString();
        String inputPassword = editText.getText().toString();
        boolean authenticated = false;
        try {
          SharedPreferences prefs = service.getSharedPreferences("ParentPrefs", Context.MODE_PRIVATE);
          int loginCount = prefs.getInt("login_count", 0);
          // Login is locked after four consecutive wrong passwords
          if (loginCount >= 4) {
            // Once locked, even the correct password is not compared. Only the toast and the
            // global action follow.
            Toast.makeText(
                    service,
                    "\u09aa\u09b0\u09aa\u09b0 \u09ea \u09ac\u09be\u09b0 \u09ad\u09c1\u09b2 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09a6\u09c7\u0993\u09df\u09be\u09df \u09b2\u0997\u0987\u09a8 \u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae \u09b2\u0995 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964"
                        + " Sample Labs (SL) \u0985\u09cd\u09af\u09be\u09aa \u09a5\u09c7\u0995\u09c7 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09b0\u09bf\u09b8\u09c7\u099f \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964",
                    Toast.LENGTH_SHORT)
                .show();
          } else {
            String storedCipher = prefs.getString("encrypted_password", null);
            // With no stored password, nothing is compared or counted and the attempt fails.
            if (storedCipher != null) {
              String decrypted = PasswordCipher.decrypt(storedCipher);
              if (decrypted.equals(inputPassword)) {
                SharedPreferences.Editor editor =
                    service.getSharedPreferences("ParentPrefs", Context.MODE_PRIVATE).edit();
                // A correct password resets the counter to zero, so the lock counts consecutive
                // failures only.
                editor.putInt("login_count", 0);
                editor.apply();
                service.unlockTime = new Date().getTime();
                authenticated = true;
              } else {
                // This value lives on the service, so it outlasts this listener. A wrong "a" typed
                // in this dialog and again in a later one is counted once.
                if (!service.lastWrongPassword.equals(inputPassword)) {
                  loginCount++;
                  SharedPreferences countPrefs =
                      service.getSharedPreferences("ParentPrefs", Context.MODE_PRIVATE);
                  countPrefs.edit().putInt("login_count", loginCount).apply();
                  service.lastWrongPassword = inputPassword;
                }
              }
            }
          }
        } catch (Exception exception) {
          Toast.makeText(
                  service,
                  "Decryption error: " + exception.getMessage(),
                  Toast.LENGTH_SHORT)
              .show();
        }
        if (authenticated) {
          dialog.dismiss();
        } else {
          // At 4 or more the lock text is shown, from 1 to 3 the count is shown, and at 0 the
          // message is left as it was.
          if (failedCount >= 4) {
            builder.setMessage(
                Html.fromHtml(
                    "<font color='#b8122e'>\u09aa\u09b0\u09aa\u09b0 \u09ea \u09ac\u09be\u09b0 \u09ad\u09c1\u09b2 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09a6\u09c7\u0993\u09df\u09be\u09df \u09b2\u0997\u0987\u09a8 \u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae \u09b2\u0995 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964"
                        + " Sample Labs (SL) \u0985\u09cd\u09af\u09be\u09aa \u09a5\u09c7\u0995\u09c7 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09b0\u09bf\u09b8\u09c7\u099f \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964"
                        + "</font>"));
          } else if (failedCount > 0) {
            builder.setMessage(
                Html.fromHtml(
                    "<font color='#b8122e'>"
                        + failedCount
                        + " \u09ac\u09be\u09b0 \u09ad\u09c1\u09b2 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09a6\u09bf\u09df\u09c7\u099b\u09c7\u09a8\u0964 \u09b8\u09b0\u09cd\u09ac\u09cb\u099a\u09cd\u099a 4 \u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964"
                        + " \u09aa\u09b0\u09ac\u09b0\u09cd\u09a4\u09c0\u09a4\u09c7 \u09b2\u0997\u0987\u09a8 \u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae \u09b2\u0995 \u09b9\u09df\u09c7 \u09af\u09be\u09ac\u09c7\u0964</font>"));
          }
          // This runs on every unauthenticated path, including the lock, a decrypt error and a
          // missing stored password.
          service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
        }
      }
    }
  }
}

package app.listeners;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.torvavel.childphonecontrol.LogUrlService;
import com.torvavel.childphonecontrol.MainActivity;

import java.util.Date;
import java.util.Objects;

import util.DbQueryHelper;

/**
 * Click handler whose behavior is picked by mode. Mode 0 is a password login. Mode 1 switches the
 * filter on, or switches it off after a password check.
 */
public final class FilterToggleListener implements View.OnClickListener {
  public final int mode;
  public final MainActivity activity;
  public final AppCompatEditText passwordInput;
  /**
   * This is a one-element array shared with the caller. Slot 0 must be non-null and holds the last
   * submitted password.
   */
  public final String[] lastInput;
  public final AlertDialog dialog;
  public final SharedPreferences prefs;
  public final TextView statusView;

  /**
   * Sets mode 0. It differs from the other constructor only in the order of dialog and
   * passwordInput, so swapping those two arguments silently selects the other mode.
   */
  public FilterToggleListener(
      MainActivity activity,
      AppCompatEditText passwordInput,
      String[] lastInput,
      AlertDialog dialog,
      SharedPreferences prefs,
      TextView statusView) {
    mode = 0;
    this.activity = activity;
    this.passwordInput = passwordInput;
    this.lastInput = lastInput;
    this.dialog = dialog;
    this.prefs = prefs;
    this.statusView = statusView;
  }

  /**
   * Sets mode 1. Check the argument order against the constructor above when calling either one.
   */
  public FilterToggleListener(
      MainActivity activity,
      AlertDialog dialog,
      AppCompatEditText passwordInput,
      String[] lastInput,
      SharedPreferences prefs,
      TextView statusView) {
    mode = 1;
    this.activity = activity;
    this.dialog = dialog;
    this.passwordInput = passwordInput;
    this.lastInput = lastInput;
    this.prefs = prefs;
    this.statusView = statusView;
  }

  @Override
  public final void onClick(View view) {
    switch (mode) {
      case 0:
        {
          MainActivity activity = this.activity;
          TextView statusView = this.statusView;
          SharedPreferences prefs = this.prefs;
          String[] lastInput = this.lastInput;
          AppCompatEditText passwordInput = this.passwordInput;
          AlertDialog dialog = this.dialog;
          view.setFocusable(false);
          Editable editable = passwordInput.getText();
          // This throws NullPointerException if the field has no Editable, rather than treating
          // the input as empty.
          Objects.requireNonNull(editable);
          if (!editable.toString().isEmpty()) {
            String password = DbQueryHelper.textOf(passwordInput);
            // The same password submitted twice in a row is ignored, so the user must change the
            // text before retrying.
            if (!lastInput[0].equals(password)) {
              lastInput[0] = password;
              if (activity.checkPassword(password)) {
                // On success the login flag and login time are set on the app object before the
                // dialog closes.
                activity.app.unlocked = true;
                Date now = new Date();
                activity.app.unlockTime = now.getTime();
                activity.insertLog("\u0985\u09ad\u09bf\u09ad\u09be\u09ac\u0995 \u09b2\u0997\u0987\u09a8");
                activity.showToast(
                    "\u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u0985\u09ad\u09bf\u09ad\u09be\u09ac\u0995 \u09b2\u0997\u0987\u09a8 \u09b8\u09ae\u09cd\u09aa\u09a8\u09cd\u09a8 \u09b9\u09af\u09bc\u09c7\u099b\u09c7\u0964");
                dialog.dismiss();
              } else {
                activity.insertLog(
                    "\u0985\u09ad\u09bf\u09ad\u09be\u09ac\u0995 \u09b2\u0997\u0987\u09a8 \u09ac\u09cd\u09af\u09b0\u09cd\u09a5 \u09b9\u09af\u09bc\u09c7\u099b\u09c7 ");
                activity.showToast(
                    "\u0985\u09ad\u09bf\u09ad\u09be\u09ac\u0995 \u09b2\u0997\u0987\u09a8 \u09ac\u09cd\u09af\u09b0\u09cd\u09a5 \u09b9\u09af\u09bc\u09c7\u099b\u09c7 ");
                passwordInput.setTextColor(Color.parseColor("#eb372a"));
                // login_count is read only after checkPassword has failed, so here it never blocks
                // a correct password. This listener never changes it.
                int failedCount = prefs.getInt("login_count", 0);
                // At 4 or more the lock text is shown, from 1 to 3 the count is shown, and at 0
                // the status is cleared.
                if (failedCount >= 4) {
                  statusView.setText(
                      "\u09aa\u09b0\u09aa\u09b0 \u09ea \u09ac\u09be\u09b0 \u09ad\u09c1\u09b2 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09a6\u09c7\u0993\u09df\u09be\u09df \u09b2\u0997\u0987\u09a8 \u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae \u09b2\u0995 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964"
                          + " Sample Labs (SL) \u0985\u09cd\u09af\u09be\u09aa \u09a5\u09c7\u0995\u09c7 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09b0\u09bf\u09b8\u09c7\u099f \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964");
                } else if (failedCount > 0) {
                  statusView.setText(
                      failedCount
                          + " \u09ac\u09be\u09b0 \u09ad\u09c1\u09b2 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09a6\u09bf\u09df\u09c7\u099b\u09c7\u09a8\u0964 \u09b8\u09b0\u09cd\u09ac\u09cb\u099a\u09cd\u099a 4 \u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964"
                          + " \u09aa\u09b0\u09ac\u09b0\u09cd\u09a4\u09c0\u09a4\u09c7 \u09b2\u0997\u0987\u09a8 \u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae \u09b2\u0995 \u09b9\u09df\u09c7 \u09af\u09be\u09ac\u09c7\u0964");
                } else {
                  statusView.setText("");
                }
              }
            }
          }
          return;
        }
      default:
        {
          MainActivity activity = this.activity;
          TextView statusView = this.statusView;
          SharedPreferences prefs = this.prefs;
          String[] lastInput = this.lastInput;
          AppCompatEditText passwordInput = this.passwordInput;
          AlertDialog dialog = this.dialog;
          view.setFocusable(false);
          // Turning the filter on needs no password. Only turning it off goes through the check
          // below.
          if (!activity.cpcEnabled) {
            activity.cpcEnabled = true;
            activity.statusView.setText(
                "\u0985\u09cd\u09af\u09be\u09aa \u09b0\u09be\u09a8\u09bf\u0982 \u0986\u099b\u09c7  ");
            Drawable drawable = ContextCompat.getDrawable(activity, 2131230975);
            activity.statusView.setCompoundDrawablesWithIntrinsicBounds(
                drawable, null, null, null);
            // For example, a recordId of 7 gives "UPDATE tblChildAppsFilter SET status = '1' WHERE
            // child_apps_filter_id = '7' ;".
            String query =
                DbQueryHelper.concat(
                    new StringBuilder(
                            "UPDATE tblChildAppsFilter SET status = '1' WHERE child_apps_filter_id"
                                + " = '"),
                    activity.recordId,
                    "' ;");
            // The database row, the app flag and the service state are all changed in the same
            // click, so they stay in step.
            activity.database.execute(query);
            activity.app.workEnabled = true;
            LogUrlService.startFilter();
            activity.insertLog("CPC \u09b0\u09be\u09a8\u09bf\u0982");
            dialog.dismiss();
          } else {
            Editable editable = passwordInput.getText();
            Objects.requireNonNull(editable);
            if (!editable.toString().isEmpty()) {
              String password = DbQueryHelper.textOf(passwordInput);
              if (!lastInput[0].equals(password)) {
                lastInput[0] = password;
                if (activity.checkPassword(password)) {
                  activity.cpcEnabled = false;
                  Drawable drawable = ContextCompat.getDrawable(activity, 2131230976);
                  activity.statusView.setCompoundDrawablesWithIntrinsicBounds(
                      drawable, null, null, null);
                  activity.statusView.setText(
                      "\u0985\u09cd\u09af\u09be\u09aa \u09ac\u09a8\u09cd\u09a7 \u0986\u099b\u09c7  ");
                  // This mirrors the enabling query with status '0' for the same record.
                  String query =
                      DbQueryHelper.concat(
                          new StringBuilder(
                                  "UPDATE tblChildAppsFilter SET status = '0' WHERE"
                                      + " child_apps_filter_id = '"),
                          activity.recordId,
                          "' ;");
                  activity.database.execute(query);
                  activity.app.workEnabled = false;
                  // Turning off clears the service flag directly, whereas turning on goes through
                  // startFilter().
                  LogUrlService.filterActive = false;
                  activity.insertLog("CPC \u09ac\u09a8\u09cd\u09a7 \u0986\u099b\u09c7");
                  dialog.dismiss();
                } else {
                  // Unlike mode 0, a failed check here is logged but shows no toast.
                  activity.insertLog(
                      "\u0985\u09ad\u09bf\u09ad\u09be\u09ac\u0995 \u099a\u09c7\u0995 \u09ac\u09cd\u09af\u09b0\u09cd\u09a5 \u09b9\u09df\u09c7\u099b\u09c7");
                  passwordInput.setTextColor(Color.parseColor("#eb372a"));
                  // This count is only read here, and the same thresholds as the login branch pick
                  // the status text.
                  int failedCount = prefs.getInt("login_count", 0);
                  if (failedCount >= 4) {
                    statusView.setText(
                        "\u09aa\u09b0\u09aa\u09b0 \u09ea \u09ac\u09be\u09b0 \u09ad\u09c1\u09b2 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09a6\u09c7\u0993\u09df\u09be\u09df \u09b2\u0997\u0987\u09a8 \u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae \u09b2\u0995 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964"
                            + " Sample Labs (SL) \u0985\u09cd\u09af\u09be\u09aa \u09a5\u09c7\u0995\u09c7 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09b0\u09bf\u09b8\u09c7\u099f \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964");
                  } else if (failedCount > 0) {
                    statusView.setText(
                        failedCount
                            + " \u09ac\u09be\u09b0 \u09ad\u09c1\u09b2 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09a6\u09bf\u09df\u09c7\u099b\u09c7\u09a8\u0964 \u09b8\u09b0\u09cd\u09ac\u09cb\u099a\u09cd\u099a 4 \u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964"
                            + " \u09aa\u09b0\u09ac\u09b0\u09cd\u09a4\u09c0\u09a4\u09c7 \u09b2\u0997\u0987\u09a8 \u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae \u09b2\u0995 \u09b9\u09df\u09c7 \u09af\u09be\u09ac\u09c7\u0964");
                  } else {
                    statusView.setText("");
                  }
                }
              }
            }
          }
          return;
        }
    }
  }
}

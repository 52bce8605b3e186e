package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Every mode dismisses the dialog, so the mode value passed in does not change what a click does.
 */
public final class DialogDismissListener implements View.OnClickListener {
  public final int mode;
  public final AlertDialog dialog;

  public DialogDismissListener(int mode, AlertDialog dialog) {
    this.mode = mode;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    // All three branches are identical, and any mode outside 0 and 1 falls to the default, which
    // also dismisses.
    switch (mode) {
      case 0:
        {
          dialog.dismiss();
          return;
        }
      case 1:
        {
          dialog.dismiss();
          return;
        }
      default:
        {
          dialog.dismiss();
          return;
        }
    }
  }
}

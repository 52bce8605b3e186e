/*
 * Dialog button listener that keeps the integer option given to its constructor in a public final
 * field, fixed for the listener's whole life.
 */
package app.listeners;

import android.content.DialogInterface;

public final class DialogOptionListener implements DialogInterface.OnClickListener {
    public final int option;

    private final void onNegativeClick(DialogInterface dialog, int which) {
    }

    private final void onPositiveClick(DialogInterface dialog, int which) {
    }

    public DialogOptionListener(int option) {
        this.option = option;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}

/*
 * Used as the click listener for the checkboxes in the sleeping-time and usage-limit dialogs. On a
 * click it clears the clicked view's focusability and enables the Save button that was given to
 * it. All four switch branches do the same thing, so the action code does not change the result.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;

/**
 * Makes the clicked view non-focusable and enables the given button.
 */
public final class ButtonEnableListener implements View.OnClickListener {
    public final int action;
    /**
     * Save button of the dialog that owns the clicked view. It is enabled on every click and never
     * disabled here.
     */
    public final Button button;

    public ButtonEnableListener(Button button, int action) {
        this.action = action;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                view.setFocusable(false);
                button.setEnabled(true);
                return;
            }
            case 1: {
                view.setFocusable(false);
                button.setEnabled(true);
                return;
            }
            case 2: {
                view.setFocusable(false);
                button.setEnabled(true);
                return;
            }
            default: {
                view.setFocusable(false);
                button.setEnabled(true);
                return;
            }
        }
    }
}

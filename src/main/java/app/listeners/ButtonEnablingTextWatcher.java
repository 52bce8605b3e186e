/*
 * Re-enables a save button whenever the watched text is edited, pairing with click listeners that
 * disable the button after a successful save. Every mode value leads to the same setEnabled(true)
 * call, and the two pre-edit callbacks do nothing.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

public final class ButtonEnablingTextWatcher implements TextWatcher {

    /**
     * The button whose enabled state follows edits; this watcher never disables it.
     */
    public final Button button;
    /**
     * Stored per instance, but every branch below does the same thing, so it does not change
     * behaviour.
     */
    public final int mode;

    public ButtonEnablingTextWatcher(Button button, int mode) {
        this.mode = mode;
        this.button = button;
    }

    private void ignoreChange1(int start, int before, int count, CharSequence sequence) {
    }

    private void ignoreChange2(int start, int before, int count, CharSequence sequence) {
    }

    private void ignoreChange3(int start, int before, int count, CharSequence sequence) {
    }

    private void ignoreChange4(int start, int before, int count, CharSequence sequence) {
    }

    private void ignoreChange5(int start, int before, int count, CharSequence sequence) {
    }

    private void ignoreChange6(int start, int before, int count, CharSequence sequence) {
    }

    private void ignoreChange7(int start, int before, int count, CharSequence sequence) {
    }

    private void ignoreChange8(int start, int before, int count, CharSequence sequence) {
    }

    private void ignoreChange9(int start, int before, int count, CharSequence sequence) {
    }

    private void ignoreChange10(int start, int before, int count, CharSequence sequence) {
    }

    private void ignoreChange11(int start, int before, int count, CharSequence sequence) {
    }

    private void ignoreChange12(int start, int before, int count, CharSequence sequence) {
    }

    /**
     * Runs after each edit, including one that empties the field, so an empty entry still enables
     * the button. The save handlers then decide what an empty value means.
     */
    @Override
    public final void afterTextChanged(Editable editable) {
        switch (mode) {
            case 0:
                this.button.setEnabled(true);
                break;

            case 1:
                this.button.setEnabled(true);
                break;

            case 2:
                this.button.setEnabled(true);
                break;

            case 3:
                this.button.setEnabled(true);
                break;

            case 4:
                this.button.setEnabled(true);
                break;

            default:
                this.button.setEnabled(true);
                break;
        }

    }

    /**
     * Left empty because the button only needs to react once an edit is complete.
     */
    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int before, int count) {

    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {

    }
}

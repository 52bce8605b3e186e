/*
 * Opens a 12-hour time picker for MainActivity that starts at the current hour and minute, and
 * passes the chosen time to a TimeSetListener. Mode 0 builds that listener with mode 2, and any
 * other mode uses mode 3. Both modes hand it the caller's textView and timeValues array, so the
 * picked time reaches them through TimeSetListener.
 */
package app.listeners;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvavel.childphonecontrol.MainActivity;

import java.util.Calendar;

public final class TimePickerClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Button button;
    public final int mode;
    public final TextView textView;
    public final int[] timeValues;

    public TimePickerClickListener(MainActivity activity, Button button, int[] timeValues, TextView textView, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.button = button;
        this.timeValues = timeValues;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                // The button is enabled as soon as the picker opens, before a time is chosen, and
                // it stays enabled even if the picker is cancelled.
                this.button.setEnabled(true);
                Calendar calendar = Calendar.getInstance();
                // The final false argument selects the 12-hour picker view instead of the 24-hour
                // one.
                new TimePickerDialog(this.activity, new TimeSetListener(this.textView, this.timeValues, 2), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
                return;
            }
            default: {
                this.button.setEnabled(true);
                Calendar calendar = Calendar.getInstance();
                new TimePickerDialog(this.activity, new TimeSetListener(this.textView, this.timeValues, 3), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
                return;
            }
        }
    }
}

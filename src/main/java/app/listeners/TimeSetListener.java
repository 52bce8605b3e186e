/*
 * Records the time picked in a TimePickerDialog as minutes since midnight in a shared one-element
 * array and shows it in 12-hour form. Every mode value runs identical code.
 */
package app.listeners;

import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Locale;


public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    public final TextView timeView;
    /**
     * Element 0 receives hour * 60 + minute, so 13:05 gives 785, for the creating code to read
     * later.
     */
    public final int[] minutesHolder;


    public final int mode;

    public TimeSetListener(TextView timeView, int[] minutesHolder, int mode) {
        this.mode = mode;
        this.minutesHolder = minutesHolder;
        this.timeView = timeView;
    }

    @Override
    public final void onTimeSet(TimePicker picker, int hour, int minute) {
        switch (this.mode) {
            case 0:
                minutesHolder[0] = hour * 60 + minute;
                // (hour + 11) % 12 + 1 maps hour 0 to 12, 12 to 12 and 13 to 1, so 13:05 shows
                // "1:05 PM" and 0:30 shows "12:30 AM". Locale.US keeps the digits ASCII.
                timeView.setText(String.format(Locale.US, "%d:%02d %s", (hour + 11) % 12 + 1, minute, hour >= 12 ? "PM" : "AM"));
                break;

            case 1:
                minutesHolder[0] = hour * 60 + minute;
                timeView.setText(String.format(Locale.US, "%d:%02d %s", (hour + 11) % 12 + 1, minute, hour >= 12 ? "PM" : "AM"));
                break;

            case 2:
                minutesHolder[0] = hour * 60 + minute;
                timeView.setText(String.format(Locale.US, "%d:%02d %s", (hour + 11) % 12 + 1, minute, hour >= 12 ? "PM" : "AM"));
                break;

            default:
                minutesHolder[0] = hour * 60 + minute;
                timeView.setText(String.format(Locale.US, "%d:%02d %s", (hour + 11) % 12 + 1, minute, hour >= 12 ? "PM" : "AM"));
                break;
        }
    }
}

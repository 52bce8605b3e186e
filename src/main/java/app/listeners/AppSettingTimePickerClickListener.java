package app.listeners;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvavel.childphonecontrol.AppSettingActivity;

import java.util.Calendar;

/**
 * Enables the save button and opens a time picker that writes into the given TextView.
 */
public final class AppSettingTimePickerClickListener implements View.OnClickListener {
    /**
     * Action 0 opens the start-time picker and any other value the end-time picker.
     */
    public final int action;
    public final AppSettingActivity activity;
    public final Button button;
    public final int[] selectedTime;
    public final TextView timeView;

    public AppSettingTimePickerClickListener(AppSettingActivity activity, Button button, int[] selectedTime, TextView timeView, int action) {
        this.action = action;
        this.activity = activity;
        this.button = button;
        this.selectedTime = selectedTime;
        this.timeView = timeView;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // Save is enabled before the picker opens, so cancelling the picker still leaves
                // Save enabled.
                button.setEnabled(true);
                // The picker opens at the current time, in 12-hour mode.
                Calendar calendar = Calendar.getInstance();
                int hours = calendar.get(Calendar.HOUR_OF_DAY);
                int minutes = calendar.get(Calendar.MINUTE);

                // The start picker passes mode 1 to TimeSetListener and the end picker passes mode
                // 0. Keep this mapping in step with TimeSetListener.
                TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimeSetListener(timeView, selectedTime, 1), hours, minutes, false);

                timePickerDialog.show();
                return;
            }
            default: {
                button.setEnabled(true);
                Calendar calendar = Calendar.getInstance();
                int hours = calendar.get(Calendar.HOUR_OF_DAY);
                int minutes = calendar.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimeSetListener(timeView, selectedTime, 0), hours, minutes, false);

                timePickerDialog.show();
                return;
            }
        }
    }
}

/*
 * Fills a weekly hours field whenever the daily hours text changes, formatting the result with a
 * screen's DecimalFormat. Modes 0 and 1 cast targetView to an AppCompatEditText and format with
 * the DecimalFormat of AppScheduleActivity and AppsLogDataActivity respectively. Any other mode
 * casts targetView to AppScheduleActivity and writes to its weeklyHoursField. The other two
 * TextWatcher callbacks do nothing.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.torvavel.childphonecontrol.AppScheduleActivity;
import com.torvavel.childphonecontrol.AppsLogDataActivity;

/**
 * Auto-calculates weekly value (x7 daily) and puts it into [targetView].
 * targetView is typed as KeyEvent.Callback because it is either an edit text
 * or the schedule screen itself.
 */
public final class WeeklyAmountWatcher implements TextWatcher {
	public final KeyEvent.Callback targetView;
	public final int mode;

	public WeeklyAmountWatcher(KeyEvent.Callback targetView, int mode) {
	    this.mode = mode;
		this.targetView = targetView;
	}
	@Override
	public final void afterTextChanged(Editable editable) {
        double dailyHours;
		switch (this.mode) {
            case 0: {
	        	dailyHours = 0;
	            // Empty text skips parsing and writes 0, formatted. Text such as "abc" throws in
	            // parseDouble before the multiply, so it also yields 0.
	            if (!editable.toString().isEmpty()) {
	                try {
	                	dailyHours = Double.parseDouble(editable.toString());
	                    // For example, 2.5 daily hours becomes 17.5 before formatting.
	                    dailyHours *= 7;
	                } catch (Exception ignored) {
	                }
	            }
	            String weeklyQuota = AppScheduleActivity.decimalFormat.format(dailyHours);
	            AppCompatEditText weeklyField = (AppCompatEditText) this.targetView;
	            // The cast runs on every change, so a watcher in this mode built with anything
	            // other than an AppCompatEditText fails on the first keystroke.
	            weeklyField.setText(weeklyQuota);
	            return;
            }
            case 1: {
	        	dailyHours = 0;
	            if (!editable.toString().isEmpty()) {
	                try {
	                	dailyHours = Double.parseDouble(editable.toString());
	                    dailyHours *= 7;
	                } catch (Exception ignored) {
	                }
	            }
	            String weeklyQuota = AppsLogDataActivity.decimalFormat.format(dailyHours);
	            AppCompatEditText weeklyField = (AppCompatEditText) this.targetView;
	            weeklyField.setText(weeklyQuota);
	            return;
            }
            default: {
	        	dailyHours = 0;
	            if (!editable.toString().isEmpty()) {
	                try {
	                	dailyHours = Double.parseDouble(editable.toString());
	                    dailyHours *= 7;
	                } catch (Exception ignored) {
	                }
	            }
	            String weeklyQuota = AppScheduleActivity.decimalFormat.format(dailyHours);
	            // Here targetView must be the schedule screen itself rather than a field.
	            AppScheduleActivity scheduleActivity = (AppScheduleActivity) this.targetView;
	            scheduleActivity.weeklyHoursField.setText(weeklyQuota);
	            return;
            }
        }
	}
	
	@Override
	public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		switch (this.mode) {
	        default: {
                return;
	        }
		}
	}
	@Override
	public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		switch (this.mode) {
	        default: {
                return;
	        }
		}
	}

}

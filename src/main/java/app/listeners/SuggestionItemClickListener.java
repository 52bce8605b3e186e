package app.listeners;

import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.torvavel.childphonecontrol.AppsLogDataActivity;

import java.util.List;

/**
 * Fills the schedule dialog from the saved schedule picked by name: hours from its ms columns, and
 * its package list with this row's package added.
 */
public final class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
    public final AppsLogDataActivity activity;
    public final AutoCompleteTextView view;
    public final AppCompatEditText nameInput;
    public final int position;
    public final AppCompatEditText dailyInput;
    public final AppCompatEditText weeklyInput;
    public final AppCompatEditText noteInput;
    public final AppCompatEditText packageInput;

    public SuggestionItemClickListener(AppsLogDataActivity activity, AutoCompleteTextView view, AppCompatEditText nameInput, int position, AppCompatEditText dailyInput, AppCompatEditText weeklyInput, AppCompatEditText noteInput, AppCompatEditText packageInput) {
        this.activity = activity;
        this.view = view;
        this.nameInput = nameInput;
        this.position = position;
        this.dailyInput = dailyInput;
        this.weeklyInput = weeklyInput;
        this.noteInput = noteInput;
        this.packageInput = packageInput;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long id) {
        AppsLogDataActivity act = activity;
        // appNames and scheduleRows are filled side by side, so the name's index is its row.
        int index = act.appNames.indexOf(parent.getItemAtPosition(itemPosition));
        List row = (List) act.scheduleRows.get(index);
        nameInput.setText((String) row.get(1));
        // The daily field is set first: its watcher overwrites the weekly field.
        dailyInput.setText(AppsLogDataActivity.decimalFormat.format(Double.parseDouble((String) row.get(2)) / 3600000.0d));
        weeklyInput.setText(AppsLogDataActivity.decimalFormat.format(Double.parseDouble((String) row.get(3)) / 3600000.0d));
        noteInput.setText((String) row.get(4));
        packageInput.setText(row.get(5) + "," + act.appRows.get(position).get(1));
    }
}

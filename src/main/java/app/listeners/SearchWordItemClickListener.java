/*
 * Handles taps on a search word row. Mode 0 opens an edit dialog filled with the word from column
 * 1 and the allow flag from column 2, and hands saving to SaveClickListener with mode 1. Any other
 * mode opens a confirm dialog whose yes button runs DeleteConfirmClickListener with mode 2, the
 * search word branch. Both modes read the screen from RecordAdapter.searchWordScreen and use
 * position to index its rows.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.torvavel.childphonecontrol.R;
import com.torvavel.childphonecontrol.SearchWordSetupActivity;

import java.util.List;

import typeface.compat.PackageWhitelist;

public final class SearchWordItemClickListener implements View.OnClickListener {

    public final int mode;
    public final int position;

    public SearchWordItemClickListener(int position, int mode) {
        this.mode = mode;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // The screen comes from the adapter's static searchWordScreen, so that field must be
                // set before any row can be clicked.
                SearchWordSetupActivity activity = (SearchWordSetupActivity) RecordAdapter.searchWordScreen.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("নিষিদ্ধ শব্দ");
                View dialogView = activity.getLayoutInflater().inflate(R.layout.add_new_filter_word, null);
                // The add-word layout is reused; its add button gets a new label here and, below,
                // a listener for this row.
                builder.setView(dialogView);
                Button saveButton = dialogView.findViewById(R.id.addButton);
                saveButton.setText("পরিবর্তন");
                AppCompatEditText wordInput = dialogView.findViewById(R.id.wordInput);
                CheckBox checkBox = dialogView.findViewById(R.id.allow);
                wordInput.setText((CharSequence) ((List) activity.rows.get(this.position)).get(1));
                // Only the exact text "1" ticks the box; any other value leaves it unticked.
                if (((String) ((List) activity.rows.get(this.position)).get(2)).equals("1")) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                builder.setNegativeButton("না", new DialogOptionListener(1));
                AlertDialog dialog = builder.create();
                dialog.show();
                // The save listener is given the dialog itself. saveButton lives in the custom
                // view and is not an AlertDialog button, so clicking it does not close the dialog
                // by itself.
                saveButton.setOnClickListener(new SaveClickListener(activity, wordInput, checkBox, this.position, dialog, 1));
                return;
            default:
                PackageWhitelist holder = RecordAdapter.searchWordScreen;
                SearchWordSetupActivity deleteActivity = (SearchWordSetupActivity) holder.activity;
                AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(deleteActivity);
                deleteBuilder.setTitle("অ্যাপ্লিকেশন মুছুন");
                deleteBuilder.setMessage("আপনি অ্যাপ্লিকেশন টি মুছে ফেলতে চান ?");
                deleteBuilder.setPositiveButton("হাঁ", new DeleteConfirmClickListener(holder, this.position, 2));
                deleteBuilder.setNegativeButton("না", new DialogOptionListener(0));
                deleteBuilder.create().show();
                return;
        }
    }
}

package app.listeners;

import android.content.ContentValues;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import util.DbQueryHelper;
import com.torvavel.childphonecontrol.AppsLogDataActivity;
import com.torvavel.childphonecontrol.LogUrlService;

/**
 * Inserts a blocked search word. Then it sets non_schedule to '0' on the app row at position.
 */
public final class BlockWordClickListener implements View.OnClickListener {
    public final AppsLogDataActivity activity;
    public final AppCompatEditText wordInput;
    public final int position;
    public final AlertDialog dialog;
    public final AlertDialog confirmDialog;

    public BlockWordClickListener(AppsLogDataActivity activity, AppCompatEditText wordInput, int position, AlertDialog dialog, AlertDialog confirmDialog) {
        this.activity = activity;
        this.wordInput = wordInput;
        this.position = position;
        this.dialog = dialog;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public final void onClick(View v) {
        AppsLogDataActivity act = activity;
        String word = DbQueryHelper.textOf(wordInput);

        ContentValues values = new ContentValues();
        values.put("search_word", word);
        // "1" is the word screen's default for a new word.
        values.put("allow_use", "1");
        values.put("non_deletable", "0");
        values.put("status", "1");

        long insertId = act.database.insert("tblFilterSearchWord", values);
        if (insertId > 0) {
            act.database.getWritableDatabase().execSQL("UPDATE tblUseApp SET non_schedule = '0' WHERE use_app_id = ?",
                    new Object[]{act.appRows.get(position).get(0)});

            act.appOffset = 0;
            act.loadAppList();

            LogUrlService.rulesChanged = true;
            act.insertFilterLog("Blocked word: " + word);

            wordInput.setText("");
            dialog.dismiss();
            confirmDialog.dismiss();

            act.showToast("সফলভাবে শব্দ টি ব্লক করা হয়েছে।");
            act.insertFilterLog("সফলভাবে " + word + " শব্দ টি ব্লক করা হয়েছে।");
        }
    }
}

/*
 * Handles a tap on a word row's allow checkbox. It copies the checkbox state into column 2 of that
 * row as "1" or "0" and writes the same flag to tblFilterSearchWord for the id in column 0. It
 * then redraws the list and shows a toast naming the word in column 1. The screen comes from
 * RecordAdapter.searchWordScreen, and position must still index screen.rows.
 */
package app.listeners;

import android.view.View;

import com.torvavel.childphonecontrol.SearchWordSetupActivity;

import java.util.List;

import util.DbQueryHelper;

public final class AllowToggleClickListener implements View.OnClickListener {
    public final int position;
    public final WordViewHolder holder;

    public AllowToggleClickListener(WordViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The checkbox is read inside onClick, so it already holds its new state: a tap that ticks
        // it gives true and stores "1".
        boolean isChecked = this.holder.allowCheckBox.isChecked();

        SearchWordSetupActivity screen = (SearchWordSetupActivity) RecordAdapter.searchWordScreen.activity;
        List<String> row = (List<String>) screen.rows.get(this.position);

        if (isChecked) {
            row.set(2, "1");
        } else {
            row.set(2, "0");
        }

        String statusSql = DbQueryHelper.concat(new StringBuilder("UPDATE tblFilterSearchWord SET allow_use = '"), row.get(2), "'");
        String updateSql = DbQueryHelper.concat(new StringBuilder().append(statusSql).append(" WHERE filter_search_word_id = '"),
                (String) ((List) screen.rows.get(this.position)).get(0), "' ;");

        screen.dbHelper.execute(updateSql);
        screen.rows.set(this.position, row);
        screen.adapter.notifyDataSetChanged();

        if (row.get(2).equals("1")) {
            screen.showToast(row.get(1) + " বএই শব্দটি অনুমোদিত ");
        } else {
            screen.showToast(row.get(1) + " এই শব্দটি অনুমোদিত নয়");
        }
        // Every edit shows syncButton again. The sync action of SearchWordActionListener is what
        // hides it.
        screen.syncButton.setVisibility(View.VISIBLE);
    }
}

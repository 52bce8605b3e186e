/*
 * Holds the row views for one RecyclerView item. The constructor only passes the view up, so each
 * field stays null until other code assigns it.
 */
package app.listeners;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class WordViewHolder extends RecyclerView.ViewHolder {
    public TextView countText;
    public TextView createdText;
    public CheckBox allowCheckBox;
    public TextView reportedText;
    public TextView statusText;
    public TextView wordText;

    public WordViewHolder(View view) {
        super(view);
    }
}

package app.listeners;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Holds the views of one search word row. The constructor sets none of the fields, so they stay
 * null until they are assigned.
 */
public final class WordViewHolder extends d0.X_2 {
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

package app.listeners;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/** ViewHolder holding four TextViews and a CheckBox. */
public final class RuleViewHolder extends d0.X_2 {
    public TextView titleView;
    public TextView subtitleView;
    public TextView valueView;
    public TextView statusView;
    public CheckBox checkBox;

    /**
     * The constructor leaves every view field null, so the caller must assign them.
     */
    public RuleViewHolder(View itemView) {
        super(itemView);
    }
}

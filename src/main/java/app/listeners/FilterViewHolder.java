package app.listeners;

import android.view.View;
import android.widget.TextView;

import recycler.BaseViewHolder;

/**
 * The three text views start null, and whoever binds the holder must assign them.
 */
public final class FilterViewHolder extends BaseViewHolder {
  public TextView titleView;
  public TextView detailView;
  public TextView statusView;

  public FilterViewHolder(View itemView) {
    super(itemView);
  }
}

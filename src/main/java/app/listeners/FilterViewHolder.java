package app.listeners;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The three text views start null, and whoever binds the holder must assign them.
 */
public final class FilterViewHolder extends RecyclerView.ViewHolder {
  public TextView titleView;
  public TextView detailView;
  public TextView statusView;

  public FilterViewHolder(View itemView) {
    super(itemView);
  }
}

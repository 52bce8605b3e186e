package app.listeners;

import android.view.View;

/**
 * Both action codes only touch RecordAdapter.youtubeScreen, which throws NullPointerException if
 * that holder is null.
 */
public final class PlaceholderClickListener implements View.OnClickListener {
    public final int action;

    public PlaceholderClickListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                RecordAdapter.youtubeScreen.getClass();
                return;
            default:
                RecordAdapter.youtubeScreen.getClass();
                return;
        }
    }
}

package app.listeners;

import android.view.View;

import com.torvavel.childphonecontrol.CafLogDataActivity;

/**
 * Buttons of the CAF log screen: 0 closes it, 1 steps back one page, 2 loads the next page.
 */
public final class CafLogClickListener implements View.OnClickListener {
    public final CafLogDataActivity activity;
    public final int mode;

    public CafLogClickListener(CafLogDataActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        CafLogDataActivity act = activity;
        switch (mode) {
            case 0: {
                act.finish();
                break;
            }
            case 1: {
                // loadLog has already moved offset past the shown page, so one page back is 24
                // rows back, clamped at 0.
                act.offset = act.offset - 24;
                if (act.offset < 0) {
                    act.offset = 0;
                }
                act.loadLog();
                break;
            }
            default: {
                act.loadLog();
                break;
            }
        }
    }
}

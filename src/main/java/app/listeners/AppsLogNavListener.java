/*
 * Handles the navigation buttons of the apps log screen, chosen by the action code given to the
 * constructor. Code 0 closes the screen, 1 reloads from the start and shows a toast, 2 steps back
 * 24 rows, and any other code reloads at the current offset.
 */
package app.listeners;

import android.view.View;

import com.torvavel.childphonecontrol.AppsLogDataActivity;

public final class AppsLogNavListener implements View.OnClickListener {
    public final int action;
    public final AppsLogDataActivity activity;

    public AppsLogNavListener(AppsLogDataActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppsLogDataActivity act = activity;
        switch (action) {
            case 0: {
                act.finish();
                break;
            }
            case 1: {
                act.appOffset = 0;
                act.loadAppList();
                act.showToast("\u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u09a1\u09c7\u099f\u09be \u09aa\u09c1\u09a8\u09b0\u09be\u09af\u09bc \u09b2\u09cb\u09a1 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7 \u09f7");
                break;
            }
            case 2: {
                // Never goes below 0: for example, offset 10 becomes -14 and is clamped to 0,
                // while 48 becomes 24.
                act.appOffset = act.appOffset - 24;
                if (act.appOffset < 0) {
                    act.appOffset = 0;
                }
                act.loadAppList();
                break;
            }
            default: {
                act.loadAppList();
                break;
            }
        }
    }
}

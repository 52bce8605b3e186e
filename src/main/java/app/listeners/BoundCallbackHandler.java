package app.listeners;

import android.app.Activity;
import android.graphics.Color;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.torvavel.childphonecontrol.LogUrlService;
import com.torvavel.childphonecontrol.MainActivity;

/**
 * Result of MainActivity's device-admin request. AppLogAdapter.sharedInstance holds the apps-log
 * screen in the same field.
 */
public final class BoundCallbackHandler implements ActivityResultCallback<ActivityResult> {
    public final Object activity;

    public BoundCallbackHandler(Object activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            MainActivity mainActivity = (MainActivity) this.activity;
            mainActivity.adminStatusView.setText("\u0985\u09cd\u09af\u09be\u09aa\u099f\u09bf\u09b0 \u0986\u09a8\u0987\u09a8\u09b8\u09cd\u099f\u09b2 \u09ab\u09be\u0982\u09b6\u09a8 \u09b8\u09ae\u09cd\u09aa\u09c2\u09b0\u09cd\u09a3 \u09b0\u09c2\u09aa\u09c7 \u09a8\u09bf\u09df\u09a8\u09cd\u09a4\u09cd\u09b0\u09a3\u09c7 \u0986\u099b\u09c7\u0964 \u0986\u09a8\u0987\u09a8\u09b8\u09cd\u099f\u09b2 \u0995\u09b0\u09a4\u09c7 \u098f\u0996\u09be\u09a8\u09c7 \u0995\u09cd\u09b2\u09bf\u0995 \u0995\u09b0\u09c1\u09a8\u0964 ");
            mainActivity.adminStatusView.setTextColor(Color.parseColor("#008000"));
            LogUrlService.adminActive = true;
        }
    }
}

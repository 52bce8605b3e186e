/*
 * Holds process-wide flags that the screens and the worker share: unlock state and time,
 * foreground-work choice and settings acknowledgement. onCreate resets them, so each process start
 * begins locked.
 */
package com.torvavel.childphonecontrol;

import android.app.Application;

public class MyApplication extends Application {
    public boolean unlocked;
    public long unlockTime;
    public boolean workEnabled;
    public boolean phoneSettingsAcknowledged;

    @Override
    public final void onCreate() {
        super.onCreate();
        unlocked = false;
        workEnabled = false;
        unlockTime = 0L;
        phoneSettingsAcknowledged = false;  // Default to false
    }
}

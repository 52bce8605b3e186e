/*
 * A WorkManager worker that makes up to 12 passes, 45 seconds apart, checking whether the screen
 * is on and whether LogUrlService.isRunning is set. On a screen-on pass with the service not
 * running, it opens accessibility settings if the filter is on. Seeing the service running ends
 * the run, and three screen-off passes in a row also end it. The static controlBlocked carries the
 * last logged state from run to run, so each change is logged only once. The database helper is
 * closed in finally on every exit.
 */
package com.torvavel.childphonecontrol;

import app.listeners.ChildAppsDbHelper;
import app.listeners.CompatHelper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.ForegroundInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Date;

// Background check: logs the control state and opens accessibility settings
// while the child filter is on and LogUrlService is not running
public class MyWork extends Worker {

    /**
     * Field initialisers run right after super(context, params), so getApplicationContext()
     * already returns the context the worker was given.
     */
    public final MyApplication app = (MyApplication) getApplicationContext();
    /**
     * Created per worker and closed in doWork's finally, so it is usable only until doWork
     * returns.
     */
    public final ChildAppsDbHelper dbHelper = new ChildAppsDbHelper(getApplicationContext());
    /**
     * WorkManager creates a new worker for every run, so these start fresh each time; only
     * controlBlocked, the state last logged, is kept from run to run.
     */
    public static boolean controlBlocked = false;
    public int screenOffCount = 0;
    public final NotificationManager notificationManager;

    public MyWork(Context context, WorkerParameters params) {
        super(context, params);
        this.notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public final Result doWork() {
        screenOffCount = 0;
        try {
            Context context = getApplicationContext();
            // The worker is promoted to foreground only when workEnabled is set; the returned
            // future is not awaited.
            if (app.workEnabled) {
                ForegroundInfo foregroundInfo = createForegroundInfo();
                setForegroundAsync(foregroundInfo);
            }

            PowerManager powerManager;
            Intent intent;
            // With 12 passes and a 45,000 ms sleep after each, a run that never ends early spends
            // up to 9 minutes sleeping.
            for (int i = 0; i < 12; i++) {
                try {
                    powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    if (powerManager.isScreenOn()) {
                        if (!LogUrlService.isRunning) {
                            // Checks if the child app filter is enabled
                            String sql = "Select * from tblChildAppsFilter";
                            Cursor cursor = dbHelper.rawQuery(sql);
                            // An empty table makes moveToNext false, so filterOn is false and
                            // settings are not opened. Otherwise filterOn is true only when the
                            // first row's third column is "1".
                            boolean filterOn = cursor.moveToNext() && cursor.getString(2).equals("1");
                            cursor.close();

                            // controlBlocked set means the running state was the last one logged;
                            // finding the service stopped flips it and logs once, and later passes
                            // skip the log.
                            if (controlBlocked) {
                                controlBlocked = false;
                                logEvent("\u099a\u09be\u0987\u09b2\u09cd\u09a1 \u09ab\u09cb\u09a8 \u0995\u09a8\u09cd\u099f\u09cd\u09b0\u09cb\u09b2 \u09ac\u09a8\u09cd\u09a7 \u0986\u099b\u09c7\u0964");
                            }

                            if (filterOn) {
                                intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        } else {
                            // The first pass that finds the service running ends the run at
                            // once, and logs it when it was last logged as stopped.
                            if (!controlBlocked) {
                                logEvent("\u099a\u09be\u0987\u09b2\u09cd\u09a1 \u09ab\u09cb\u09a8 \u0995\u09a8\u09cd\u099f\u09cd\u09b0\u09cb\u09b2 \u099a\u09be\u09b2\u09c1 \u0986\u099b\u09c7\u0964");
                                controlBlocked = true;
                            }
                            return Result.success();
                        }
                        // A screen-on pass resets the counter, so only consecutive screen-off
                        // passes count: off, off, on, off leaves it at 1.
                        screenOffCount = 0;
                    } else {
                        screenOffCount = screenOffCount + 1;
                        // On the third consecutive screen-off pass the run ends with success
                        // before sleeping again.
                        if (screenOffCount >= 3) {
                            return Result.success();
                        }
                    }
                    Thread.sleep(45000L);
                } catch (InterruptedException e) {
                    Log.e("MyWork", "Error :", e);
                }
                // A cancelled or stopped run ends here instead of going on with its passes.
                if (isStopped()) break;
            }
        } catch (Throwable th) {
            // Any other Throwable, such as a null column value in the query, turns the run into a
            // failure.
            Log.e("MyWork", "Error applying blur", th);
            return Result.failure();
        } finally {
            dbHelper.close();
        }
        return Result.success();
    }

    /**
     * Writes the same row shape as HelpLineActivity.logFilterEvent: the message, the current epoch
     * milliseconds, reported "0" and status "1".
     */
    public final void logEvent(String msg) {
        Date date = new Date();
        ContentValues values = new ContentValues();
        values.put("title", msg);
        values.put("create_date", date.getTime());
        values.put("reported", "0");
        values.put("status", "1");
        dbHelper.insertRowChecked("tblChildAppsFilterLog", values);
    }

    public final ForegroundInfo createForegroundInfo() {
        Context context = getApplicationContext();

        // Creates the cancel PendingIntent for this worker; it is not attached to the notification
        WorkManager.getInstance(context)
                .createCancelPendingIntent(getId());

        // Notification channels exist only from Android 8.0 (O), so older versions skip this;
        // creating a channel that already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = CompatHelper.createChannel();
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CompatHelper.CHANNEL_ID);
        Notification notification = builder.setContentTitle("Working on Background")
                .setContentText("CPC is a Smartphone Abuse Prevention App for Kids.")
                .setTicker("CPC")
                .setSmallIcon(2131755008)
                .setOngoing(true)
                .build();
        // Notification id 1, with foreground service type 0 passed explicitly.
        return new ForegroundInfo(1, notification, 0);
    }

}

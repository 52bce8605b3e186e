/*
 * A device-admin receiver that reacts only when the app loses admin rights, by showing a short
 * toast; all other callbacks keep the base behaviour.
 */
package com.torvavel.childphonecontrol;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class MyDeviceAdminReceiver extends DeviceAdminReceiver {

    @Override
    public final void onDisabled(Context context, Intent intent) {
        // Action to take when device admin is disabled
        Toast.makeText(context, "Device Admin Disabled!", Toast.LENGTH_SHORT).show();
    }
}

/*
 * Acts as a pass-through launcher. onCreate starts MainActivity and finishes at once, and the
 * onPause that follows checks whether MyDeviceAdminReceiver is an active device admin, starting
 * PasswordActivity if it is not.
 */
package com.torvavel.childphonecontrol;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
    public DevicePolicyManager devicePolicyManager ;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    @Override
    public final void onPause() {
        super.onPause();
        ComponentName adminComponent = new ComponentName(this, MyDeviceAdminReceiver.class);

        devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        // finish() in onCreate leads straight to a pause, so this check runs on every launch.
        if(!devicePolicyManager.isAdminActive(adminComponent)){
            startActivity(new Intent(this, PasswordActivity.class));
        }

    }
}

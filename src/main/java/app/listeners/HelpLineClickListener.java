package app.listeners;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.torvavel.childphonecontrol.HelpLineActivity;

/**
 * Click handler of the help screen. 1 asks for the parent password, 2 opens the first auto-start
 * screen that resolves on this device, and 3 dials the number shown in the contact text.
 */
public final class HelpLineClickListener implements View.OnClickListener {
    public final HelpLineActivity activity;
    public final int code;

    public HelpLineClickListener(HelpLineActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        HelpLineActivity act = activity;
        switch (code) {
            case 1: {
                act.verifyPasswordForAccess();
                return;
            }
            case 2: {
                // The list order sets the priority, as in MainMenuClickListener case 9.
                for (Intent intent : HelpLineActivity.launchIntents) {
                    if (act.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        act.startActivity(intent);
                        return;
                    }
                }
                Toast.makeText(act.getApplicationContext(), "auto start or auto launch ম্যানুয়ালি সেট করুন। ", Toast.LENGTH_LONG).show();
                return;
            }
            case 3: {
                act.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + act.contactText.getText().toString())));
                return;
            }
        }
    }
}

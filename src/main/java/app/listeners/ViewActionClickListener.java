/*
 * Routes clicks for three screens. Modes 0 and 1 close the About and app-features screens, and
 * mode 2 checks a reset code on ForgotPasswordActivity; any other mode does nothing. The target is
 * cast according to the mode, so pairing a mode with the wrong activity throws ClassCastException.
 */
package app.listeners;

import android.view.View;

import com.torvavel.childphonecontrol.AboutActivity;
import com.torvavel.childphonecontrol.AppFeaturesActivity;
import com.torvavel.childphonecontrol.ForgotPasswordActivity;


import java.util.Calendar;

public final class ViewActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;


    public ViewActionClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ((AboutActivity) this.target).finish();
                return;
            case 1:
                ((AppFeaturesActivity) this.target).finish();
                return;
            case 2: {
                ForgotPasswordActivity activity = (ForgotPasswordActivity) this.target;
                // The sent code is valid for 100 seconds
                if (100000L < Calendar.getInstance().getTime().getTime() - activity.createdAt.getTime()) {
                    activity.statusText.setText("Time Out");
                } else if (activity.codeInput.getText().toString().equals(activity.otp)) {
                    activity.statusText.setText("Ok");
                    // A matching code first shows "Ok", and that text is replaced when the two
                    // new-password fields differ. No password is stored here in either case.
                    if (!activity.newPasswordInput.getText().toString().equals(activity.confirmPasswordInput.getText().toString())) {
                        activity.statusText.setText("Password Not Mach");
                    }
                } else {
                    activity.statusText.setText("Incorrect Code");
                }
                return;
            }
        }
    }
}

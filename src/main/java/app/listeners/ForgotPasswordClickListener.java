package app.listeners;

import android.app.Activity;
import android.view.View;

/**
 * Cancel button of the forgot-password screen: closes the screen the clicked view belongs to.
 */
public final class ForgotPasswordClickListener implements View.OnClickListener {

    public ForgotPasswordClickListener() {
    }

    @Override
    public final void onClick(View view) {
        ((Activity) view.getContext()).finish();
    }
}

package app.listeners;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvavel.childphonecontrol.AboutActivity;
import com.torvavel.childphonecontrol.AppFeaturesActivity;
import com.torvavel.childphonecontrol.ForgotPasswordActivity;

import textinput.EditTextHolder;
import textinput.FeatureScreen;
import textinput.PasswordVisibilityHolder;

import java.util.Calendar;

public final class ViewActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;


    public ViewActionClickListener(int i, Object obj) {
        this.mode = i;
        this.target = obj;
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
                if (100000L < Calendar.getInstance().getTime().getTime() - activity.codeSentAt.getTime()) {
                    activity.statusText.setText("Time Out");
                } else if (activity.codeInput.getText().toString().equals(activity.verificationCode)) {
                    activity.statusText.setText("Ok");
                    if (!activity.passwordInput.getText().toString().equals(activity.confirmPasswordInput.getText().toString())) {
                        activity.statusText.setText("Password Not Mach");
                    }
                } else {
                    activity.statusText.setText("Incorrect Code");
                }
                return;
            }
            case 3:
                ((com.google.android.material.datepicker.l_2) this.target).H();
                throw null;
            case 4:
                EditTextHolder editTextHolder = (EditTextHolder) this.target;
                EditText editText = editTextHolder.editText;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    editTextHolder.refreshState();
                    return;
                }
                return;
            case 5:
                ((FeatureScreen) this.target).handleClick();
                return;
            default:
                PasswordVisibilityHolder passwordVisibilityHolder = (PasswordVisibilityHolder) this.target;
                TextView textView = passwordVisibilityHolder.textField;
                if (textView != null) {
                    // Toggle between hidden and visible password, keeping the cursor position
                    int selectionEnd = textView.getSelectionEnd();
                    TextView currentField = passwordVisibilityHolder.textField;
                    if (currentField == null || !(currentField.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordVisibilityHolder.textField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        passwordVisibilityHolder.textField.setTransformationMethod(null);
                    }
                    if (selectionEnd >= 0) {
                        passwordVisibilityHolder.textField.setSelection(selectionEnd);
                    }
                    passwordVisibilityHolder.refreshState();
                    return;
                }
                return;
        }
    }
}

/*
 * Checks the password entered on PasswordActivity and closes that screen when it matches. Only
 * mode 0 casts the target and acts; other modes do nothing. The expected value is read from the
 * ParentPrefs store and decrypted with PasswordCipher.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.widget.Toast;


import com.torvavel.childphonecontrol.PasswordActivity;

import security.PasswordCipher;


public final class ActionClickListener2 implements View.OnClickListener {
    public final int mode;
    public final Object target;


    public ActionClickListener2(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                PasswordActivity passwordActivity = (PasswordActivity) this.target;
                // The parent password opens it; 1234 only until the parent has set one.
                String stored = passwordActivity.getSharedPreferences("ParentPrefs", Context.MODE_PRIVATE).getString("encrypted_password", null);
                String expected;
                try {
                    // If decryption throws, expected becomes null, and String.equals(null) is
                    // false, so every entry is refused while the stored value cannot be decrypted.
                    expected = stored == null ? "1234" : PasswordCipher.decrypt(stored);
                } catch (Exception e) {
                    expected = null;
                }
                if (passwordActivity.passwordInput.getText().toString().equals(expected)) {
                    Toast.makeText(passwordActivity, "Access granted", Toast.LENGTH_SHORT).show();
                    // Finishing the activity is the only effect of a correct entry. A wrong entry
                    // leaves the screen open for another try.
                    passwordActivity.finish();
                } else {
                    Toast.makeText(passwordActivity, "Incorrect password", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}

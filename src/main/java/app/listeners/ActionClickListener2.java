package app.listeners;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.torvavel.childphonecontrol.PasswordActivity;


public final class ActionClickListener2 implements View.OnClickListener {
    public final int mode;
    public final Object target;


    public ActionClickListener2(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                PasswordActivity passwordActivity = (PasswordActivity) this.target;
                if (passwordActivity.passwordInput.getText().toString().equals("1234")) {
                    Toast.makeText(passwordActivity, "Access granted", 0).show();
                    passwordActivity.finish();
                } else {
                    Toast.makeText(passwordActivity, "Incorrect password", 0).show();
                }
                return;
            }
        }
    }
}

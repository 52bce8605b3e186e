/*
 * Shows a password entry screen and hands the login button's click, together with this activity,
 * to ActionClickListener2 with mode 0. The input field is public so the listener can read it.
 */
package com.torvavel.childphonecontrol;

import app.listeners.ActionClickListener2;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

public class PasswordActivity extends Activity {

    public EditText passwordInput;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);

        passwordInput = findViewById(R.id.passwordInput);
        Button submitButton = findViewById(R.id.loginButton);
        submitButton.setOnClickListener(new ActionClickListener2(0, this));
    }
}

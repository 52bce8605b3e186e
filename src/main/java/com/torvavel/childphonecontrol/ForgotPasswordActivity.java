/*
 * Shows a password-reset screen for a phone number passed in the intent along with an OTP. The
 * submit button goes to ViewActionClickListener mode 2, which receives this activity; the activity
 * holds the inputs, phone, otp and createdAt in public fields. Cancel goes to
 * ForgotPasswordClickListener, and onDestroy closes the database helper.
 */
package com.torvavel.childphonecontrol;

import app.listeners.ChildAppsDbHelper;
import app.listeners.ForgotPasswordClickListener;
import app.listeners.ViewActionClickListener;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import androidx.appcompat.app.ActionBar;

public class ForgotPasswordActivity extends AppCompatActivity {


    public static final int defaultValue = 0;
    public ChildAppsDbHelper database;
    public Date createdAt;
    public TextView statusText;
    public EditText codeInput;
    public EditText newPasswordInput;
    public EditText confirmPasswordInput;
    public Button submitButton;
    public Button cancelButton;
    public String phone;
    public String otp;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558435);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Both values are null if the starting intent did not set them, and phone then shows as
        // "+88null".
        phone = getIntent().getStringExtra("Phone");
        otp = getIntent().getStringExtra("OTP");
        getIntent().getStringExtra("user_id");

        database = new ChildAppsDbHelper(ForgotPasswordActivity.this);

        TextView phoneNumberText = this.findViewById(2131362259);
        phoneNumberText.setText("Phone :+88" + this.phone);
        // Records when the screen opened, kept in a public field.
        this.createdAt = Calendar.getInstance().getTime();

        statusText = this.findViewById(2131362467);
        // Status messages are shown in red.
        statusText.setTextColor(Color.RED);

        codeInput = this.findViewById(2131362468);
        newPasswordInput = this.findViewById(2131362244);
        confirmPasswordInput = this.findViewById(2131362285);
        submitButton = this.findViewById(2131361938);
        cancelButton = this.findViewById(2131361931);

        submitButton.setOnClickListener( new ViewActionClickListener(2, this));

        cancelButton.setOnClickListener( new ForgotPasswordClickListener());
    }



    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (database != null) {
            database.close();
        }
    }
}

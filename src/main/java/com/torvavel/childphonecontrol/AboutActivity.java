package com.torvavel.childphonecontrol;

import app.listeners.ViewActionClickListener;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;


import java.util.Objects;

public class AboutActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.aboutToolbar);
        toolbar.setTitle("About Us");
        setSupportActionBar(toolbar);
        // Fails at once with a NullPointerException if setSupportActionBar left no action bar; the
        // next line fetches it again without a check and relies on this one.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new ViewActionClickListener(0, this));
        ((TextView) findViewById(R.id.textText)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) findViewById(R.id.txtPrivacypolicy)).setMovementMethod(LinkMovementMethod.getInstance());
    }
}

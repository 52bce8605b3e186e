package com.torvavel.childphonecontrol;

import app.listeners.ViewActionClickListener;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;


import java.util.Objects;

public class AppFeaturesActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_features);

        Toolbar toolbar = findViewById(R.id.appFeaturesToolbar);
        toolbar.setTitle("অ্যাপ ফিচার");
        setSupportActionBar(toolbar);
        // Throws NullPointerException at once if setSupportActionBar left no action bar; the
        // following line fetches it again without a check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new ViewActionClickListener(1, this));
    }
}

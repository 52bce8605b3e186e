package com.torvavel.childphonecontrol;

import app.listeners.ViewActionClickListener;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import base.HostContext;

import java.util.Objects;

public class AppFeaturesActivity extends HostContext {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_features);

        Toolbar toolbar = findViewById(R.id.appFeaturesToolbar);
        toolbar.setTitle("অ্যাপ ফিচার");
        setActionBarToolbar(toolbar);
        // Throws NullPointerException at once if setActionBarToolbar left no action bar; the
        // following line fetches it again without a check.
        Objects.requireNonNull(getHostActionBar()).setHomeAsUpEnabled(true);
        getHostActionBar().enableHomeDisplay();
        toolbar.setNavigationOnClickListener(new ViewActionClickListener(1, this));
    }
}

package com.dalleria.m;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

/**
 * The loading screen that MainActivity starts once per process. After a short while it opens the
 * first-run guide, unless GuideActivity has stored IS_FIRST_LOAD=false, and closes, which uncovers
 * MainActivity.
 */
public class LoadingActivity extends AppCompatActivity {

    private static final long DELAY_MILLIS = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getSharedPreferences("dalleria", MODE_PRIVATE).getBoolean("IS_FIRST_LOAD", true)) {
                    startActivity(new Intent(LoadingActivity.this, GuideActivity.class));
                }
                LoadingActivity.this.finish();
            }
        }, DELAY_MILLIS);
    }
}

package com.ed.mytrafficmap;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Opened from the toolbar's Info item: shows the app's name, its version and what the map's
 * buttons do.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
    }
}

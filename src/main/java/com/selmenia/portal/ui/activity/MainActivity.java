/*
 * Shows activity_main and wires its one button to start RadiosActivity through an explicit intent;
 * nothing else happens here.
 */
package com.selmenia.portal.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.selmenia.portal.R;

/**
 * The launcher, also opened from the playback notification; its button opens the live radio.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.button_live_radio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent names the class directly; StartApp and RadiosActivityTest pick up
                // this started intent and check its component.
                startActivity(new Intent(MainActivity.this, RadiosActivity.class));
            }
        });
    }
}

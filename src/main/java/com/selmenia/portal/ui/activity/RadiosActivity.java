/*
 * Shows a live-radio screen with a header, a banner ad, a mini player bar and a FragmentRadio
 * placed in frame_layout, which a swipe refresh replaces with a new instance. The play button
 * checks the RadiophonyService singleton: it stops playback if the service is playing, restarts it
 * if the service's which value matches Config.which, and otherwise re-initializes the service with
 * the same station and the current Config.which before starting it. onResume sets Config.which to
 * 1 and then updates the bar from the service's station and playing state. onStop and onDestroy
 * both call the singleton's onStop.
 */
package com.selmenia.portal.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selmenia.portal.R;
import com.selmenia.portal.config.Config;
import com.selmenia.portal.manager.ItemRadio;
import com.selmenia.portal.manager.RadiophonyService;
import com.selmenia.portal.ui.fragment.FragmentRadio;

import java.util.ArrayList;

/**
 * Implements OnRefreshListener so that swipeLayout can be given this activity as its refresh
 * callback.
 */
public class RadiosActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {


    LinearLayout ll_player;
    public TextView textView_name;
    public TextView textView_freq;

    ImageView BackButton;
    TextView TitleHeader;
    ImageView imageView_play;
    SwipeRefreshLayout swipeLayout;
    private ArrayList<ItemRadio> arrayList;
    private ItemRadio itemRadio;
    AdView adView;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radios);
        BackButton = findViewById(R.id.ivBackButton);
        TitleHeader = findViewById(R.id.tvTitleHeader);
        TitleHeader.setText(R.string.live_radio);
        BackButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                onBackPressed();
            }});
        ll_player = findViewById(R.id.ll_player);
        imageView_play = findViewById(R.id.imageView_player_play);

        textView_name = findViewById(R.id.textView_player_name);
        textView_freq = findViewById(R.id.textView_player_freq);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        Fragment fragment = null;
        // newInstance needs FragmentRadio to have a public no-argument constructor; any failure is
        // caught here and only printed.
        Class fragmentClass = FragmentRadio.class;
        try {
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Insert the fragment by replacing any existing fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.frame_layout, fragment).commit();
        // Lookup your SwipeRefreshLayout and set listener
        swipeLayout = findViewById(R.id.swipe_container);
        // A swipe gesture then runs onRefresh below, which swaps in a new FragmentRadio.
        swipeLayout.setOnRefreshListener(this);




        swipeLayout.setColorScheme(android.R.color.white);


        imageView_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Without a station in the service there is nothing to resume, so only a toast is
                // shown and the icon stays unchanged.
                if (RadiophonyService.getInstance().getPlayingRadioStation() != null) {

                    if (RadiophonyService.getInstance().isPlaying()) {
                        stopService(new Intent(RadiosActivity.this, RadiophonyService.class));
                        imageView_play.setImageResource(R.drawable.play);
                    } else {
                        // Matching values mean the service was set up with the current which
                        // value, which onResume sets to 1, so starting the service is enough.
                        // Otherwise initialize rebinds the same station with the current value,
                        // and play(true) then starts it and shows the pause icon.
                        if (RadiophonyService.getInstance().getWhich() == Config.which) {
                            startService(new Intent(RadiosActivity.this, RadiophonyService.class));
                            imageView_play.setImageResource(R.drawable.pause);
                        } else {

                            RadiophonyService.initialize(RadiosActivity.this,
                                    RadiophonyService.getInstance().getPlayingRadioStation(), Config.which);
                            play(true);
                            Config.IS_PLAYING = "0";
                        }
                    }

                } else {
                    Toast.makeText(RadiosActivity.this, "No Radio to play", Toast.LENGTH_SHORT).show();
                }

            }

        });



    }

    /**
     * The icon shows the action the next tap will take: true shows pause and false shows play.
     */
    public void changePlayPauseMain(Boolean isPlay) {

        if (isPlay)
            imageView_play.setImageResource(R.drawable.pause);
        else
            imageView_play.setImageResource(R.drawable.play);

    }

    /**
     * Starting or stopping goes through Intents to RadiophonyService, and the icon is switched at
     * the same time as the call.
     */
    public void play(boolean toPlay) {

        if (!toPlay) {
            stopService(new Intent(RadiosActivity.this, RadiophonyService.class));
            imageView_play.setImageResource(R.drawable.play);
        } else {
            startService(new Intent(RadiosActivity.this, RadiophonyService.class));
            imageView_play.setImageResource(R.drawable.pause);
        }

    }

    /**
     * Sets the pause icon whenever a station exists, even if the service is not playing. onResume
     * corrects the icon right after this call, so that order must be kept.
     */
    public void notifyShowBar() {

        ItemRadio radioStation = RadiophonyService.getInstance().getPlayingRadioStation();
        if (radioStation != null) {
            imageView_play.setImageResource(R.drawable.pause);
            textView_name.setText(radioStation.getRadioName());
            textView_freq.setText(radioStation.getRadioFreq());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is the value that the play button's which check compares against, so it is set
        // before the bar is refreshed.
        Config.which = 1;
        notifyShowBar();
        // Overrides the pause icon that notifyShowBar may have just set, using the service's
        // actual playing state.
        if (RadiophonyService.getInstance().isPlaying())
            changePlayPauseMain(true);
        else
            changePlayPauseMain(false);

    }

    @Override
    protected void onDestroy() {
        // Calls the same singleton stop that onStop already calls, so leaving the screen stops
        // playback on either path.
        RadiophonyService.getInstance().onStop();
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
    @Override
    public void onStop(){
        RadiophonyService.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onRefresh() {
        // The new fragment takes the old one's place, so Back still closes the activity.
        FragmentRadio radioFragment = new FragmentRadio();

        // Replace Fragment
        FragmentManager fm = getSupportFragmentManager();
        //replace fragment in the frame layout and commit it
        fm.beginTransaction().replace(R.id.frame_layout, radioFragment).commit();
        // The spinner is cleared as soon as the transaction is committed, without waiting for the
        // new fragment to load its data.
        swipeLayout.setRefreshing(false);
    }



}

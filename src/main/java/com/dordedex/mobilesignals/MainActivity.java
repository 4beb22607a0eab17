/*
 * Runs the signal screen and drives a MobileSignalListner from its lifecycle. onCreate asks for
 * phone-state and location permissions only on first creation, then builds the listener and calls
 * phoneDeviceInfo once. onResume redraws the graphs and starts a poll that calls listenPhone on
 * the main thread every listenInerval ms, and onPause stops it, so sampling runs only while the
 * screen is in front. The speedtest menu item opens SpeedTestActivity.
 */
package com.dordedex.mobilesignals;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The launcher's signal screen. While it is shown it samples the phone every
 * MobileSignalListner.listenInerval ms.
 */
public class MainActivity extends AppCompatActivity {

    MobileSignalListner mobileSignalListner;
    private final Handler pollHandler = new Handler();

    /**
     * Reposts itself after each call, so the one post from onResume keeps polling until onPause
     * removes it.
     */
    private final Runnable pollPhone = new Runnable() {
        @Override
        public void run() {
            mobileSignalListner.listenPhone();
            pollHandler.postDelayed(this, MobileSignalListner.listenInerval);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A saved state is null only on first creation, so a recreated screen does not ask for
        // permissions again.
        if (savedInstanceState == null) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
        mobileSignalListner = new MobileSignalListner(this);
        mobileSignalListner.phoneDeviceInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mobileSignalListner.drawGraphs();
        // post rather than postDelayed, so the first sample is taken as soon as the screen
        // resumes.
        pollHandler.post(pollPhone);
    }

    @Override
    protected void onPause() {
        pollHandler.removeCallbacks(pollPhone);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.speedtest) {
            startActivity(new Intent(this, SpeedTestActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

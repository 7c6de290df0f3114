/*
 * Shows three lists fed by background threads: the shake result, the user's own shares and nearby
 * shares. The loaders write straight into this activity's lists, counters and flags, then message
 * one of three main-looper handlers, which redraw the list and show or hide its "more" row. The
 * loaders read the static location when they build and sign a request, so it is refreshed before
 * the first loads and before each shake. Shakes are sensed only while the screen is resumed, and
 * isShaking keeps a second shake fetch from starting while one runs.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader_china_mobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shake-to-share: a shake of the phone fetches up to four books shared near the user; below are
 * the user's own shares and the shares nearby, each a page at a time. Started with
 * "randomShareBook" true, it fetches shares near the user at once, as a shake would.
 */
public class ShakeShareActivity extends BaseActivity implements SensorEventListener, View.OnClickListener {
    /**
     * Shared with all loader threads. The values start at 0 and keep their last value when no
     * location is known.
     */
    static double latitude;
    static double longitude;
    static double altitude;

    /**
     * Set by shake() and by the fetcher, and cleared in the fetcher's finally block. While it is
     * true, further shakes are ignored.
     */
    boolean isShaking;
    boolean hasShakeResult;
    boolean shareListLoaded;
    boolean nearbyListLoaded;
    boolean isLoadingNearby;
    /**
     * Loaders add to these lists from their own threads. The adapters hold the same lists, so
     * changes appear only after a handler calls notifyDataSetChanged.
     */
    final List<NearbyShareItem> shakeShareList = new ArrayList<NearbyShareItem>();
    final List<NearbyShareItem> nearbyShareList = new ArrayList<NearbyShareItem>();
    final List<ShareItem> shareItemList = new ArrayList<ShareItem>();
    /**
     * The index is the last page asked for, and the count comes from the server. "More" shows
     * while index + 1 < count: with 3 pages, index 0 shows it and index 2 hides it.
     */
    int sharePageIndex;
    int sharePageCount;
    int nearbyPageIndex;
    int nearbyPageCount;
    /**
     * Loaders send their finished message here and check for null first.
     */
    Handler shakeHandler;
    Handler shareHandler;
    Handler nearbyHandler;

    private SensorManager sensorManager;
    private TextView shakeHint;
    private ListView shareList;
    private TextView shareMore;
    private TextView nearbyMore;
    private ArrayAdapter<NearbyShareItem> shakeAdapter;
    private ArrayAdapter<ShareItem> shareAdapter;
    private ArrayAdapter<NearbyShareItem> nearbyAdapter;

    /**
     * Six decimals in the US locale, so the query and the signed string use the same dot-separated
     * text.
     */
    static String formatLocation(double value) {
        return String.format(Locale.US, "%.6f", value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_share);
        shakeHint = (TextView) findViewById(R.id.shake_hint);
        shakeAdapter = new ArrayAdapter<NearbyShareItem>(this, android.R.layout.simple_list_item_1, shakeShareList);
        ((ListView) findViewById(R.id.shake_list)).setAdapter(shakeAdapter);
        shareList = (ListView) findViewById(R.id.my_share_list);
        shareAdapter = new ArrayAdapter<ShareItem>(this, android.R.layout.simple_list_item_1, shareItemList);
        shareList.setAdapter(shareAdapter);
        nearbyAdapter = new ArrayAdapter<NearbyShareItem>(this, android.R.layout.simple_list_item_1, nearbyShareList);
        ((ListView) findViewById(R.id.nearby_list)).setAdapter(nearbyAdapter);
        shareMore = (TextView) findViewById(R.id.my_share_more);
        shareMore.setOnClickListener(this);
        nearbyMore = (TextView) findViewById(R.id.nearby_more);
        nearbyMore.setOnClickListener(this);

        shakeHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                shakeAdapter.notifyDataSetChanged();
                shakeHint.setText(hasShakeResult ? R.string.shake_share_found : R.string.shake_share_none);
            }
        };
        shareHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                shareAdapter.notifyDataSetChanged();
                shareMore.setVisibility(sharePageIndex + 1 < sharePageCount ? View.VISIBLE : View.GONE);
                // After an upload the list shows the uploaded entry.
                if (msg.obj instanceof Bundle && ((Bundle) msg.obj).getInt("upload_flag", 1) == 0) {
                    shareList.setSelection(((Bundle) msg.obj).getInt("upload_position"));
                }
            }
        };
        nearbyHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                nearbyAdapter.notifyDataSetChanged();
                nearbyMore.setVisibility(nearbyPageIndex + 1 < nearbyPageCount ? View.VISIBLE : View.GONE);
            }
        };

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        updateLocation();
        // Page 0 of both lists loads at once, clearing any items held when data arrives.
        new MyShareLoader(this, false, 0, sharePageIndex, true).start();
        new NearbyShareLoader(this, nearbyPageIndex, true).start();
        if (getIntent().getBooleanExtra("randomShareBook", false)) {
            shake();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so shakes are not sensed in the background.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // The magnitude must exceed twice gravity, about 19.6 m/s². A phone at rest reads about
        // 9.8 and does not trigger.
        if (Math.sqrt(x * x + y * y + z * z) > 2 * SensorManager.GRAVITY_EARTH && !isShaking) {
            shake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_share_more) {
            // The index is advanced before the thread starts. clearExisting is false, so the next
            // page is appended.
            new MyShareLoader(this, false, 0, ++sharePageIndex, false).start();
        } else if (!isLoadingNearby) {
            new NearbyShareLoader(this, ++nearbyPageIndex, false).start();
        }
    }

    /** Runs on the fetching thread once the shake's result is in: the phone buzzes. */
    void onShakeShareLoaded() {
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
    }

    private void shake() {
        // Set here as well as in the fetcher, so a sensor event that arrives before the thread
        // runs cannot start a second shake.
        isShaking = true;
        hasShakeResult = false;
        // The old result is cleared on the main thread before the fetcher starts adding.
        shakeShareList.clear();
        shakeAdapter.notifyDataSetChanged();
        shakeHint.setText(R.string.shake_share_searching);
        updateLocation();
        new ShakeShareFetcher(this).start();
    }

    private void updateLocation() {
        try {
            LocationManager manager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            // Tries the network fix first, then GPS. If neither has a fix, the previous static
            // values stay.
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                altitude = location.getAltitude();
            }
        } catch (SecurityException e) {
            // without the location permission the last place known is used
        }
    }
}

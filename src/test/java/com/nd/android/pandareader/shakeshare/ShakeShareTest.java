/*
 * Drives the shake-to-share screen inside its ActivityGroup against the stub app server and checks
 * three things: shake results, the user's own share list and the nearby list. setUp grants
 * location permission and sets a last known location before the group is built. It then waits
 * until both lists have loaded, so every test starts with the first pages in place. The helpers
 * fake location, accelerometer events and waiting, and shake drives one full shake through the
 * screen's listener. Tests then read the screen's public list fields and flags.
 */
package com.nd.android.pandareader.shakeshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader_china_mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ShakeShareTest {
    private ActivityController<ShakeShareGroup> group;
    private ShakeShareActivity screen;

    @Before
    public void setUp() throws Exception {
        AppServer.start().reset();
        // The permission is granted and the location set before the group is built, so the screen
        // can read a location as it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        placeAt(39.9, 116.4);
        group = Robolectric.buildActivity(ShakeShareGroup.class, new Intent()).setup();
        // The screen is not built directly. It runs as a child of the group and is looked up
        // through the group's LocalActivityManager under its class name.
        screen = (ShakeShareActivity) group.get().getLocalActivityManager().getActivity(ShakeShareActivity.class.getName());
        await(() -> screen.shareListLoaded && screen.nearbyListLoaded);
    }

    /**
     * Replaces the network provider's last known location; the second shake test calls it again to
     * move the user to 0, 0.
     */
    static void placeAt(double lat, double lon) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /**
     * Checks the condition up to 300 times, 20 ms apart, running the main looper after each sleep,
     * so the wait is at most about 6 seconds. After the condition holds it sleeps 50 ms more and
     * runs the looper once more before the final assert, which lets work posted right after the
     * flag changes finish too. Unlike Await.await, it always pays that extra delay.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Every item must be a ShareItem or a NearbyShareItem; any other type fails the cast.
     */
    static List<String> names(List<?> items) {
        List<String> names = new ArrayList<String>();
        for (Object item : items) {
            names.add(item instanceof ShareItem ? ((ShareItem) item).name : ((NearbyShareItem) item).name);
        }
        return names;
    }

    private void shake() throws InterruptedException {
        SensorManager sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = Shadow.extract(sensors);
        // The emulated sensor manager may have no accelerometer at first. One is added, and the
        // group is paused and resumed so the screen gets a chance to register with the new sensor
        // before the event is sent.
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
            group.pause().resume();
        }
        // The reading is 25 on x and 9.8 on z. That gives a magnitude of about 26.9 (the square
        // root of 625 + 96.04), well above the 9.8 of gravity alone.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                new float[] {25, 0, 9.8f}).build());
        // Shake handling ends when isShaking turns false; the results are read only after that.
        await(() -> !screen.isShaking);
    }

    @Test
    public void aShakeShowsUpToFourSharesNearTheUser() throws Exception {
        shake();
        assertEquals(List.of("Autumn Garden", "The Lamp Maker", "Salt and Tea", "Harbour Lights"), names(screen.shakeShareList));
        assertTrue(screen.hasShakeResult);
        // Besides the four names, a shake sets hasShakeResult, vibrates for 200 ms and fills the
        // shake list view with the same four rows.
        assertEquals(200, shadowOf((Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(4, ((ListView) screen.findViewById(R.id.shake_list)).getAdapter().getCount());

        // With the user moved to 0, 0 the next shake finds no shares, and the hint text changes to
        // the none message.
        placeAt(0, 0);
        shake();
        assertEquals(0, screen.shakeShareList.size());
        assertEquals(screen.getString(R.string.shake_share_none), ((TextView) screen.findViewById(R.id.shake_hint)).getText().toString());
    }

    @Test
    public void mySharesPageByPage() throws Exception {
        // The first page holds three of the user's four shares; tapping "more" loads the fourth
        // and hides the button.
        assertEquals(List.of("The Old Town", "River Songs", "Night Letters"), names(screen.shareItemList));
        assertEquals("310KB", screen.shareItemList.get(2).size);
        View more = screen.findViewById(R.id.my_share_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        await(() -> screen.shareItemList.size() == 4);
        assertEquals(View.GONE, more.getVisibility());

        // A loader started directly with these arguments brings the list back to three items and
        // puts the list selection on position 2.
        new MyShareLoader(screen, true, 2, 0, true).start();
        await(() -> screen.shareItemList.size() == 3);
        assertEquals(2, ((ListView) screen.findViewById(R.id.my_share_list)).getSelectedItemPosition());

        // Under a different ANDROID_ID the reload returns no shares for this device.
        Settings.Secure.putString(screen.getContentResolver(), Settings.Secure.ANDROID_ID, "nobody");
        // The flag is still true from setUp, so it is cleared first; otherwise await would pass
        // before this load had run.
        screen.shareListLoaded = false;
        new MyShareLoader(screen, false, 0, 0, true).start();
        await(() -> screen.shareListLoaded);
        assertEquals(0, screen.shareItemList.size());
    }

    @Test
    public void theNearbyListPageByPageAndAFailedPageStepsBack() throws Exception {
        assertEquals(List.of("Autumn Garden", "The Lamp Maker", "Salt and Tea"), names(screen.nearbyShareList));
        // The first nearby page has three entries, each carrying a distance string such as "111m".
        assertEquals("111m", screen.nearbyShareList.get(0).distance);
        View more = screen.findViewById(R.id.nearby_more);
        more.performClick();
        await(() -> screen.nearbyShareList.size() == 6);
        assertEquals("East of the Bridge", screen.nearbyShareList.get(5).name);
        assertEquals(View.GONE, more.getVisibility());

        // The view is GONE, but performClick still runs its listener. The extra page fails, and
        // the screen ends at nearbyPageIndex 1 with the six items it already had.
        more.performClick();
        await(() -> !screen.isLoadingNearby);
        assertEquals(1, screen.nearbyPageIndex);
        assertEquals(6, screen.nearbyShareList.size());
    }
}

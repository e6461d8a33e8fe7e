/*
 * Tests the location screen, which turns a location fix into a saved nearest city and then opens
 * the screen chosen by the from extra. start grants fine-location permission, sets whether the GPS
 * provider is enabled, launches the activity with from and presses get_loc. fix then feeds a
 * simulated GPS location, idles the main looper and returns the your_prefs preferences where the
 * city is stored. Other tests cover the no-city case, tie-breaking in findNearestCity, the GPS-off
 * dialog, cancelling, listener removal on destroy, and the permission request and denial paths.
 */
package com.syratix.calandar.hijri.free.activities;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import com.syratix.calandar.hijri.R;
import com.syratix.calandar.hijri.moonphase.MoonActivity;
import cities.CityLocation;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GPSTrackerActivityTest {
    /**
     * Both the permission and the provider state are set before the activity is built and get_loc
     * is pressed.
     */
    static GPSTrackerActivity start(String from, boolean gps) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, gps);
        GPSTrackerActivity a = Robolectric.buildActivity(GPSTrackerActivity.class,
                new Intent().putExtra("from", from)).setup().get();
        a.findViewById(R.id.get_loc).performClick();
        return a;
    }

    static SharedPreferences fix(double lat, double lon) {
        Location l = new Location(GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(l);
        // Idling the main looper lets any posted handling of the fix finish before the preferences
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        return RuntimeEnvironment.getApplication().getSharedPreferences("your_prefs", 0);
    }

    @Test
    public void fixSavesNearestCityAndRoutesByFrom() {
        GPSTrackerActivity a = start("1", true);
        SharedPreferences p = fix(21.43, 39.8);
        assertEquals("Mecca", p.getString("city", null));
        assertEquals("Saudi Arabia", p.getString("country1", null));
        // The stored coordinates are the city's own (21.4225, 39.8262), not the fix (21.43, 39.8);
        // delta 0 demands exact float equality.
        assertEquals(21.4225f, p.getFloat("latitude", 0), 0);
        assertEquals(39.8262f, p.getFloat("longitude", 0), 0);
        // from "1" routes to Main3D; from "2" below routes to MoonActivity.
        assertEquals(Main3D.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a = start("2", true);
        p = fix(21.45, 39.3);
        assertEquals("Jeddah", p.getString("city", null));
        assertEquals(21.4858f, p.getFloat("latitude", 0), 0);
        assertEquals(MoonActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noCityInSquareSavesNothingAndTieKeepsFirst() {
        GPSTrackerActivity a = start("1", true);
        // A fix at 10.5, 10.5 finds no city, so no city key is written, hasError is set and no
        // screen is started.
        assertFalse(fix(10.5, 10.5).contains("city"));
        assertTrue(a.hasError);
        assertNull(shadowOf(a).getNextStartedActivity());

        CityLocation x = new CityLocation("21.0", "39.0", "X"), y = new CityLocation("21.0", "39.0", "Y");
        Location l = new Location(GPS_PROVIDER);
        // x and y share coordinates, so their distances tie and the first in list order must be
        // returned; l is a fresh Location at its default position.
        assertSame(x, a.findNearestCity(l, Arrays.asList(x, y)));
    }

    @Test
    public void gpsOffDialogCancelOpensManualSearch() {
        GPSTrackerActivity a = start("2", false);
        // With GPS off a dialog appears; its negative button opens MenualSearch and passes on the
        // same from value.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(MenualSearch.class.getName(), i.getComponent().getClassName());
        assertEquals("2", i.getStringExtra("from"));
    }

    @Test
    public void cancelOrLeavingStopsUpdates() {
        GPSTrackerActivity a = start("1", true);
        a.findViewById(R.id.get_loc_cancel).performClick();
        // After cancel, a fix no longer writes a city and get_loc is enabled again.
        assertFalse(fix(21.43, 39.8).contains("city"));
        assertTrue(a.findViewById(R.id.get_loc).isEnabled());

        // back pressed while waiting for a fix
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        ActivityController<GPSTrackerActivity> c = Robolectric.buildActivity(GPSTrackerActivity.class,
                new Intent().putExtra("from", "1")).setup();
        c.get().findViewById(R.id.get_loc).performClick();
        // The activity itself is the registered location listener; taking it through pause, stop
        // and destroy must unregister it.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(c.get()));
        c.pause().stop().destroy();
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(c.get()));
    }

    @Test
    public void permissionAskedThenGrantEnablesGetLocation() {
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        GPSTrackerActivity a = Robolectric.buildActivity(GPSTrackerActivity.class).setup().get();
        a.findViewById(R.id.get_loc).performClick();
        // Without permission the click registers no listener and requests ACCESS_FINE_LOCATION
        // instead.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        String[] perm = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[] {ACCESS_FINE_LOCATION}, perm);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        // Result 0 is PackageManager.PERMISSION_GRANTED; the permission is also granted in the
        // shadow application so the next click can register.
        a.onRequestPermissionsResult(123, perm, new int[] {0});
        a.findViewById(R.id.get_loc).performClick();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(a));
    }

    @Test
    public void permanentDenyOpensSettingsDialogThatResolves() {
        GPSTrackerActivity a = Robolectric.buildActivity(GPSTrackerActivity.class).setup().get();
        a.onPermissionsDenied(123, Arrays.asList(ACCESS_FINE_LOCATION));
        Intent i = shadowOf(a).getNextStartedActivity();
        // The intent started after a permanent denial must resolve to an installed activity.
        assertNotNull(a.getPackageManager().resolveActivity(i, 0));
    }
}

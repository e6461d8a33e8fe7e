/*
 * Tests the 3D compass screen using fake accelerometer and magnetometer sensors, which are
 * registered with the shadow SensorManager before each activity is built. The view's private
 * fields are read by reflection through f. They are compared with MoonEphemeris output for the
 * moon target, and with the expected device orientation derived from sensor events. Further tests
 * check the camera-permission request, sensor registration across pause and resume, and a single
 * fragment after recreate.
 */
package com.syratix.calandar.hijri.free.activities;

import static android.hardware.Sensor.TYPE_ACCELEROMETER;
import static android.hardware.Sensor.TYPE_MAGNETIC_FIELD;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.syratix.calandar.hijri.R;
import com.syratix.calandar.hijri.free.compass._3D.MoonEphemeris;
import com.syratix.calandar.hijri.free.compass._3D.MoonEphemerisTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Main3DTest {

    /**
     * Reads a numeric field by reflection and widens it to float.
     */
    private static float f(Object view, String field) {
        return ((Number) ReflectionHelpers.getField(view, field)).floatValue();
    }

    private ShadowSensorManager sm;
    /**
     * New sensors are made for each test instance and added in addSensors.
     */
    private final Sensor acc = ShadowSensor.newInstance(TYPE_ACCELEROMETER);
    private final Sensor mag = ShadowSensor.newInstance(TYPE_MAGNETIC_FIELD);

    @Before
    public void addSensors() {
        sm = shadowOf((SensorManager)
                RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        sm.addSensor(acc);
        sm.addSensor(mag);
    }

    /** Camera looks east, 30 degrees up, screen turned a quarter turn clockwise. */
    private void tiltEast() {
        // Gravity of 9.81 is split as 9.81·cos30 = 8.4957 on -x and 9.81·sin30 = 4.905 on -z.
        sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc,
                new float[] {-8.4957f, 0, -4.905f}).build(), acc);
        // The 30 uT part lies on -y, and the 20 uT part is split as 17.3205 (20·cos30) on x and 10
        // (20·sin30) on z.
        sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(mag,
                new float[] {17.3205f, -30, 10}).build(), mag);
    }

    @Test
    public void compassShowsMoonAndDevice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MoonEphemeris e;
        Main3D a;
        // Repeats until two ephemeris calls on either side of the activity start give the same
        // azimuth, so e matches the value the activity computed.
        do { // the same UTC minute before and after the start
            e = MoonEphemerisTest.place(-33.87f, 151.21f);
            a = Robolectric.buildActivity(Main3D.class).setup().get();
        } while (e.result.azimuth != MoonEphemerisTest.place(-33.87f, 151.21f).result.azimuth);
        // Camera permission was granted, so nothing is requested.
        assertNull(shadowOf(a).getLastRequestedPermission());
        View v = a.findViewById(R.id.compassthreed);
        // The view stores targets in degrees while the ephemeris gives radians.
        assertEquals(Math.toDegrees(e.result.azimuth), f(v, "targetAzimuth"), 1e-3);
        assertEquals(Math.toDegrees(e.result.altitude), f(v, "targetTilt"), 1e-3);

        // the field points north (30 uT) and down (20 uT)
        tiltEast();
        // Expected azimuth 90, pitch 30 and roll 90 degrees, each within 0.1.
        assertArrayEquals(new float[] {90, 30, 90},
                new float[] {f(v, "azimuth"), f(v, "pitch"), f(v, "roll")}, 0.1f);
    }

    @Test
    public void asksForCameraWithoutPermissionOnce() {
        Main3D a = Robolectric.buildActivity(Main3D.class).setup().get();
        assertEquals(123, shadowOf(a).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // sensor events do not ask again
        ReflectionHelpers.setField(shadowOf(a), "lastRequestedPermission", null);
        tiltEast();
        assertNull(shadowOf(a).getLastRequestedPermission());
    }

    @Test
    public void sensorsOnlyWhileShownAndOneCompassAfterRecreate() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<Main3D> c = Robolectric.buildActivity(Main3D.class).setup();
        c.pause();
        // The static listener is unregistered while paused and registered again on resume.
        assertFalse(sm.hasListener(Main3D.sensorListener));
        c.resume();
        assertTrue(sm.hasListener(Main3D.sensorListener));
        c.recreate();
        // After recreate exactly one fragment may be attached.
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
    }
}

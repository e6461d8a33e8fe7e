package com.syratix.calandar.hijri.free.activities;

import static android.hardware.Sensor.TYPE_ACCELEROMETER;
import static android.hardware.Sensor.TYPE_MAGNETIC_FIELD;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.syratix.calandar.hijri.R;
import com.syratix.calandar.hijri.free.compass._3D.MoonEphemeris;
import com.syratix.calandar.hijri.free.compass._3D.MoonEphemerisTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Main3DTest {

    private static float f(Object view, String field) {
        return ((Number) ReflectionHelpers.getField(view, field)).floatValue();
    }

    @Test
    public void compassShowsMoonAndDevice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowSensorManager sm = shadowOf((SensorManager)
                RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        Sensor acc = ShadowSensor.newInstance(TYPE_ACCELEROMETER);
        Sensor mag = ShadowSensor.newInstance(TYPE_MAGNETIC_FIELD);
        sm.addSensor(acc);
        sm.addSensor(mag);
        MoonEphemeris e;
        Main3D a;
        do { // the same UTC minute before and after the start
            e = MoonEphemerisTest.place(-33.87f, 151.21f);
            a = Robolectric.buildActivity(Main3D.class).setup().get();
        } while (e.result.azimuth != MoonEphemerisTest.place(-33.87f, 151.21f).result.azimuth);
        assertNull(shadowOf(a).getLastRequestedPermission());
        View v = a.findViewById(R.id.compassthreed);
        assertEquals(Math.toDegrees(e.result.azimuth), f(v, "qiblaAngle"), 1e-3);
        assertEquals(Math.toDegrees(e.result.altitude), f(v, "deviceHeading"), 1e-3);

        // camera looks east, 30 degrees up, screen turned a quarter turn clockwise;
        // the field points north (30 uT) and down (20 uT)
        sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc,
                new float[] {-8.4957f, 0, -4.905f}).build(), acc);
        sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(mag,
                new float[] {17.3205f, -30, 10}).build(), mag);
        assertArrayEquals(new float[] {90, 30, 90},
                new float[] {f(v, "azimuth"), f(v, "pitch"), f(v, "roll")}, 0.1f);
    }

    @Test
    public void asksForCameraWithoutPermission() {
        Main3D a = Robolectric.buildActivity(Main3D.class).setup().get();
        assertEquals(123, shadowOf(a).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
    }
}

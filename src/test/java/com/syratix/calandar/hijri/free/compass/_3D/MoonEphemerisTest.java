package com.syratix.calandar.hijri.free.compass._3D;

import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MoonEphemerisTest {

    /** Saves a place to prefs "your_prefs"; returns the ephemeris for it now (UTC fields). */
    public static MoonEphemeris place(float lat, float lon) {
        RuntimeEnvironment.getApplication().getSharedPreferences("your_prefs", Context.MODE_PRIVATE)
                .edit().putFloat("latitude", lat).putFloat("longitude", lon).commit();
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        MoonEphemeris e = new MoonEphemeris(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 0,
                toRadians(lon), toRadians(lat));
        e.compute();
        return e;
    }

    @Test
    public void publishedFigures() {
        // Meeus example 47.a: 1992-04-12 0h TD (the class takes UT and adds 69 s)
        MoonEphemeris e = new MoonEphemeris(1992, 4, 11, 23, 58, 51, 0, 0);
        e.compute();
        assertEquals(134.688470, toDegrees(e.result.rightAscension), 0.001);
        assertEquals(13.768368, toDegrees(e.result.declination), 0.001);
        assertEquals(368409.7, e.result.distanceAu * 149597870.7, 1);

        // Mecca (the app's default place), full moon 2024-04-23 23:49 UT;
        // PyEphem: rise 15:22:27 UT, set 02:24:00 UT
        e = new MoonEphemeris(2024, 4, 23, 23, 49, 0, toRadians(39.8579), toRadians(21.3891));
        e.compute();
        double day = 2460423.5; // 2024-04-23 0h UT
        assertEquals(day + (15 + 22.45 / 60) / 24, e.result.rise, 2 / 1440.0);
        assertEquals(day + (2 + 24 / 60.0) / 24, e.result.set, 2 / 1440.0);
        assertEquals(14.77, e.moonAge, 0.15);
        assertEquals(100, e.result.illumination, 1);
        assertEquals("2024/04/23 15:22:27 UT", MoonEphemeris.formatTime(day + 55347 / 86400.0));
    }
}

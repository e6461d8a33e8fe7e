package com.syratix.calandar.hijri.moonphase;

import static java.lang.Math.toDegrees;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.syratix.calandar.hijri.R;
import com.syratix.calandar.hijri.free.compass._3D.MoonEphemeris;
import com.syratix.calandar.hijri.free.compass._3D.MoonEphemerisTest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoonActivityTest {

    private static String local(double jd) {
        return new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a")
                .format(new Date(Math.round((jd - 2440587.5) * 86400) * 1000));
    }

    @Test
    public void showsTheMoonForTheSavedPlace() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            MoonEphemeris e;
            MoonActivity a;
            do { // the same UTC minute before and after the start
                e = MoonEphemerisTest.place(51.5f, -0.13f);
                a = Robolectric.buildActivity(MoonActivity.class).setup().get();
            } while (e.result.azimuth != MoonEphemerisTest.place(51.5f, -0.13f).result.azimuth);
            MoonEphemeris.Result r = e.result;
            String[] lines = ((TextView) a.findViewById(R.id.moonRize)).getText().toString().split("\n");
            String[] labels = {"Moon Rize", "Moon Set", "Moon Age", "Illumination Phase",
                    "Angular Radius", "Declination", "Right Ascension", "Distance", "Elevation", "Azimuth"};
            Object[] values = {local(r.rise), local(r.set), (float) e.moonAge, (float) r.illumination,
                    (float) toDegrees(r.angularRadius), (float) toDegrees(r.declination),
                    (float) toDegrees(r.rightAscension), (float) (r.distanceAu * 1.49597870691E08),
                    (float) toDegrees(r.altitude), (float) toDegrees(r.azimuth)};
            assertEquals(10, lines.length);
            for (int i = 0; i < 10; i++) {
                assertTrue(lines[i], lines[i].matches(labels[i] + ":\\s+"
                        + Pattern.quote(String.valueOf(values[i])) + "[^\\d]*"));
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}

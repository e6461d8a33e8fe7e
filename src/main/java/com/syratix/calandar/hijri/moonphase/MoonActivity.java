/*
 * Shows the moon's current phase, rise and set times and position for a stored location. onCreate
 * links the MoonView to the date TextView so the view writes its date there when drawn. It splits
 * the current instant into GMT calendar parts and converts the stored location to radians. It then
 * runs MoonEphemeris, converts the rise and set times from UTC to the device time zone, and fills
 * the text panel. Any exception outside the inner time-formatting block closes the activity.
 */
package com.syratix.calandar.hijri.moonphase;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syratix.calandar.hijri.R;
import com.syratix.calandar.hijri.free.compass._3D.MoonEphemeris;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MoonActivity extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These keep the text "error" when the inner parse block fails, and that text is then
        // shown in the panel.
        String moonset="error";
        String moonrize="error";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.moon_phase_str);

        setSupportActionBar(toolbar);

        final MoonView moonView = findViewById(R.id.moonView);
        final TextView dateText = findViewById(R.id.dateText);
        final TextView moonRise   = findViewById(R.id.moonRize);
        moonView.setDateTextWidget(dateText);
        // Each date part is formatted separately in GMT, so the ephemeris gets universal-time
        // components; Integer.valueOf turns a value such as "07" into 7.
        DateFormat dateFormatY = new SimpleDateFormat("yyyy");
        dateFormatY.setTimeZone(TimeZone.getTimeZone("GMT"));
        DateFormat dateFormatM = new SimpleDateFormat("MM");
        dateFormatM.setTimeZone(TimeZone.getTimeZone("GMT"));
        DateFormat dateFormatD = new SimpleDateFormat("dd");
        dateFormatD.setTimeZone(TimeZone.getTimeZone("GMT"));

        // The "HH" pattern counts hours 0 to 23.
        DateFormat dateFormatH = new SimpleDateFormat("HH");
        dateFormatH.setTimeZone(TimeZone.getTimeZone("GMT"));
        DateFormat dateFormatMi = new SimpleDateFormat("mm");
        dateFormatMi.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The coordinates are stored as floats and widened to double; the given defaults apply
        // only when a key is absent.
        SharedPreferences sharedPreferences = getSharedPreferences("your_prefs", MODE_PRIVATE);
        Location toLocation = new Location("custom");
        double currentLatitude = sharedPreferences.getFloat("latitude", 21.3891f);
        double currentLongitude = sharedPreferences.getFloat("longitude", 39.8579f);
        toLocation.setLatitude(currentLatitude);
        toLocation.setLongitude(currentLongitude);
        // Every field formats the same Date, so all of them describe one instant.
        Date now = new Date();
        int year = Integer.valueOf(dateFormatY.format(now));
        int month = Integer.valueOf(dateFormatM.format(now));
        int day = Integer.valueOf(dateFormatD.format(now));
        int hour = Integer.valueOf(dateFormatH.format(now));
        int minute = Integer.valueOf(dateFormatMi.format(now));
        // Degrees times pi/180 gives radians; for example, 90 degrees becomes about 1.5708.
        double currentLongtudeRadians = toLocation.getLongitude()
                * (Math.PI / 180);
        double currentLatitudeRadians = toLocation.getLatitude()
                * (Math.PI / 180);
        Log.i("TAGGGGGGG", "CompassView: calculating ...."+year+"/"+month+"/"+day+"--"+hour+":"+minute);


        try {
            // Seconds are passed as 0, so the computation uses the current minute only.
            MoonEphemeris moonEphemeris = new MoonEphemeris(year, month, day, hour, minute, 0,
                    currentLongtudeRadians,
                    currentLatitudeRadians);
            moonEphemeris.compute();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
            // utcFormat below parses with "yyyy/MM/dd HH:mm:ss", so these strings must match that
            // pattern once the suffix is removed; a ParseException goes to the outer catch.
            String dateStringMoonSet = MoonEphemeris.formatTime(moonEphemeris.result.set).replace(" UT","");
            String dateStringMoonRise  = MoonEphemeris.formatTime(moonEphemeris.result.rise).replace(" UT","");

            // The ephemeris times are in UTC; convert them to the device time zone.
            DateFormat  utcFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.ENGLISH);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date utcDateMoonSet = utcFormat.parse(dateStringMoonSet);
            Date utcDateMoonRize = utcFormat.parse(dateStringMoonRise);
            // Parsing happens under UTC and formatting happens under the default zone, so the same
            // instant is printed as local time; for example, 18:00:00 UTC prints as 21:00:00 on a
            // UTC+3 device.
            utcFormat.setTimeZone(TimeZone.getDefault());


            dateStringMoonSet=utcFormat.format(utcDateMoonSet);
            dateStringMoonRise=utcFormat.format(utcDateMoonRize);
            try {


                // Both this parser and utcFormat now use the default zone, so this step only
                // changes the layout; for example, 21:05:00 becomes 09:05:00 PM.
                Date localMoonSet = simpleDateFormat.parse(dateStringMoonSet);

                Date localMoonRise = simpleDateFormat.parse(dateStringMoonRise);

                moonset=simpleDateFormat2.format(localMoonSet);
                moonrize=simpleDateFormat2.format(localMoonRise);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Angles are converted from radians to degrees with 180/pi. The distance is converted
            // from AU to km at 1.49597870691E08 km per AU. Illumination is shown with "%" exactly
            // as the ephemeris returns it.
            moonRise.setText("Moon Rize:                 " +moonrize+"\n"+"Moon Set:                  " +moonset+"\n"+"Moon Age:                 "
                    +(float)moonEphemeris.moonAge+" days"+"\n"+"Illumination Phase: "+(float)moonEphemeris.result.illumination+
                    "%"+"\n"+"Angular Radius:         "+(float)(moonEphemeris.result.angularRadius*(180/Math.PI))+"°"+"\n"+"Declination:               "+
                    (float)(moonEphemeris.result.declination* (180 / Math.PI))+"°"+"\n"+"Right Ascension:        "+
                    (float)(moonEphemeris.result.rightAscension* (180/ Math.PI))+"°"+"\n"+"Distance:                  "+
                    (float)(moonEphemeris.result.distanceAu * 1.49597870691E08 )+" km"+"\n"+"Elevation:                 " +
                    (float)((moonEphemeris.result.altitude * (180 / Math.PI)))+"°"+"\n"+"Azimuth:                   "
                    +(float)(moonEphemeris.result.azimuth * (180/ Math.PI))+"°"
            );


            // If loading this font asset throws, the outer catch closes the activity.
            Typeface customTypeface = Typeface.createFromAsset( getAssets(),"2.TTF");

            moonRise.setTypeface(customTypeface);
            dateText.setTypeface(customTypeface);
        }

        catch (Exception e) {
            // The activity is closed rather than left with a partly filled panel.
            finish();
        }





    }

}

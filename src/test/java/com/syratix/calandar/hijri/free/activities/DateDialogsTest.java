/*
 * Exercises the date converter and birthday screens. pick sets the DatePicker, presses button2 and
 * returns the message of the latest dialog; confirm presses that dialog's positive button and runs
 * posted main-looper work. The converter test checks that the paid flag is read at confirm time,
 * judging by which activity starts and whether the ad log line appears. Both tests also check the
 * Arabic-locale output and restore the default locale in a finally block so later tests keep
 * theirs.
 */
package com.syratix.calandar.hijri.free.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syratix.calandar.hijri.R;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.chrono.IslamicChronology;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Jobs 8 and 9: pick a Gregorian date, click button2, read the dialog. */
@RunWith(RobolectricTestRunner.class)
public class DateDialogsTest {

    /**
     * Takes a 1-based month; DatePicker months start at 0, hence m - 1.
     */
    static String pick(Activity a, int y, int m, int d) {
        ((DatePicker) a.findViewById(R.id.datePicker)).updateDate(y, m - 1, d);
        a.findViewById(R.id.button2).performClick();
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets work posted by the click finish before the started activity and the logs are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void converterShowsHijriDateAndRereadsPaidOnConfirm() {
        Activity a = Robolectric.buildActivity(DateConverterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Monday , 1 Ramadan , 1445 AH", pick(a, 2024, 3, 11));
        // bought after onCreate: confirming opens the menu and shows no interstitial
        a.getSharedPreferences("state", 0).edit().putBoolean("paid", true).commit();
        confirm();
        assertEquals(MainActivity_Main.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // No entry under TAG means no interstitial was reported shown.
        assertTrue(ShadowLog.getLogsForTag("TAG").isEmpty());
        a.getSharedPreferences("state", 0).edit().putBoolean("paid", false).commit();
        // Reopens the dialog so that confirm acts on a fresh one, now with paid false.
        pick(a, 2024, 3, 11);
        confirm();
        assertEquals("The ad was shown.", ShadowLog.getLogsForTag("TAG").get(0).msg);
        Locale old = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("ar"));
            assertEquals("Monday , ١ Ramadan(9) , ١٤٤٥", pick(a, 2024, 3, 11));
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void birthdayShowsHijriBirthdayAndAge() {
        Activity a = Robolectric.buildActivity(YourHijriBirthDay.class).setup().get();
        String msg = pick(a, 2000, 1, 1);
        // The expected age is recomputed from the same birth date to now, in the Islamic
        // chronology as years, months and days, so the assertion does not depend on the day the
        // test runs.
        Period p = new Period(new DateTime(2000, 1, 1, 0, 0).withChronology(IslamicChronology.getInstance()),
                new DateTime(IslamicChronology.getInstance()), PeriodType.yearMonthDay());
        String age = p.getYears() + " years ," + p.getMonths() + " months ," + p.getDays() + " days";
        assertEquals("\n\nYour Hijri age:\n" + age
                + "\n\n\nYour Hijri birthday:\nSaturday , 24 Ramadan , 1420 AH", msg);
        Locale old = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("ar"));
            // With an Arabic default locale the message keeps the age but drops the headings, and
            // the date takes the form shown here.
            assertEquals(age + "\nSaturday , ٢٤ Ramadan(9) , ١٤٢٠", pick(a, 2000, 1, 1));
        } finally {
            Locale.setDefault(old);
        }
    }
}

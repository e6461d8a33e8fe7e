package com.syratix.calandar.hijri.moonphase;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date used for the moon calculations.
 */
class MoonDate extends Date {

    /** Creates the current date and time. */
    MoonDate() {
        super();
    }

    /** Creates a date from the given string. */
    MoonDate(String s) {
        super();
        setFromString(s);
    }

    /**
     * Sets the time from the given string: either a date followed by a
     * fractional day part, or a date in "MMM dd HH:mm:ss Z yyyy" format.
     *
     * @throws IllegalArgumentException if unable to parse date.
     */
    void setFromString(String s) {
        // A '.' after the first character selects the fractional-day form. A dot at index 0 or no
        // dot at all uses the pattern form.
        int ix = s.indexOf('.');
        if (ix > 0) {
            // Handle date in decimal format.
            String d = s.substring(0, ix);
            float f = Float.valueOf(s.substring(ix));
            // The fraction includes its leading dot, so ".5" gives 0.5 day, which is 43,200,000
            // ms.
            long millis = (long) (f * 24 * 60 * 60 * 1000);
            Date base;
            try {
                // The legacy Date(String) parser reads the date part. If it cannot, the current
                // time is used as the base and a warning is logged.
                base = new Date(d);
            } catch (IllegalArgumentException e) {
                Log.w("moon", "Error initializing time!");
                base = new Date();
            }
            setTime(base.getTime() + millis);
        } else {
            // Handle other dates.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd HH:mm:ss Z yyyy");
            try {
                Date dt = sdf.parse(s);
                setTime(dt.getTime());
            } catch(ParseException e) {
                // Pattern parse failures are rethrown unchecked, with the input string as the
                // message.
                throw new IllegalArgumentException(s, e);
            }
        }
    }

    /**
     * Returns the number of tropical years between the epoch of the
     * millisecond time and this date.
     */
    public double tropicalYears() {
        // Milliseconds since the Unix epoch divided into tropical years.
        double diff = getTime();
        double daysPerYear = 365.242191;
        double millisecondsPerDay = 24*60*60*1000;
        return diff / daysPerYear / millisecondsPerDay;
    }

    /** Returns the month, day and year parts of this date's string form. */
    public String getShortDate() {
        // Date.toString has the form "EEE MMM dd HH:mm:ss zzz yyyy". This keeps the month and day
        // tokens plus the final " yyyy".
        String s = super.toString();
        int first = s.indexOf(" ") + 1;
        int last = s.indexOf(" ", first);
        last = s.indexOf(" ", last + 1);
        int year = s.lastIndexOf(" ");
        return s.substring(first, last) + s.substring(year);
    }

    @Override
    public String toString() {
        // The leading weekday token and its space are dropped.
        String s = super.toString();
        int ix = s.indexOf(" ") + 1;
        return s.substring(ix);
    }
}

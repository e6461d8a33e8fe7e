package calendar;

import org.joda.time.DateTime;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.IslamicChronology;

/**
 * A Hijri year, month (1 to 12) and day, and the Gregorian date worked out by setGregorianDate.
 */
public class HijriDate {
    private int year;
    private int month;
    private int day;
    private DateTime gregorianDate;

    /** Holds today's Hijri date. */
    public HijriDate() {
        // Today is taken in the default time zone, on Joda's default Islamic leap-year pattern.
        DateTime today = new DateTime(IslamicChronology.getInstance());
        setDate(today.getYear(), today.getMonthOfYear(), today.getDayOfMonth());
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * Values are stored unchecked; only normalize clamps the day, and setGregorianDate throws for
     * a date Joda rejects.
     */
    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** A day past the end of the month becomes the month's last day. */
    public void normalize() {
        // Noon on the 1st only serves to ask the month's length; Safar 1445 gives 29. A day below
        // 1 is left as it is.
        int daysInMonth = new DateTime(year, month, 1, 12, 0, 0, 0, IslamicChronology.getInstance())
                .dayOfMonth().getMaximumValue();
        if (day > daysInMonth) {
            day = daysInMonth;
        }
    }

    /** Holds the given Hijri date and works out the Gregorian date it falls on (at noon). */
    public void setGregorianDate(int year, int month, int day) {
        setDate(year, month, day);
        // Noon keeps the converted date clear of midnight time-zone transitions; Hijri 1446-01-01
        // gives 2024-07-08.
        gregorianDate = new DateTime(year, month, day, 12, 0, 0, 0, IslamicChronology.getInstance())
                .withChronology(ISOChronology.getInstance());
    }

    /** The Gregorian date as yyyy-MM-dd. */
    @Override
    public String toString() {
        // This throws until setGregorianDate has run, because the constructor leaves gregorianDate
        // unset.
        return gregorianDate.toLocalDate().toString();
    }
}

/*
 * Reads the current month from the system clock in the default time zone, once in the Islamic
 * chronology and once in ISO.
 */
package calendar.view;

import org.joda.time.DateTime;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.IslamicChronology;

/**
 * Today's month, on the 1 to 12 scale of DateTime.getMonthOfYear().
 */
public class DateUtils {

    public static int getCurrentHijriMonth() {
        return new DateTime(IslamicChronology.getInstance()).getMonthOfYear();
    }

    public static int getCurrentGregorianMonth() {
        return new DateTime(ISOChronology.getInstance()).getMonthOfYear();
    }
}

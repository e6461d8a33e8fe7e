/*
 * Checks HijriDate's month-end clamping and its Hijri-to-Gregorian conversion, and
 * DigitFormatter's switch on the default locale.
 */
package calendar;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class CalendarRulesTest {

    @Test
    public void normalizeAndGregorianDateAcrossYearEnds() {
        HijriDate h = new HijriDate();
        h.setDate(1445, 2, 30); // Safar 1445 has 29 days
        h.normalize();
        assertEquals(29, h.getDay());
        // Muharram 1445 has 30 days, so day 30 is kept unchanged.
        h.setDate(1445, 1, 30);
        h.normalize();
        assertEquals(30, h.getDay());
        // The pairs straddle the Hijri year end (Dhu al-Hijjah 30 to Muharram 1) and the Gregorian
        // year end, checking that conversion carries across both.
        int[][] hijri = {{1445, 12, 30}, {1446, 1, 1}, {1445, 6, 18}, {1445, 6, 19}};
        String[] gregorian = {"2024-07-07", "2024-07-08", "2023-12-31", "2024-01-01"};
        for (int i = 0; i < 4; i++) {
            h.setGregorianDate(hijri[i][0], hijri[i][1], hijri[i][2]);
            assertEquals(gregorian[i], h.toString());
            assertEquals(hijri[i][0], h.getYear());
        }
    }

    @Test
    public void digitsArabicIndicOnlyInArabic() {
        // The default locale is process-wide, so it is restored in finally even when an assertion
        // fails.
        Locale old = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("ar"));
            // A null Context works here because format reads only the default locale.
            assertEquals("١٤٤٥-٠٩", DigitFormatter.format(null, "1445-09"));
            Locale.setDefault(Locale.US);
            assertEquals("1445-09", DigitFormatter.format(null, "1445-09"));
        } finally {
            Locale.setDefault(old);
        }
    }
}

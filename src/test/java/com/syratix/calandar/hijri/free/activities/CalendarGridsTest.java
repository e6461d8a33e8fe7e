/*
 * Drives the Hijri, Gregorian and combined calendar screens under Robolectric and checks each
 * month grid against a month computed with Joda-Time. The HIJRI and GORG id sets let the one
 * checker, grid, read either calendar's views. pageAndCheck checks the current month with today
 * marked, then the following and preceding months with no mark. It clicks next once and previous
 * twice, so the shown month moves to +1 and then to -1 from today. The combined screen is checked
 * for both grids at a fixed tall screen size.
 */
package com.syratix.calandar.hijri.free.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syratix.calandar.hijri.R;

import org.joda.time.DateTime;
import org.joda.time.chrono.IslamicChronology;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 5-7: month grids with today marked, titles, previous/next month. */
@RunWith(RobolectricTestRunner.class)
public class CalendarGridsTest {
    /**
     * Index order is fixed and read by grid: 0 grid, 1 title, 2 day-number text inside a cell, 3
     * Saturday header, 4 month-name array.
     */
    static final int[] HIJRI = {R.id.gridview, R.id.title, R.id.date, R.id.sat, R.array.month_names};
    static final int[] GORG = {R.id.gorg_gridview, R.id.gorg_title, R.id.gorg_date, R.id.gorg_sat,
            R.array.month_names_gorg};

    /** Checks title "month year", the 1st under column (dow+1)%7 (Saturday first), length, mark. */
    static void grid(Activity a, int[] ids, DateTime m, int markDay) {
        String[] names = a.getResources().getStringArray(ids[4]);
        assertEquals(names[m.getMonthOfYear() - 1] + " " + m.getYear(),
                ((TextView) a.findViewById(ids[1])).getText().toString());
        // The Saturday header must be the first child of its row, so every week starts on
        // Saturday.
        assertEquals(ids[3], ((ViewGroup) a.findViewById(ids[3]).getParent()).getChildAt(0).getId());
        GridView g = a.findViewById(ids[0]);
        ListAdapter ad = g.getAdapter();
        // Joda numbers Monday 1 to Sunday 7, so adding 1 modulo 7 puts Saturday at column 0 and
        // Friday at 6. For example, a month starting on a Friday leaves 6 blank cells before the
        // 1st.
        int off = (m.withDayOfMonth(1).getDayOfWeek() + 1) % 7;
        int len = m.dayOfMonth().getMaximumValue();
        // Cells round up to whole weeks: off 6 and 30 days give (6+30+6)/7*7 = 42 cells.
        assertEquals((off + len + 6) / 7 * 7, ad.getCount());
        for (int i = 0; i < ad.getCount(); i++) {
            View v = ad.getView(i, null, g);
            assertEquals(i < off || i >= off + len ? "" : "" + (i - off + 1),
                    ((TextView) v.findViewById(ids[2])).getText().toString());
            // With markDay 0 no cell may carry the selected-day background; otherwise exactly the
            // cell at off+markDay-1 must.
            assertEquals("cell " + i, markDay > 0 && i == off + markDay - 1,
                    shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.selectedday);
        }
    }

    static void pageAndCheck(Activity a, int[] ids, DateTime m, int next, int previous) {
        grid(a, ids, m, m.getDayOfMonth());
        a.findViewById(next).performClick();
        grid(a, ids, m.plusMonths(1), 0);
        // Two clicks are needed because the grid is one month ahead at this point.
        a.findViewById(previous).performClick();
        a.findViewById(previous).performClick();
        grid(a, ids, m.minusMonths(1), 0);
    }

    @Test
    public void hijriMonth() {
        pageAndCheck(Robolectric.buildActivity(CalendarViewHijri.class).setup().get(), HIJRI,
                new DateTime(IslamicChronology.getInstance()), R.id.next, R.id.previous);
    }

    @Test
    public void gregorianMonth() {
        pageAndCheck(Robolectric.buildActivity(CalendarViewGorgian.class).setup().get(), GORG,
                new DateTime(), R.id.gorg_next, R.id.gorg_previous);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void bothMonthsOnOneScreen() {
        Activity a = Robolectric.buildActivity(BothCalendars.class).setup().get();
        DateTime h = new DateTime(IslamicChronology.getInstance());
        grid(a, HIJRI, h, h.getDayOfMonth());
        DateTime g = new DateTime();
        grid(a, GORG, g, g.getDayOfMonth());
        // every cell of both months is laid out on the screen
        for (int id : new int[] {R.id.gridview, R.id.gorg_gridview}) {
            GridView grid = a.findViewById(id);
            // Every cell must exist as a child view of the grid, which depends on the screen size
            // set by the qualifier.
            assertEquals(grid.getAdapter().getCount(), grid.getChildCount());
        }
    }
}

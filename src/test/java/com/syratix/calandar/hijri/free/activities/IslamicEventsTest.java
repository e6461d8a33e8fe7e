/*
 * Checks the Islamic events screen for the current Hijri year and for the years reached by its
 * next and previous buttons. check compares the year title and each of the seven bound list items
 * with a name from NAMES and a Gregorian date computed from the matching pair in MONTH_DAY.
 */
package com.syratix.calandar.hijri.free.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syratix.calandar.hijri.R;

import org.joda.time.DateTime;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.IslamicChronology;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 10: the seven events of the shown year, next/previous year. */
@RunWith(RobolectricTestRunner.class)
public class IslamicEventsTest {
    static final int[] NAMES = {R.string.ramdanstart, R.string.laylt_kader, R.string.eid_el_feter,
            R.string.wafet_el_arafa, R.string.el_adha, R.string.islamic_year, R.string.milad_al_naby};
    // Hijri month, day; the code lists Ramadan..al-Adha of the shown year, then New Year and
    // Mawlid (12 Rabi' al-Awwal) of the year after (month + 12 below).
    static final int[] MONTH_DAY = {9, 1, 9, 27, 10, 1, 12, 9, 12, 10, 13, 1, 15, 12};

    static void check(Activity a, int year) {
        assertEquals("" + year, ((TextView) a.findViewById(R.id.year_titale)).getText().toString());
        RecyclerView rv = a.findViewById(R.id.events);
        RecyclerView.Adapter ad = rv.getAdapter();
        assertEquals(7, ad.getItemCount());
        for (int i = 0; i < 7; i++) {
            // Each row is bound into a new holder created with view type 0, so no layout pass is
            // needed.
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, 0);
            ad.bindViewHolder(h, i);
            int m = MONTH_DAY[2 * i];
            // Months past 12 roll into the next year: m 13 gives year+1, month 1, and m 15 gives
            // year+1, month 3. The date is built at noon in the Islamic chronology, converted to
            // ISO and printed as yyyy-MM-dd.
            String date = new DateTime(year + (m - 1) / 12, (m - 1) % 12 + 1, MONTH_DAY[2 * i + 1],
                    12, 0, IslamicChronology.getInstance())
                    .withChronology(ISOChronology.getInstance()).toLocalDate().toString();
            // Titles are expected with a leading space.
            assertEquals(" " + a.getString(NAMES[i]),
                    ((TextView) h.itemView.findViewById(R.id.event_title)).getText().toString());
            assertEquals(date, ((TextView) h.itemView.findViewById(R.id.event_date)).getText().toString());
        }
    }

    @Test
    public void eventsFollowTheShownYear() {
        Activity a = Robolectric.buildActivity(IslamicEvents.class).setup().get();
        int y = new DateTime(IslamicChronology.getInstance()).getYear();
        check(a, y);
        a.findViewById(R.id.next_events_btn).performClick();
        check(a, y + 1);
        // Two clicks step back from y+1 to y-1.
        a.findViewById(R.id.previous_events_btn).performClick();
        a.findViewById(R.id.previous_events_btn).performClick();
        check(a, y - 1);
    }
}

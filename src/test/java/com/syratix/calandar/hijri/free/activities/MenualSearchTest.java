/*
 * Tests the manual city search for both from values. Typing in the SearchView fills suggestions
 * from a city database. Clicking one saves the city and its coordinates in your_prefs, opens
 * Main3D for from "1" or MoonActivity for "2", and finishes the screen.
 */
package com.syratix.calandar.hijri.free.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.AutoCompleteTextView;
import androidx.appcompat.widget.SearchView;
import com.syratix.calandar.hijri.R;
import com.syratix.calandar.hijri.moonphase.MoonActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenualSearchTest {
    @Test
    public void suggestionsFromDatabaseAndPickIsSavedAndRouted() {
        for (String from : new String[] {"1", "2"}) {
            MenualSearch a = Robolectric.buildActivity(MenualSearch.class,
                    new Intent().putExtra("from", from)).setup().get();
            SearchView sv = a.findViewById(R.id.searchViewCity);
            sv.setQuery("1", true); // no table but A..Z is queried: the screen stays
            assertFalse(a.isFinishing());
            sv.setQuery("me", true);
            Cursor c = sv.getSuggestionsAdapter().getCursor();
            // The query "me" matches two rows; column 1 of the second row holds the city and
            // country text that is later saved.
            assertEquals(2, c.getCount());
            c.moveToPosition(1);
            assertEquals("Medina,Saudi Arabia", c.getString(1));

            ((AutoCompleteTextView) sv.findViewById(androidx.appcompat.R.id.search_src_text))
                    .getOnItemClickListener().onItemClick(null, null, 1, 1);
            SharedPreferences p = a.getSharedPreferences("your_prefs", 0);
            assertEquals("Medina,Saudi Arabia", p.getString("city", null));
            // Delta 0 demands exact float equality with the stored coordinates.
            assertEquals(24.4686f, p.getFloat("latitude", 0), 0);
            assertEquals(39.6142f, p.getFloat("longitude", 0), 0);
            assertEquals((from.equals("1") ? Main3D.class : MoonActivity.class).getName(),
                    shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
    }
}

/*
 * Tests the main menu: each text and image entry opens its screen with the expected from extra,
 * and back asks before exiting. The toolbar's privacy item shows the policy dialog. An unpaid
 * start requests a banner ad, hides the consent text and shows the remove-ads button.
 */
package com.syratix.calandar.hijri.free.activities;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.syratix.calandar.hijri.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Test
    public void buttonsAndImagesOpenScreensBackAsksToExitMenuShowsPolicy() {
        MainActivity_Main a = Robolectric.buildActivity(MainActivity_Main.class).setup().get();
        // Each row holds a clicked view id, the expected activity class and the expected from
        // extra, which is null where none is passed.
        Object[][] routes = {
                {R.id.hijTxt, CalendarViewHijri.class, null}, {R.id.img_hijri, CalendarViewHijri.class, null},
                {R.id.grgTxt, CalendarViewGorgian.class, null}, {R.id.img_gorg, CalendarViewGorgian.class, null},
                {R.id.bdTxt, YourHijriBirthDay.class, null}, {R.id.img_bd, YourHijriBirthDay.class, null},
                {R.id.bdTxt_events, IslamicEvents.class, null}, {R.id.img_events, IslamicEvents.class, null},
                {R.id.bothTxt, BothCalendars.class, null}, {R.id.img_bd_both, BothCalendars.class, null},
                {R.id.convertTxt, DateConverterActivity.class, null}, {R.id.img_convrt, DateConverterActivity.class, null},
                {R.id.moonAct, GPSTrackerActivity.class, "1"}, {R.id.img_moon, GPSTrackerActivity.class, "1"},
                {R.id.moonphase, GPSTrackerActivity.class, "2"}, {R.id.img_moon_phase, GPSTrackerActivity.class, "2"}};
        for (Object[] r : routes) {
            a.findViewById((Integer) r[0]).performClick();
            // getNextStartedActivity consumes the intent, so each iteration sees only the start
            // caused by its own click.
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) r[1]).getName(), i.getComponent().getClassName());
            assertEquals(r[2], i.getStringExtra("from"));
        }

        a.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit?", shadowOf(d).getTitle().toString());
        // The negative button keeps the menu open; the positive one below finishes it.
        d.getButton(BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(a.isFinishing());

        Toolbar t = a.findViewById(R.id.toolbar);
        // The item is taken from the toolbar's menu and passed straight to onOptionsItemSelected.
        a.onOptionsItemSelected(t.getMenu().findItem(R.id.action_remove_pp));
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.p_policyy), shadowOf(d).getTitle().toString());
        assertEquals(a.getString(R.string.p_policyy_content), shadowOf(d).getMessage().toString());
    }

    @Test
    public void consentUpdateLoadsBannerAndHidesConsentTextForUnpaid() {
        MainActivity_Main a = Robolectric.buildActivity(MainActivity_Main.class).setup().get();
        // A recorded banner request shows ads were loaded for the unpaid user.
        assertNotNull(((AdView) a.findViewById(R.id.adView)).getLastAdRequest());
        assertEquals(View.GONE, a.findViewById(R.id.consenttxt).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.removeAdsBtdId).getVisibility());
    }
}

/*
 * Tests removing ads by purchase on the main menu and on the combined calendars screen, both
 * through purchase. purchase starts an unpaid screen with a banner request, presses remove-ads and
 * completes a simulated purchase. It then checks that paid is stored, the same screen is restarted
 * and the old instance finishes. A fresh instance must make no ad request and hide the button.
 */
package com.syratix.calandar.hijri.free.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;
import com.syratix.calandar.hijri.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {
    /** Cancelled flow leaves paid unset; a purchase stores it and restarts the screen ad-free. */
    static void purchase(Class<? extends Activity> c) {
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("state", 0);
        Activity a = Robolectric.buildActivity(c).setup().get();
        shadowOf(getMainLooper()).idle();
        assertNotNull(((AdView) a.findViewById(R.id.adView)).getLastAdRequest());
        a.findViewById(R.id.removeAdsBtdId).performClick();
        // Pressing the button alone stores nothing; only the completed purchase sets paid.
        assertFalse(p.contains("paid"));
        assertFalse(a.isFinishing());
        BillingClient.simulatePurchase("token");
        assertTrue(p.getBoolean("paid", false));
        // The purchase restarts the same activity class and finishes the current instance.
        assertEquals(c.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        if (a instanceof BothCalendars) {
            // paid is read again on leaving: the loaded interstitial is not shown
            a.findViewById(R.id.hijTxt).performClick();
            assertFalse(LoadingDataTest.logged("TAG", "The ad was shown."));
        }
        Activity b = Robolectric.buildActivity(c).setup().get();
        shadowOf(getMainLooper()).idle();
        // The new instance reads paid at creation, so no banner is requested.
        assertNull(((AdView) b.findViewById(R.id.adView)).getLastAdRequest());
        assertEquals(View.GONE, b.findViewById(R.id.removeAdsBtdId).getVisibility());
    }

    @Test
    public void purchaseOnMainMenuRemovesAds() {
        purchase(MainActivity_Main.class);
    }

    @Test
    public void purchaseOnBothCalendarsRemovesAds() {
        purchase(BothCalendars.class);
    }
}

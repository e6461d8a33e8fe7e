/*
 * Tests the splash screen: after six seconds of main-looper time its Start button appears, and
 * pressing it opens the main menu and finishes the splash. Ad behaviour is observed only through
 * log lines. An AdmobAds onAdLoaded entry marks an ad load and a TAG entry marks a shown
 * interstitial, and the paid flag in the state preferences decides both.
 */
package com.syratix.calandar.hijri.free.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.syratix.calandar.hijri.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoadingDataTest {
    /**
     * True when any log entry under tag has exactly msg; entries accumulate across the whole test.
     */
    static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    static LoadingData splashAfter6s() {
        LoadingData a = Robolectric.buildActivity(LoadingData.class).setup().get();
        // Advances the main looper's clock so the delayed reveal of Start runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        return a;
    }

    static void start(LoadingData a) {
        a.findViewById(R.id.buttonStart).performClick();
        assertEquals(MainActivity_Main.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void startAppearsAfter6sAndOpensMenuWithInterstitial() {
        LoadingData a = Robolectric.buildActivity(LoadingData.class).setup().get();
        View start = a.findViewById(R.id.buttonStart), bar = a.findViewById(R.id.progressBarToday);
        // At 5 s Start is still hidden and the progress bar shown; one more second flips both.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, start.getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals("Done", ((TextView) a.findViewById(R.id.textViewCal)).getText().toString());
        start(a);
        assertTrue(logged("TAG", "The ad was shown."));
    }

    @Test
    public void paidUserGetsNoInterstitialPaidFlagReadAgainOnStart() {
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("state", 0);
        p.edit().putBoolean("paid", true).commit();
        start(splashAfter6s());
        // Paid at launch means no ad is loaded.
        assertFalse(logged("AdmobAds", "onAdLoaded"));
        // unpaid at launch (ad loaded), paid before Start is tapped
        p.edit().putBoolean("paid", false).commit();
        LoadingData a = splashAfter6s();
        assertTrue(logged("AdmobAds", "onAdLoaded"));
        // Setting paid after the ad has loaded must still suppress the interstitial, so the flag
        // is read again when Start is pressed.
        p.edit().putBoolean("paid", true).commit();
        start(a);
        assertFalse(logged("TAG", "The ad was shown."));
    }
}

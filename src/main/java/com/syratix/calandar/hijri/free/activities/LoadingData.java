/*
 * Splash screen that waits a fixed six seconds, then shows a start button that opens
 * MainActivity_Main and closes this activity. During onCreate it sets up the Mobile Ads SDK (G
 * content rating, child-directed tagging, test devices) and starts initialization. Unless the
 * "paid" flag in the "state" preferences is true, it also begins loading an interstitial. The load
 * callback fills the ad field and the full-screen callback clears it, and the start click shows
 * the ad only if one has arrived by then.
 */
package com.syratix.calandar.hijri.free.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.syratix.calandar.hijri.R;

import java.util.ArrayList;
import java.util.List;

public class LoadingData extends Activity {
    private Button startButton;
    private TextView calText;
    private ProgressBar progressBar;

    String tag = "AdmobAds";

    /**
     * Disabling the button first keeps a second tap, made before finish() takes effect, from
     * starting MainActivity_Main twice. The ad show call comes after startActivity and before
     * finish(). With no stored flag, the default false means the ad is attempted.
     */
    private void onStartClick(View view) {
        startButton.setClickable(false);

        Intent intent = new Intent(this, MainActivity_Main.class);
        startActivity(intent);
        SharedPreferences editor = getSharedPreferences("state", Context.MODE_PRIVATE);
        if (editor.getBoolean("paid", false)) {
        } else {
            showInterstitial();
        }
        finish();
    }

    /**
     * Required by MobileAds.initialize, but the status is ignored, and onCreate requests the ad
     * without waiting for this callback.
     */
    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

    /**
     * Posted from onCreate with a 6000 ms delay. It reveals the button, which was GONE until now.
     * INVISIBLE keeps the progress bar's layout space.
     */
    private void showDoneState() {
        startButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        calText.setText(R.string.done);
    }

    /**
     * Null until onAdLoaded runs, and set back to null once the ad is shown or the load fails, so
     * a non-null value means an unshown ad is ready.
     */
    private InterstitialAd interstitialAd;


    private void showInterstitial() {
        // Show the ad if it's ready.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
    }

    public void loadInterstitial() {
        // Request a new interstitial ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The unit id comes from the loding_inter_ad resource. This returns at once, and the
        // result arrives later in one of the two callbacks below.
        InterstitialAd.load(this, this.getString(R.string.loding_inter_ad),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        LoadingData.this.interstitialAd = interstitialAd;
                        Log.i(tag, "onAdLoaded");
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                LoadingData.this.interstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(tag, loadAdError.getMessage());
                        // After a failed load there is no ad to show, so showInterstitial does
                        // nothing.
                        interstitialAd = null;
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_data);

        startButton = findViewById(R.id.buttonStart);
        calText = findViewById(R.id.textViewCal);
        progressBar = findViewById(R.id.progressBarToday);

        // The button stays GONE until showDoneState runs, so onStartClick cannot fire during the
        // delay.
        startButton.setOnClickListener(this::onStartClick);
        startButton.setVisibility(View.GONE);


        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("8DF2DE15D35568C3B036E7A02C490033");
        testDeviceIds.add("70B9D89F1FBA17270B0C5E87C9C33B46");
        testDeviceIds.add("BE578F4552D3CAF6BC0D73943AFDF1C0");
        testDeviceIds.add("CA70A5C4C343AA181F0444C30890394C");
        testDeviceIds.add("113B48F14E61FECEB844E8471CEDAE7E");
        testDeviceIds.add("5C87A79A4BEF8C24ADADECFBCB4C60F5");
        testDeviceIds.add("3A130DAB7354E8B646E60B9C4A5BF4FC");
        testDeviceIds.add("8F47E21A2CE2D7712C089CC6D9E42138");
        testDeviceIds.add("21D9B9AAE46BCE35FC87A2D2F7AFDB87");
        // Set before initialize and before the ad request below, so that request carries these
        // settings.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setMaxAdContentRating("G").setTagForChildDirectedTreatment(1).setTestDeviceIds(testDeviceIds).build());
        MobileAds.initialize(this, LoadingData::onAdsInitialized);
        SharedPreferences editor = getSharedPreferences("state", Context.MODE_PRIVATE);
        if (editor.getBoolean("paid", false)) {
        } else {
            loadInterstitial();
        }
        // The fixed delay does not depend on ad initialization or loading. Posting to the main
        // looper runs showDoneState on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(this::showDoneState, 6000);
    }
}

/*
 * Shows the main Islamic events for a Hijri year, with buttons that move the year forward or back.
 * yearOffset is the state shared by the year title and the list: each step changes it, writes the
 * title and rebuilds the list through updateEvents. Users whose "paid" flag in the "state"
 * preferences is false get an interstitial ad loaded in onCreate. It is shown on every second
 * forward step, on back and on the date button. Once shown, the ad reference is cleared, so
 * further show attempts only toast until another ad has loaded.
 */
package com.syratix.calandar.hijri.free.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import calendar.DigitFormatter;
import calendar.EventItem;
import calendar.EventsAdapter;
import calendar.HijriDate;

import com.syratix.calandar.hijri.R;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class IslamicEvents extends AppCompatActivity {

    private List events;
    private RecyclerView eventsView;
    SharedPreferences prefs;
    boolean isPaid;
    private InterstitialAd interstitialAd;

    Button hijriDateButton;
    Button nextButton;
    Button previousButton;
    /**
     * Years away from the current Hijri year: 0 is this year, negative values are past years.
     */
    int yearOffset = 0;
    TextView yearTitle;

    /**
     * Goes back to MainActivity_Main with CLEAR_TOP, then shows the ad to non-paying users.
     */
    private void openMainActivity(View view) {
        startActivity(new Intent( this, MainActivity_Main.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        prefs = getSharedPreferences("state", MODE_PRIVATE);
        isPaid = prefs.getBoolean("paid", false);
        if (!isPaid){
            showInterstitialAd();
        }
    }

    /**
     * Steps one year forward. The title year comes from a HijriDate set to month 9, day 1 of the
     * shifted year.
     */
    private void onNextClicked(View view) {
        yearOffset ++;
        HijriDate hijriDate = new HijriDate();
        // Only the title uses this date: the year moves by yearOffset and month 9, day 1 is set
        // before it is read. The events list is rebuilt separately by updateEvents.
        hijriDate.setDate(hijriDate.getYear() + yearOffset,9,1);
        yearTitle.setText(DigitFormatter.format(this,""+hijriDate.getYear()));
        updateEvents(yearOffset);

        // Every second step forward shows an ad to non-paying users
        if (yearOffset%2 == 0){
            // Example: stepping forward from -1 reaches 0, which is even, so an ad shows; stepping
            // from 0 to 1 shows none.
            prefs = getSharedPreferences("state", MODE_PRIVATE);
            isPaid = prefs.getBoolean("paid", false);
            if (!isPaid){
                showInterstitialAd();
            }
        }
    }

    /**
     * Steps one year back. The title here is plain arithmetic on the current year, without
     * setDate, and no ad is shown.
     */
    private void onPreviousClicked(View view) {
        yearOffset -- ;
        HijriDate hijriDate = new HijriDate();
        yearTitle.setText(DigitFormatter.format(this,""+(hijriDate.getYear()+yearOffset)));
        updateEvents(yearOffset);
    }

    private void showInterstitialAd() {
        // interstitialAd is null both before a load finishes and after an ad has been shown, and
        // in both cases only the toast appears.
        if (interstitialAd != null) {
            interstitialAd.show(IslamicEvents.this);
        } else {
            Toast.makeText(this, "Ad did not load", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads one interstitial ad asynchronously; the field is set only in the load callback, so a
     * show attempted before then finds null.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,getString(R.string.events_inter_ad),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        adLoaded(ad);
                    }

                    public void adLoaded(@NonNull InterstitialAd ad) {
                        // The interstitialAd reference will be null until
                        // an ad is loaded.
                        interstitialAd = ad;
                        Log.i("TAG", "onAdLoaded");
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
                                // Set the ad reference to null so you don't show the ad a second time.
                                interstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("TAG", loadAdError.getMessage());
                        // A failed load leaves no ad, so later show attempts fall to the toast.
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Rebuilds the list for a year yearOffset away, the year the title shows. The year is shifted
     * by yearOffset and then normalized. Each later event date uses the year read back from the
     * previous step, so the New Year entry advances the year by one for itself and the entry after
     * it.
     */
    public void updateEvents(int yearOffset){
        // Cleared first so each call replaces the previous year's entries instead of adding to
        // them.
        events.clear();

        HijriDate hijriDate = new HijriDate();
        // Shifting and then normalizing makes the year move by yearOffset from today's Hijri date;
        // the later steps use only the normalized year.
        hijriDate.setDate(hijriDate.getYear() + yearOffset,hijriDate.getMonth(),hijriDate.getDay());
        hijriDate.normalize();
        hijriDate.setGregorianDate(hijriDate.getYear(),9,1);
        events.add(new EventItem(" "+getString(R.string.ramdanstart), hijriDate.toString()));

        hijriDate.setGregorianDate(hijriDate.getYear(),9,27);
        events.add(new EventItem(" "+getString(R.string.laylt_kader), hijriDate.toString()));

        hijriDate.setGregorianDate(hijriDate.getYear(),10,1);
        events.add(new EventItem(" "+getString(R.string.eid_el_feter), hijriDate.toString()));

        hijriDate.setGregorianDate(hijriDate.getYear(),12,9);
        events.add(new EventItem(" "+getString(R.string.wafet_el_arafa), hijriDate.toString()));

        hijriDate.setGregorianDate(hijriDate.getYear(),12,10);
        events.add(new EventItem(" "+getString(R.string.el_adha), hijriDate.toString()));

        hijriDate.setGregorianDate(hijriDate.getYear()+1,1,1);
        events.add(new EventItem(" "+getString(R.string.islamic_year), hijriDate.toString()));

        hijriDate.setGregorianDate(hijriDate.getYear(),3,12);
        events.add(new EventItem(" "+getString(R.string.milad_al_naby), hijriDate.toString()));

        // A new adapter is set on each call; the list order is the order of the adds above.
        EventsAdapter adapter = new EventsAdapter(this, events);
        eventsView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        if (!getSharedPreferences("state", MODE_PRIVATE).getBoolean("paid", false)){
            showInterstitialAd();
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_islamic_events);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.islamic_evets);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = getSharedPreferences("state", MODE_PRIVATE);
        isPaid = prefs.getBoolean("paid", false);
        if (!isPaid){
            loadInterstitialAd();
        }

        events = new ArrayList<>();
        eventsView = findViewById(R.id.events);
        LinearLayoutManager lm = new LinearLayoutManager(getApplicationContext());
        eventsView.setLayoutManager(lm);
        eventsView.setItemAnimator(new DefaultItemAnimator());

        updateEvents(0);

        yearTitle = findViewById(R.id.year_titale);
        HijriDate hijriDate = new HijriDate();
        yearTitle.setText(DigitFormatter.format(this,""+hijriDate.getYear()));

        hijriDateButton = findViewById(R.id.hijTxt);
        nextButton = findViewById(R.id.next_events_btn);
        previousButton = findViewById(R.id.previous_events_btn);

        hijriDateButton.setOnClickListener(view -> openMainActivity(view) );
        nextButton.setOnClickListener(view -> onNextClicked(view) );
        previousButton.setOnClickListener(view -> onPreviousClicked(view) );

    }
}

package com.syratix.calandar.hijri.free.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.syratix.calandar.hijri.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import org.joda.time.DateTime;
import org.joda.time.chrono.IslamicChronology;

import calendar.DigitFormatter;
import calendar.view.CalendarAdapter;

/**
 * Shows one Hijri month in a grid, with previous and next month buttons, and shows ads unless the
 * "paid" flag in the "state" preferences is set.
 */
public class CalendarViewHijri extends androidx.appcompat.app.AppCompatActivity {

    private GridView gridView;
    public CalendarAdapter dayAdapter;
    public Handler handler;
    public Calendar today;
    /**
     * Posted once from onCreate; after it runs, the adapter's items are replaced by a random
     * subset of the numbers 0 to 30.
     */
    public Runnable dayFiller = new Runnable() {

        @Override
        public void run() {
            // Randomly decides which day numbers to add to the view.
            dayNumbers.clear();
            for (int i = 0; i < 31; i++) {
                // A new Random is built on every pass of the loop; nextInt(10) > 6 keeps a number
                // only on 7, 8 or 9, so about three in ten are kept.
                Random r = new Random();

                if (r.nextInt(10) > 6) {
                    dayNumbers.add(Integer.toString(i));
                }
            }
            // dayNumbers is created in onCreate before this runnable is posted, so it is not null
            // when this runs.
            dayAdapter.setItems(dayNumbers);
            dayAdapter.notifyDataSetChanged();
        }

    };
    public ArrayList<String> dayNumbers;
    DateTime todayAtNoon;
    DateTime displayedMonth;
    boolean isPaid;
    Button mainMenuButton;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private boolean bannerLoaded = false;

    /**
     * Starts the main activity with FLAG_ACTIVITY_CLEAR_TOP, then re-reads the paid flag so a
     * purchase made after onCreate stops the interstitial.
     */
    private void openMainActivity(View v) {
        Intent intent = new Intent(CalendarViewHijri.this, MainActivity_Main.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);

        SharedPreferences prefs = getSharedPreferences("state", MODE_PRIVATE);
        isPaid = prefs.getBoolean("paid", false);


        if (!isPaid) {

            showInterstitialAd();
        }
    }

    private void openBirthdayActivity(View v) {
        Intent intent = new Intent(CalendarViewHijri.this, YourHijriBirthDay.class);
        this.startActivity(intent);


    }

    private void showPreviousMonth(TextView title, View v) {

        String[] hijriMonthNames = getResources().getStringArray(R.array.month_names);

        // The adapter is built from the earlier month before displayedMonth is reassigned, so both
        // get the same value.
        dayAdapter = new CalendarAdapter(CalendarViewHijri.this, displayedMonth.minusMonths(1));
        displayedMonth = displayedMonth.minusMonths(1);
        gridView.setAdapter(dayAdapter);


        // Month numbers start at 1, so 1 is subtracted to index the name array; a month of 1 reads
        // index 0. As in onCreate, the year takes Arabic-Indic digits when the language is Arabic.
        title.setText(hijriMonthNames[displayedMonth.getMonthOfYear() - 1] + " "
                + DigitFormatter.format(this, "" + displayedMonth.getYear()));


    }


    private void showNextMonth(TextView title, View v) {

        String[] hijriMonthNames = getResources().getStringArray(R.array.month_names);

        dayAdapter = new CalendarAdapter(CalendarViewHijri.this, displayedMonth.plusMonths(1));
        displayedMonth = displayedMonth.plusMonths(1);
        gridView.setAdapter(dayAdapter);

        title.setText(hijriMonthNames[displayedMonth.getMonthOfYear() - 1] + " "
                + DigitFormatter.format(this, "" + displayedMonth.getYear()));

    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Shows a toast instead when no interstitial is held, whether it failed to load, is still
     * loading, or was already shown.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {

            interstitialAd.show(CalendarViewHijri.this);

        } else {
            Toast.makeText(this, "Ad did not load", Toast.LENGTH_SHORT).show();
        }
    }


    public String toArabicDigits(int input) {
        String str = String.valueOf(input);
        return str.replaceAll("1", "\u0661")
                .replaceAll("2", "\u0662")
                .replaceAll("3", "\u0663")
                .replaceAll("4", "\u0664")
                .replaceAll("5", "\u0665")
                .replaceAll("6", "\u0666")
                .replaceAll("7", "\u0667")
                .replaceAll("8", "\u0668")
                .replaceAll("9", "\u0669")
                .replaceAll("0", "\u0660");
    }

    /**
     * Loads the banner at most once, when the interstitial loads or fails; bannerLoaded keeps
     * later callbacks from loading it again.
     */
    public void loadInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.loding_inter_ad), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

                Log.i("admob", adError.getMessage());
                interstitialAd = null;

                // Load the banner once, unless the failure code is 2.
                if (adError.getCode() != 2) {
                    // adView is checked for null here but not in onAdLoaded.
                    if (adView != null && !bannerLoaded) {
                        loadBannerAd();
                        bannerLoaded = true;
                    }
                }

            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {


                interstitialAd = ad;
                if (!bannerLoaded) {
                    loadBannerAd();
                    bannerLoaded = true;
                }
                Log.i("admob", "onAdLoaded");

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
                                            interstitialAd = null;
                                            Log.d("TAG", "The ad was shown.");
                                        }
                                    }
                );


            }

        });

    }


    /**
     * The ad is shown before the activity finishes. The paid flag is read fresh here rather than
     * taken from isPaid.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences prefs = getSharedPreferences("state", MODE_PRIVATE);
        if (!prefs.getBoolean("paid", false)) {
            showInterstitialAd();
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.calendar);

        adView = findViewById(R.id.adView);
        mainMenuButton = findViewById(R.id.button2);
        mainMenuButton.setOnClickListener(v -> openMainActivity(v));

        SharedPreferences prefs = getSharedPreferences("state", MODE_PRIVATE);
        isPaid = prefs.getBoolean("paid", false);


        if (!isPaid) {
            loadInterstitialAd();
        } else {
            // When paid, the banner is hidden and neither ad is ever requested.
            adView.setVisibility(View.GONE);
        }


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Calendar calendar = Calendar.getInstance();
        String[] hijriMonthNames = getResources().getStringArray(R.array.month_names);

        // The Gregorian date comes from the device calendar, fixed at noon. Noon keeps the day
        // from shifting when the value is changed to another chronology.
        todayAtNoon = new DateTime(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), (calendar.get(Calendar.DAY_OF_MONTH)), 12, 0, 0, 0);
        // displayedMonth starts as the current Hijri date; the previous and next buttons move it
        // by one month.
        displayedMonth = todayAtNoon.withChronology(IslamicChronology.getInstance());


        today = java.util.Calendar.getInstance();

        dayAdapter = new CalendarAdapter(CalendarViewHijri.this, displayedMonth);


        gridView = findViewById(R.id.gridview);
        gridView.setAdapter(dayAdapter);

        dayNumbers = new ArrayList<>();


        TextView sun = findViewById(R.id.sun);

        Typeface customFont = Typeface.createFromAsset(getAssets(),
                "2.TTF");
        sun.setTypeface(customFont);
        TextView mon = findViewById(R.id.mon);
        mon.setTypeface(customFont);
        TextView tue = findViewById(R.id.tue);
        tue.setTypeface(customFont);
        TextView wed = findViewById(R.id.wed);
        wed.setTypeface(customFont);
        TextView thu = findViewById(R.id.thu);
        thu.setTypeface(customFont);
        TextView fri = findViewById(R.id.fri);
        fri.setTypeface(customFont);
        TextView sat = findViewById(R.id.sat);
        sat.setTypeface(customFont);

        handler = new Handler();
        handler.post(dayFiller);


        final TextView titleview = findViewById(R.id.title);

        Button buyFullButton = findViewById(R.id.buyFullButton);

        buyFullButton.setOnClickListener(v -> openBirthdayActivity(v));


        // For languages whose code contains "ar", only the year is shown in Arabic-Indic digits.
        if (Locale.getDefault().getLanguage().contains("ar")) {
            titleview.setText(hijriMonthNames[displayedMonth.getMonthOfYear() - 1] + " "
                    + toArabicDigits(displayedMonth.getYear()));
        } else {
            titleview.setText(hijriMonthNames[displayedMonth.getMonthOfYear() - 1] + " "
                    + displayedMonth.getYear());
        }

        Typeface titleFont = Typeface.createFromAsset(getAssets(),
                "1.TTF");
        titleview.setTypeface(titleFont);

        ImageView previous = findViewById(R.id.previous);
        previous.setOnClickListener(v -> showPreviousMonth(titleview, v));

        ImageView next = findViewById(R.id.next);
        next.setOnClickListener(v -> showNextMonth(titleview, v));


    }


}

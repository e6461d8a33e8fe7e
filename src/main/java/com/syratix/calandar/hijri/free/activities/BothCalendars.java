/*
 * Shows the current month twice, once in the Hijri calendar and once in the Gregorian one, each in
 * its own grid with a localized title, and runs the ad and remove-ads purchase logic around them.
 * onCreate reads the "paid" flag from the "state" preferences. When it is false, onCreate loads an
 * interstitial and connects billing; otherwise it hides the banner and the purchase button.
 * Billing runs in this order: connect, query the product, wire the button, launch the flow, then
 * acknowledge in the purchases listener, which stores paid=true and restarts the activity. The
 * interstitial is shown on leaving, by back press or by the Hijri button, only while paid is
 * false.
 */
package com.syratix.calandar.hijri.free.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.syratix.calandar.hijri.R;

import calendar.view.GorgMainCalendarAdapter;
import calendar.view.MainCalendarAdapter;

import org.joda.time.DateTime;
import org.joda.time.chrono.IslamicChronology;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class BothCalendars extends AppCompatActivity {
    /**
     * Static target for the policy dialog's positive button; the which argument is ignored.
     */
    private static void dismissDialog(android.content.DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private AdView adView;

    /**
     * Holds the last loaded interstitial. It is set to null on a load failure and as soon as the
     * ad is shown, so showInterstitialAd does nothing until another load succeeds.
     */
    private InterstitialAd interstitialAd;
    /**
     * Guards the banner request so it is made at most once, whichever interstitial callback
     * arrives first.
     */
    private boolean adLoaded=false;
    /**
     * Host activity passed to launchBillingFlow from inside the anonymous listener.
     */
    Activity activity = this;
    BillingClient billingClient;
    Button removeAdsButton;
    /**
     * Cached copy of the "paid" preference, refreshed in onCreate and openHijriCalendar;
     * onBackPressed reads the preference directly instead.
     */
    boolean paid;

    /**
     * Raw list of day strings. onCreate replaces it with a new empty list twice; dayRefresher
     * reads the field when it runs, so it works on whichever list is current then.
     */
    public ArrayList days;
    GridView hijriGridView, gorgianGridView;
    Button hijriButton;
    public GorgMainCalendarAdapter gorgianAdapter;
    public Calendar today;
    public Handler handler;
    RelativeLayout hijriLayout, gorgianLayout;
    /**
     * First holds today's Gregorian date, from which hijriSelectedDate is derived; it is then
     * rebuilt and used for the Gregorian grid and title.
     */
    DateTime calendarModel;
    DateTime hijriSelectedDate;
    public MainCalendarAdapter hijriAdapter;

    // Marks a random set of days and hands them to the Hijri adapter
    public Runnable dayRefresher = new Runnable() {
        public void run() {
            // Clearing first makes each run replace the previous selection rather than add to it.
            BothCalendars.this.days.clear();
            for (int i = 0; i < 31; i++) {
                // nextInt(10) > 6 holds only for 7, 8 or 9, so each of the days 0 to 30 is kept
                // with a 3-in-10 chance, about 9 days on average; a new Random is built for every
                // day.
                if (new Random().nextInt(10) > 6) {
                    BothCalendars.this.days.add(Integer.toString(i));
                }
            }
            // Only the Hijri adapter receives this list; nothing here passes it to the Gregorian
            // adapter.
            BothCalendars.this.hijriAdapter.setItems(BothCalendars.this.days);
            BothCalendars.this.hijriAdapter.notifyDataSetChanged();
        }
    };


    /**
     * Tag for the ad and billing log lines.
     */
    String logTag = "AdmobAds";


    /**
     * Starts the billing connection. On an OK setup it chains to queryRemoveAdsProduct; on
     * disconnect it calls itself again at once, with no delay between attempts.
     */
    private void connectBilling() {
        billingClient.startConnection(new BillingClientStateListener() {
                             @Override
                             public void onBillingSetupFinished(BillingResult billingResult) {
                                 // 0: OK
                                 if (billingResult.getResponseCode() == 0) {
                                     // the billing client is ready, so the product can be queried
                                     queryRemoveAdsProduct();

                                 }
                             }

                             @Override
                             public void onBillingServiceDisconnected() {
                                 // Reconnect after the billing service disconnects
                                 connectBilling();
                             }

                     }

        );
    }

    /**
     * Asks for the details of the single one-time ("inapp") product. The remove-ads button gets
     * its click listener in this class only after those details arrive.
     */
    private void queryRemoveAdsProduct() {
        // Establish a list of skus we want to query details
        List<String> skuList = new ArrayList<>();
        skuList.add("remove_ads_hijrical");

        SkuDetailsParams queryParams = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType("inapp")
                .build();

        billingClient.querySkuDetailsAsync(queryParams, new SkuDetailsResponseListener() {
                    private void launchBillingFlow(SkuDetails skuDetails, View view) {
                        // Launch the purchase flow for the queried product
                        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .build());

                    }

                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List skuDetailsList) {
                        // 0: OK
                        if (billingResult.getResponseCode() == 0) {
                            //the call was a success
                            if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                                // Only the first result is used, since the query names a single
                                // product id.
                                SkuDetails skuDetails = (SkuDetails) skuDetailsList.get(0);
                                // Each successful query replaces the listener, so the button
                                // always launches the flow with the latest details.
                                removeAdsButton.setOnClickListener(v -> launchBillingFlow(skuDetails, v));
                            }


                        }

                    }

                }


        );


    }


    /**
     * Opens the Hijri calendar screen with CLEAR_TOP, which drops any activities above an existing
     * instance of it. It then shows the interstitial if the user has not paid. paid is re-read
     * here, so a purchase stored since onCreate is seen.
     */
    private void openHijriCalendar(View v) {
        startActivity(new Intent(this, MainActivity_Main.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        SharedPreferences userState = this.getSharedPreferences("state", Context.MODE_PRIVATE);
        paid = userState.getBoolean("paid", false);
        if (!paid) {
            showInterstitialAd();

        }

    }


    /**
     * Called at most once per activity, through the adLoaded guard in the interstitial callbacks.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Does nothing when no interstitial is held, for example before loading finishes or after the
     * last one was shown.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }

    }

    /**
     * Turns an int into a string with each ASCII digit swapped for its Arabic-Indic counterpart,
     * so 1445 becomes "١٤٤٥". The new digits never match a later pattern, so the order of the
     * replacements does not matter; a minus sign is left as it is.
     */
    public String toArabicDigits(int num) {

        String arabicDigits = num + "";
        arabicDigits = arabicDigits.replaceAll("1", "١");
        arabicDigits = arabicDigits.replaceAll("2", "٢");
        arabicDigits = arabicDigits.replaceAll("3", "٣");
        arabicDigits = arabicDigits.replaceAll("4", "٤");
        arabicDigits = arabicDigits.replaceAll("5", "٥");
        arabicDigits = arabicDigits.replaceAll("6", "٦");
        arabicDigits = arabicDigits.replaceAll("7", "٧");
        arabicDigits = arabicDigits.replaceAll("8", "٨");
        arabicDigits = arabicDigits.replaceAll("9", "٩");
        arabicDigits = arabicDigits.replaceAll("0", "٠");
        return arabicDigits;
    }

    /**
     * Requests an interstitial for the ad unit id in swap_inter_ad. Either callback may trigger
     * the single banner load, so the banner is also requested when the interstitial fails, unless
     * the failure code is 2.
     */
    public void loadInterstitialAd() {
        AdRequest interstitialAdReq = new AdRequest.Builder()
                .build();

        InterstitialAd.load(this, getString(R.string.swap_inter_ad),
                interstitialAdReq, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(logTag, loadAdError.getMessage());
                        interstitialAd = null;
                        // A failure with code 2 skips the banner; any other code requests it if
                        // adView exists and no request was made yet.
                        if (loadAdError.getCode() != 2) {
                            if (adView != null && !adLoaded) {
                                loadBannerAd();
                                adLoaded = true;
                            }
                        }

                    }


                    @Override
                    public void onAdLoaded(InterstitialAd o) {
                        handleAdLoaded(o);
                    }

                    // Stores the ad for showInterstitialAd and triggers the banner load if the
                    // failure path has not already done so.
                    public void handleAdLoaded(InterstitialAd ad) {
                        BothCalendars.this.interstitialAd = ad;
                        if (!adLoaded) {
                            loadBannerAd();
                            adLoaded = true;
                        }

                        Log.i(logTag, "onAdLoaded");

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
                                // Clearing the field when the ad shows means each loaded ad is
                                // shown at most once; nothing in this class loads another after
                                // onCreate.
                                interstitialAd = null;

                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });

                    }

                });
    }

    /**
     * Shows the interstitial for unpaid users and then lets the default handling finish the
     * activity.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences userState = this.getSharedPreferences("state", Context.MODE_PRIVATE);
        if (!userState.getBoolean("paid", false)) {
            showInterstitialAd();

        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.both_cals);
        adView = findViewById(R.id.adView);
        removeAdsButton = findViewById(R.id.removeAdsBtdId);
        // The purchases listener gets the results of the flow launched from the button. Code 7 is
        // ignored; with code 0, each purchase in state 1 is acknowledged, and the paid flag is
        // stored only inside the acknowledgement callback.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener((billingResult, purchases) -> {
            // 7: user cancelled
            if (billingResult.getResponseCode() == 7) {

                //do not show any toast


            } else if (billingResult.getResponseCode() == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    // 1: purchased
                    if (purchase.getPurchaseState() == 1) {
                        //Purchase Successfully Completed
                        removeAdsButton.setText(getString(R.string.purchasing));

                        //Purchase Acknowledgement for Non-Consumable (Required)
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();

                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                // The callback's response code is not checked, so paid is stored
                                // whenever this callback runs.
                                Log.d(logTag, "Purchase Acknowledged");
                                //do after successfully removen ads
                                SharedPreferences userState = getSharedPreferences("state", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor=userState.edit();
                                editor.putBoolean("paid", true);

                                editor.apply();
                                removeAdsButton.setVisibility(View.GONE);

                                // Restarting makes the new onCreate read paid=true and hide the
                                // banner and the button; finishing the old instance keeps it off
                                // the back stack.
                                Intent intent = new Intent(BothCalendars.this, BothCalendars.class);
                                startActivity(intent);
                                BothCalendars.this.finish();

                            }

                        });


                    }
                }
            }

        }).build();

        hijriLayout = findViewById(R.id.hijriLayout);
        gorgianLayout = findViewById(R.id.gorgLayout);
        hijriGridView = findViewById(R.id.gridview);
        gorgianGridView = findViewById(R.id.gorg_gridview);
        hijriButton = findViewById(R.id.hijTxt);
        hijriButton.setOnClickListener(v -> openHijriCalendar(v));
        SharedPreferences userState = this.getSharedPreferences("state", Context.MODE_PRIVATE);
        paid = userState.getBoolean("paid", false);
        // Ads and billing are set up only for unpaid users, so for paid users the purchase button
        // is never wired.
        if (!paid) {
            //initialize ads


            loadInterstitialAd();

            connectBilling();

        } else {
            adView.setVisibility(View.GONE);
            removeAdsButton.setVisibility(View.GONE);

        }


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        Calendar calendar = Calendar.getInstance();
        String[] hijriMonthNames = getResources().getStringArray(R.array.month_names);

        // Calendar.MONTH is 0-based while Joda months start at 1, so March (2) becomes 3. The time
        // is fixed at 12:00 rather than midnight, which Joda can reject where a daylight-saving
        // gap starts at midnight.
        calendarModel = new DateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), 12, 0, 0, 0);
        // The same instant seen in the Islamic chronology, giving today's Hijri year, month and
        // day.
        hijriSelectedDate = calendarModel.withChronology(IslamicChronology.getInstance());

        today = Calendar.getInstance();
        hijriAdapter = new MainCalendarAdapter(this, hijriSelectedDate);
        GridView gridView = findViewById(R.id.gridview);
        gridView.setAdapter(hijriAdapter);
        days = new ArrayList();
        TextView sun = findViewById(R.id.sun);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "2.TTF");
        sun.setTypeface(myTypeface);
        TextView mon = findViewById(R.id.mon);
        mon.setTypeface(myTypeface);
        TextView tue = findViewById(R.id.tue);
        tue.setTypeface(myTypeface);
        TextView wed = findViewById(R.id.wed);
        wed.setTypeface(myTypeface);

        TextView thu = findViewById(R.id.thu);
        thu.setTypeface(myTypeface);

        TextView fri = findViewById(R.id.fri);
        fri.setTypeface(myTypeface);
        TextView sat = findViewById(R.id.sat);
        sat.setTypeface(myTypeface);
        // The runnable is posted here and again further down. Both posts run only after onCreate
        // returns, so both see the list assigned last.
        handler = new Handler();
        handler.post(dayRefresher);
        TextView title = findViewById(R.id.title);
        if (Locale.getDefault().getLanguage().contains("ar")) {
            // getMonthOfYear() is taken as 1-based and getYear() as the value shown after the month name;
            // index getMonthOfYear()-1 must fall within month_names, or this throws.
            title.setText(hijriMonthNames[hijriSelectedDate.getMonthOfYear() - 1] + " " + toArabicDigits(hijriSelectedDate.getYear()));
        } else {
            title.setText(hijriMonthNames[hijriSelectedDate.getMonthOfYear() - 1] + " " + (hijriSelectedDate.getYear()));

        }

        Typeface titleTypeface = Typeface.createFromAsset(getAssets(), "1.TTF");
        title.setTypeface(titleTypeface);


        Calendar gorgCalendar = Calendar.getInstance();
        String[] gorgMonthNames = getResources().getStringArray(R.array.month_names_gorg);

        // Rebuilt from a fresh Calendar reading. hijriSelectedDate was already derived, so this
        // affects only the Gregorian grid and title.
        calendarModel = new DateTime(gorgCalendar.get(Calendar.YEAR), gorgCalendar.get(Calendar.MONTH) + 1, gorgCalendar.get(Calendar.DATE), 12, 0, 0, 0);


        today = Calendar.getInstance();
        gorgianAdapter = new GorgMainCalendarAdapter(this, calendarModel);
        gorgianGridView.setAdapter(gorgianAdapter);
        days = new ArrayList();
        TextView gorgSun = findViewById(R.id.gorg_sun);
        Typeface gorgTypeface = Typeface.createFromAsset(getAssets(), "2.TTF");
        gorgSun.setTypeface(gorgTypeface);
        TextView gorgMon = findViewById(R.id.gorg_mon);
        gorgMon.setTypeface(gorgTypeface);
        TextView gorgTue = findViewById(R.id.gorg_tue);
        gorgTue.setTypeface(gorgTypeface);
        TextView gorgWed = findViewById(R.id.gorg_wed);
        gorgWed.setTypeface(gorgTypeface);

        TextView gorgThu = findViewById(R.id.gorg_thu);
        gorgThu.setTypeface(gorgTypeface);

        TextView gorgFri = findViewById(R.id.gorg_fri);
        gorgFri.setTypeface(gorgTypeface);
        TextView gorgSat = findViewById(R.id.gorg_sat);
        gorgSat.setTypeface(gorgTypeface);
        handler = new Handler();
        handler.post(dayRefresher);
        TextView gorgianTitle = findViewById(R.id.gorg_title);
        if (Locale.getDefault().getLanguage().contains("ar")) {
            // Same title layout as the Hijri one, using the Gregorian month names and the ISO
            // month number.
            gorgianTitle.setText(gorgMonthNames[calendarModel.getMonthOfYear() - 1] + " " + toArabicDigits(calendarModel.getYear()));
        } else {
            gorgianTitle.setText(gorgMonthNames[calendarModel.getMonthOfYear() - 1] + " " + (calendarModel.getYear()));

        }
        Typeface gorgTitleTypeface = Typeface.createFromAsset(getAssets(), "1.TTF");
        gorgianTitle.setTypeface(gorgTitleTypeface);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The policy item opens an info dialog with one button that dismisses it; other items go
        // to the default handler.
        if (id == R.id.action_remove_pp) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.p_policyy))
                    .setMessage(getString(R.string.p_policyy_content))


                    .setPositiveButton(android.R.string.yes, (dialog, which) -> dismissDialog(dialog, which))
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show();

            return true;
        }


        return super.onOptionsItemSelected(item);
    }


}

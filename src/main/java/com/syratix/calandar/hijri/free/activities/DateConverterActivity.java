package com.syratix.calandar.hijri.free.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.syratix.calandar.hijri.R;

import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.chrono.IslamicChronology;

public class DateConverterActivity extends androidx.appcompat.app.AppCompatActivity {


    DateTime hijriDate;
    Button confirmButton;
    boolean isPaid;
    private DatePicker datePicker;
    private String selectedDateText;
    private InterstitialAd interstitialAd;


    private void showInterstitialAd() {

        if (interstitialAd != null) {

            interstitialAd.show(DateConverterActivity.this);

        } else {
            Toast.makeText(this, "Ad did not load", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the chosen date in Hijri form in a dialog. Any exception is only printed, so a failure
     * shows no dialog.
     */
    public void showConvertedDate() {
        try {
            int mYear = hijriDate.getYear();
            // This value is used as a 1-based index into month_names.
            int mMonth = hijriDate.getMonthOfYear(); //Returns a value from 1 to 12
            int mDay = hijriDate.getDayOfMonth();
            int daysOfWeekNumber = hijriDate.getDayOfWeek();
            Log.d("datevalues", mYear + "" + mMonth + "" + mDay);

            String dayOfWeek = null;

            // The day-of-week value runs from 1 for Monday to 7 for Sunday. Any other value leaves
            // dayOfWeek null, and the text then shows "null".
            switch (daysOfWeekNumber) {
                case 1:
                    dayOfWeek = getString(R.string.mondayfull);
                    break;
                case 2:
                    dayOfWeek = getString(R.string.tusdayfull);
                    break;
                case 3:
                    dayOfWeek = getString(R.string.wednisdayfull);
                    break;
                case 4:
                    dayOfWeek = getString(R.string.thursdayfull);
                    break;
                case 5:
                    dayOfWeek = getString(R.string.fridayfull);
                    break;
                case 6:
                    dayOfWeek = getString(R.string.saterdayfull);
                    break;
                case 7:
                    dayOfWeek = getString(R.string.sundayfull);
                    break;
            }

            final DateTime now = new DateTime();
            final DateTime hijriNow = now.withChronology(IslamicChronology.getInstance());

            // Only the Hijri period between the chosen date and today is logged.
            Period hijriAge = new Period(hijriDate, hijriNow, PeriodType.yearMonthDay());

            Log.d("islamicage", hijriAge.getYears() + " " + getString(R.string.hijriyear) + " ," + hijriAge.getMonths() + " " + getString(R.string.months) + " ,"
                    + hijriAge.getDays() + " " + getString(R.string.days));


            final String[] months = getResources().getStringArray(R.array.month_names);

            if (Locale.getDefault().getLanguage().contains("ar")) {
                // In Arabic the day and year use Arabic-Indic digits, but the month number in
                // brackets stays in Western digits.
                selectedDateText = dayOfWeek + " , " + toArabicDigits(mDay) + " " + months[mMonth - 1] + "(" + mMonth + ") , " + toArabicDigits(mYear);
            } else {

                selectedDateText = dayOfWeek + " , " + mDay + " " + months[mMonth - 1] + " , " + mYear + " " + getString(R.string.hijri);

            }

            androidx.appcompat.app.AlertDialog.Builder builder;
            // On Lollipop and later the builder uses the platform Material alert dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new androidx.appcompat.app.AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            }
            builder.setTitle(getString(R.string.hijriConvert))
                    .setMessage(selectedDateText)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(DateConverterActivity.this, MainActivity_Main.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            DateConverterActivity.this.startActivity(intent);

                            // The paid flag is re-read when the dialog is confirmed, so a purchase
                            // made after onCreate stops the ad.
                            SharedPreferences prefs = getSharedPreferences("state", MODE_PRIVATE);
                            isPaid = prefs.getBoolean("paid", false);

                            if (!isPaid) {

                                showInterstitialAd();
                            }
                        }
                    })


                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show();


        } catch (Exception e) {
            e.printStackTrace();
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
     * This activity has no banner; on a failed load the reference is only cleared, so
     * showInterstitialAd shows the toast.
     */
    public void loadInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.converter_inter_ad), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                Log.i("AdmobAds", loadAdError.getMessage());
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;

                Log.i("AdmobAds", "onAdLoaded");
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
                });


            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.calendar_convert);




        SharedPreferences prefs = getSharedPreferences("state", MODE_PRIVATE);
        isPaid = prefs.getBoolean("paid", false);


        if (!isPaid) {
            loadInterstitialAd();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        datePicker = findViewById(R.id.datePicker);

        // Setting the maximum date to now keeps future dates from being picked.
        datePicker.setMaxDate(new Date().getTime());

        confirmButton = findViewById(R.id.button2);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // DatePicker months run from 0, so 1 is added before building the Joda date.
                    // The date is built at the start of the day in the default time zone (midnight,
                    // or the first hour that exists where the clocks go forward at midnight).
                    DateTime pickedDate = new LocalDate(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()).toDateTimeAtStartOfDay();

                    // The chosen date is changed to Hijri; it must be set before showConvertedDate
                    // runs.
                    hijriDate = pickedDate.withChronology(IslamicChronology.getInstance());

                    showConvertedDate();


                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }
}

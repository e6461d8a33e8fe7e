/*
 * Shows one Gregorian month in a grid under a localized month-and-year title, with previous and
 * next buttons that rebuild the grid for the adjacent month. currentDate holds the month on
 * display and is the only state the navigation handlers change; each move builds a new adapter and
 * rewrites the title. A banner ad is loaded unless the "paid" preference is true, and another
 * button opens the Hijri birthday screen.
 */
package com.syratix.calandar.hijri.free.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syratix.calandar.hijri.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import org.joda.time.DateTime;

import calendar.DigitFormatter;
import calendar.view.GorgCalendarAdapter;

public class CalendarViewGorgian extends AppCompatActivity {
    /**
     * Read once from the "state" preferences in onCreate.
     */
    boolean paid;
    public GorgCalendarAdapter adapter;
    private AdView adView;
    public Calendar today;
    public ArrayList days;
    public Handler handler;
    private GridView gridView;
    /**
     * Date of the month on display, at 12:00. It starts at today and moves one month per
     * navigation tap.
     */
    DateTime currentDate;
    // Marks a random set of days and hands them to the adapter
    public Runnable dayRefresher = new Runnable() {
        public void run() {
            days.clear();
            for (int i = 0; i < 31; i++) {
                // Values 7 to 9 of nextInt(10) keep the day, a 3-in-10 chance for each of the days
                // 0 to 30, as in BothCalendars.
                if (new Random().nextInt(10) > 6) {
                    days.add(Integer.toString(i));
                }
            }
            // The runnable is posted only from onCreate, so adapters built later by month changes
            // never receive this list.
            adapter.setItems(days);
            adapter.notifyDataSetChanged();
        }
    };

    private void openBirthdayActivity(View view) {
        startActivity(new Intent(this, YourHijriBirthDay.class));
    }

    /**
     * Steps back one month, so January of one year becomes December of the year before and the
     * title year drops by one. When the day does not exist in the target month, Joda clamps it to
     * that month's last day; for example, day 31 stepping back from March lands on day 28 or 29.
     */
    private void showPreviousMonth(TextView title, View view) {
        String[] gorgMonthNames = getResources().getStringArray(R.array.month_names_gorg);
        // minusMonths(1) is called twice, once for the adapter and once for currentDate; both give
        // the same month, as minusMonths does not change currentDate.
        adapter = new GorgCalendarAdapter(this, currentDate.minusMonths(1));
        currentDate = currentDate.minusMonths(1);
        gridView.setAdapter(adapter);
        // As in onCreate, the year takes Arabic-Indic digits when the language is Arabic.
        title.setText(gorgMonthNames[currentDate.getMonthOfYear() - 1] + " " + DigitFormatter.format(this, "" + currentDate.getYear()));
    }

    /**
     * Mirror of showPreviousMonth: December rolls into January of the next year, and the day is
     * clamped the same way.
     */
    private void showNextMonth(TextView title, View view) {
        String[] gorgMonthNames = getResources().getStringArray(R.array.month_names_gorg);
        // Moving forward works the same way as moving back, but with plusMonths(1) in place of
        // minusMonths(1).
        adapter = new GorgCalendarAdapter(this, currentDate.plusMonths(1));
        currentDate = currentDate.plusMonths(1);
        gridView.setAdapter(adapter);
        title.setText(gorgMonthNames[currentDate.getMonthOfYear() - 1] + " " + DigitFormatter.format(this, "" + currentDate.getYear()));
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Same conversion as in BothCalendars; here it is used only for the first title, while
     * navigation formats the year through DigitFormatter.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_gorg);
        adView = findViewById(R.id.adView);
        SharedPreferences userState = this.getSharedPreferences("state", Context.MODE_PRIVATE);
        paid = userState.getBoolean("paid", false);
        // Unpaid users get a banner request; for paid users the ad view is hidden.
        if (!paid) {
            loadBannerAd();

        } else {
            adView.setVisibility(View.GONE);

        }


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.gergoianStr);
        setSupportActionBar(toolbar);

        Calendar calendar = Calendar.getInstance();
        String[] gorgMonthNames = getResources().getStringArray(R.array.month_names_gorg);

        // Adding one to the 0-based Calendar.MONTH gives Joda's 1-based month; the 12:00 time
        // keeps the date away from midnight.
        currentDate = new DateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), 12, 0, 0, 0);
        today = Calendar.getInstance();
        adapter = new GorgCalendarAdapter(this, currentDate);
        gridView = findViewById(R.id.gorg_gridview);
        gridView.setAdapter(adapter);
        days = new ArrayList();
        TextView sun = findViewById(R.id.gorg_sun);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "2.TTF");
        sun.setTypeface(myTypeface);
        TextView mon = findViewById(R.id.gorg_mon);
        mon.setTypeface(myTypeface);
        TextView tue = findViewById(R.id.gorg_tue);
        tue.setTypeface(myTypeface);
        TextView wed = findViewById(R.id.gorg_wed);
        wed.setTypeface(myTypeface);

        TextView thu = findViewById(R.id.gorg_thu);
        thu.setTypeface(myTypeface);

        TextView fri = findViewById(R.id.gorg_fri);
        fri.setTypeface(myTypeface);
        TextView sat = findViewById(R.id.gorg_sat);
        sat.setTypeface(myTypeface);
        handler = new Handler();
        // Posted once, so the random day list reaches only this first adapter.
        handler.post(dayRefresher);
        TextView title = findViewById(R.id.gorg_title);
        Button birthdayBtn = findViewById(R.id.buyFullButton2);
        birthdayBtn.setOnClickListener(v -> openBirthdayActivity(v));
        if (Locale.getDefault().getLanguage().contains("ar")) {
            title.setText(gorgMonthNames[currentDate.getMonthOfYear() - 1] + " " + toArabicDigits(currentDate.getYear()));
        } else {
            title.setText(gorgMonthNames[currentDate.getMonthOfYear() - 1] + " " + (currentDate.getYear()));

        }

        Typeface titleTypeface = Typeface.createFromAsset(getAssets(), "1.TTF");
        title.setTypeface(titleTypeface);

        // Both navigation listeners capture the same title view, so each tap rewrites the one
        // header.
        findViewById(R.id.gorg_previous).setOnClickListener(v -> showPreviousMonth(title, v));

        findViewById(R.id.gorg_next).setOnClickListener(v -> showNextMonth(title, v));


    }

}

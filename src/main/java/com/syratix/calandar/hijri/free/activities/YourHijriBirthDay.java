/*
 * Lets the user pick a Gregorian birth date no later than today, converts it to the Islamic
 * chronology and shows their Hijri age and Hijri birth date in a dialog. Control runs from the
 * convert button through onConvertClick, which stores the converted date in a field, to
 * showBirthDayResult, which reads that field and builds locale-dependent text. Confirming the
 * dialog leads to onDialogYes, which returns to MainActivity_Main and, for users whose "paid" flag
 * is false, shows the interstitial preloaded in onCreate. The interstitialAd field is shared
 * between the load callbacks and showInterstitialAd.
 */
package com.syratix.calandar.hijri.free.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syratix.calandar.hijri.R;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Date;
import java.util.Locale;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.PeriodType;

import org.joda.time.chrono.IslamicChronology;

@SuppressWarnings("deprecation")
public class YourHijriBirthDay extends AppCompatActivity
{

	private DatePicker datePicker;
	Button convertButton;

	private InterstitialAd interstitialAd;

	/**
	 * Written by onConvertClick just before showBirthDayResult reads it; if it is still null, the
	 * NullPointerException is caught and printed there and no dialog appears.
	 */
	DateTime hijriBirthDate;
	LocalDate gregorianDate;

	/**
	 * Read from the "state" preferences in both onCreate and onDialogYes, so a change made in
	 * between is picked up before an ad is shown.
	 */
	boolean paid;

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above MainActivity_Main when it is
	 * already in the task, this one included; the ad is shown afterwards only for unpaid users.
	 */
	private void onDialogYes(DialogInterface dialog, int which) {
		startActivity(
				new Intent(YourHijriBirthDay.this, MainActivity_Main.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		SharedPreferences s = getSharedPreferences("state", 0);
		paid = s.getBoolean("paid", false);
		if (!paid) {
			showInterstitialAd();
		}
	}
	/**
	 * Any exception from the date conversion is printed and no dialog is shown.
	 */
	private void onConvertClick(View v)
	{
		try
		{
			int year = datePicker.getYear();
			// DatePicker months are zero-based while Joda months are one-based, so March arrives
			// as 2 and becomes 3.
			int month = datePicker.getMonth() + 1;
			int day = datePicker.getDayOfMonth();

			// birth date converted to the Hijri chronology
			hijriBirthDate = new LocalDate(year, month, day).toDateTimeAtStartOfDay()
					.withChronology(IslamicChronology.getInstance());
			// withChronology above keeps the same instant and only changes how its fields are
			// reported, so the Islamic fields describe the same start of day.
			gregorianDate = new LocalDate(year, month, day);
			showBirthDayResult();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * interstitialAd is non-null only after a successful load and before it has been shown;
	 * otherwise a toast is shown instead.
	 */
	private void showInterstitialAd()
	{
		if(interstitialAd != null)
		{
			interstitialAd.show(this);

		}
		else
		{

			Toast.makeText(this, "Ad did not load", Toast.LENGTH_SHORT).show();
		}
	}

	
	public void showBirthDayResult()
	{
		try
		{
			
			int year = hijriBirthDate.getYear();
			int month = hijriBirthDate.getMonthOfYear();
			int day = hijriBirthDate.getDayOfMonth();
			// Joda numbers weekdays 1 for Monday through 7 for Sunday, which is the mapping the
			// switch below follows.
			int dow =hijriBirthDate.getDayOfWeek();
			Log.d("datevalues",year+""+month+""+day);
			String dayofweek=null;
			switch (dow)
			{
			
			case 1:
				dayofweek= getString(R.string.mondayfull);
				break;
			case 2:
				dayofweek= getString(R.string.tusdayfull);
				break;
			case 3:
				dayofweek= getString(R.string.wednisdayfull);
				break;
			case 4:
				dayofweek= getString(R.string.thursdayfull);
				break;
			case 5:
				dayofweek= getString(R.string.fridayfull);
				break;
			case 6:
				dayofweek= getString(R.string.saterdayfull);
				break;
			case 7 :
				dayofweek= getString(R.string.sundayfull);
				break;
			}
			// The current instant is put in the same Islamic chronology so the Period below counts
			// Hijri years, months and days.
			DateTime today = new DateTime()
					.withChronology(IslamicChronology.getInstance());
			// PeriodType.yearMonthDay leaves out weeks, so remaining days stay in getDays instead
			// of being folded into weeks.
			Period hijriAge =
					new Period(hijriBirthDate, today, PeriodType.yearMonthDay() );
			String hijriAgeText =
					(""+ hijriAge.getYears()+ " " + this.getString(R.string.hijriyear)+" ," + hijriAge.getMonths() +" " + this.getString(R.string.months)+" ," + hijriAge.getDays() +" " + this.getString(R.string.days));
			Log.d("islamicage",hijriAgeText);

			String result;
			// Indexed with month-1, so the array needs at least twelve entries for Islamic months
			// 1 to 12.
			String[] monthNames = getResources().getStringArray(R.array.month_names);
			String language = Locale.getDefault().getLanguage();
			// Any language code containing "ar" gets the compact form with Arabic-Indic day and
			// year and the month number in brackets; all other languages get headed sections.
			if (language.contains("ar")) {
				result = hijriAgeText + "\n" + (""+dayofweek+" , "+toArabicNumerals(day) +" "+monthNames[month-1] +"("+month+")"
						+" , "+toArabicNumerals(year));
			}
			else {
				String islamicAge = "\n\n" + this.getString(R.string.yourhijriage)
						+"\n"+ hijriAgeText;
				String islamicBrtday = "\n\n" + this.getString(R.string.yourhijriBrtday)
						+"\n"+  (""+dayofweek+" , "+day +" "+monthNames[month-1] +" , "
								+year+" "+ this.getString(R.string.hijri));

				result = islamicAge+"\n"+islamicBrtday;
			}
				// The positive button is the only route to onDialogYes and so to the ad.
				new AlertDialog.Builder(YourHijriBirthDay.this)
						.setTitle(this.getString(R.string.hijriBrtday))
						.setMessage(result)
						.setPositiveButton(android.R.string.yes, (dialog, which) -> onDialogYes(dialog, which))
						.setIcon(android.R.drawable.ic_dialog_info)
						.show();
		}

		catch ( Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Each ASCII digit is swapped for its Arabic-Indic digit, so 1445 becomes ١٤٤٥; the order of
	 * replacements does not matter because none of them inserts an ASCII digit, and a minus sign
	 * is left unchanged.
	 */
	public String toArabicNumerals(int number)
	{
		return (""+number).replaceAll("1", "١").replaceAll("2", "٢").replaceAll("3", "٣").replaceAll("4", "٤").replaceAll("5", "٥").replaceAll("6", "٦").replaceAll("7", "٧").replaceAll("8", "٨").replaceAll("9", "٩").replaceAll("0", "٠");
	}

	/**
	 * Loading is asynchronous; the ad reaches interstitialAd only through onAdLoaded, so
	 * showInterstitialAd called earlier shows the toast.
	 */
	public void loadInterstitialAd()
	{
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(
    		this, 
			getString(R.string.birthday_inter_ad), 
			adRequest,
           	new InterstitialAdLoadCallback() {

               		@Override
              		public void onAdLoaded(@NonNull InterstitialAd ad) {

                   		interstitialAd = ad;
                   		Log.i("AdmobAds", "onAdLoaded");

                   		// The callback is set on each newly loaded ad; onAdShowedFullScreenContent
                   		// clears the field, so a second show finds no ad.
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

               		@Override
                	public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    	// Handle the error
                    	Log.i("AdmobAds", loadAdError.getMessage());
				   		// Clearing the field on failure makes showInterstitialAd fall back to the
				   		// toast.
				   		interstitialAd = null;
                	}
								});
									
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_birthday);
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences s = getSharedPreferences("state",0);
		paid = s.getBoolean("paid",false);
		if(!paid){
		loadInterstitialAd();
		}
		Toolbar toolbar = findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		datePicker = findViewById(R.id.datePicker);
		// Limiting the picker to today keeps the birth date from being after the current date used
		// in the age Period.
		datePicker.setMaxDate(new Date().getTime());
		convertButton = findViewById(R.id.button2);
		convertButton.setOnClickListener(this::onConvertClick);
	}
}

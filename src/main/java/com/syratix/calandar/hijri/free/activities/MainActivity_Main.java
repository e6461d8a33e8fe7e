/*
 * Serves as the home screen: a grid of buttons and images that open the calendar, converter,
 * birthday, events and moon screens, plus a banner ad, a consent link and a remove-ads purchase. A
 * boolean "paid" in the "state" preferences splits the flow: when set, onCreate and initializeAds
 * hide the purchase button and consent link, and no consent, ad or billing work is started. When
 * it is not set, onCreate asks the User Messaging Platform for consent status, and initializeAds
 * configures the Mobile Ads SDK and loads the banner once status is OBTAINED or NOT_REQUIRED. At
 * the same time the BillingClient connects, and setupRemoveAds wires the button to the purchase
 * flow. Results come back through onPurchasesUpdated and onPurchaseAcknowledged, which store the
 * flag and restart the activity so onCreate takes the paid branch.
 */
package com.syratix.calandar.hijri.free.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.syratix.calandar.hijri.R;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.RequestConfiguration;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.google.common.collect.ImmutableList;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MainActivity_Main extends AppCompatActivity {
    RelativeLayout hijriLayout, gorgLayout, bdLayout;
    ImageView bdImage;
    /**
     * Filled in onCreate, where each button is paired with an image and both members of a pair
     * start the same screen.
     */
    Button hijriButton, gregorianButton, birthdayButton, birthdayEventsButton, moonActivityButton, moonPhaseButton, bothButton, convertButton;
    ImageView moonImage, moonPhaseImage, eventsImage, bothImage, convertImage, hijriImage, gorgImage;
    TextView consentText;
    private AdView adView;
    /**
     * Cached copy of the "paid" preference, read in onCreate and again in initializeAds; true
     * means no banner, no consent request and no billing connection.
     */
    boolean paid;
    SharedPreferences prefs;
    Button removeAdsButton;
    /**
     * Built in onCreate with onPurchasesUpdated as its purchase listener; it must be connected by
     * startBillingConnection before setupRemoveAds can query it.
     */
    BillingClient billingClient;
    /**
     * Single-entry product list naming the one-time ("inapp") remove-ads product, passed to the
     * details query in setupRemoveAds.
     */
    ImmutableList removeAdsProduct = ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
            .setProductId("remove_ads_hijrical")
            .setProductType("inapp")
            .build());
    /**
     * Assigned only in the unpaid branch of onCreate; the callbacks that read it are reached only
     * after that assignment.
     */
    private ConsentInformation consentInformation;
    /**
     * Held so the anonymous billing listener can pass the activity to launchBillingFlow, where
     * this would mean the listener.
     */
    Activity activity = this;
    String policyUrl = "https://policy.example/2019/07/moon-location-finder.html";
    /**
     * Null until a load in showConsentForm succeeds, then replaced by each later load; the consent
     * link shows whichever form is stored here.
     */
    private ConsentForm consentForm;

    /**
     * Runs only after billing setup reports OK. It queries details for the remove-ads product and,
     * on success, attaches the click listener that starts the purchase, so until then this code
     * sets no listener on removeAdsButton.
     */
    private void setupRemoveAds() {
        ArrayList<String> productIDs = new ArrayList<>();
        productIDs.add("remove_ads_hijrical");
        QueryProductDetailsParams skuDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(removeAdsProduct)
                .build();
        billingClient.queryProductDetailsAsync(skuDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                // The query names a single product, so only the first returned entry is used; the
                // flow params are built once here and reused for every click. A non-OK code or a
                // null list leaves the button without a listener.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                    // Found the product
                    ImmutableList productDetailsParamsList = ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetailsList.get(0)) // Use the first product details
                                    .build()
                    );
                    // Create the BillingFlowParams object
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();
                    // Launch the billing flow when the button is clicked
                    removeAdsButton.setOnClickListener(v -> {
                        // Launch the purchase flow for the remove ads product
                        launchBillingFlow(billingFlowParams, v);
                    });
                }
            }

            // The purchase outcome is not returned here; it arrives through the listener given to
            // the BillingClient builder, that is, onPurchasesUpdated.
            private void launchBillingFlow(BillingFlowParams billingFlowParams, View v) {
                // Start the billing flow
                billingClient.launchBillingFlow(activity, billingFlowParams);
            }
        });
    }

    /**
     * Called from the consent callbacks whenever the status allows ads, so it can run more than
     * once, for example on launch and again after the form is dismissed. Each call reapplies the
     * request configuration and, if unpaid, requests a new banner.
     */
    private void initializeAds() {
        Log.i("AdmobAds", "initializeAdmobSdkNow: Called");

        // The completion callback is empty, so the banner request below does not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // Test device ids
        List testDeviceIds = new ArrayList();
        testDeviceIds.add("8DF2DE15D35568C3B036E7A02C490033");
        testDeviceIds.add("70B9D89F1FBA17270B0C5E87C9C33B46");
        testDeviceIds.add("BE578F4552D3CAF6BC0D73943AFDF1C0");
        testDeviceIds.add("CA70A5C4C343AA181F0444C30890394C");
        testDeviceIds.add("113B48F14E61FECEB844E8471CEDAE7E");
        testDeviceIds.add("5C87A79A4BEF8C24ADADECFBCB4C60F5");
        testDeviceIds.add("3A130DAB7354E8B646E60B9C4A5BF4FC");
        testDeviceIds.add("21D9B9AAE46BCE35FC87A2D2F7AFDB87");
        testDeviceIds.add("399D3CB336AA2AA3BF464F32BEE00ABA");
        testDeviceIds.add("8F47E21A2CE2D7712C089CC6D9E42138");

        // Caps ad content at rating "G", passes 1 (the SDK's child-directed "true" tag) and
        // registers the listed hashed device ids to receive test ads.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setMaxAdContentRating("G").setTagForChildDirectedTreatment(1).setTestDeviceIds(testDeviceIds).build());

        prefs = getSharedPreferences("state", MODE_PRIVATE);

        // Rechecked here because the flag may have changed since onCreate read it; when set, the
        // banner is never requested.
        paid = prefs.getBoolean("paid", false);
        if (paid) {
            removeAdsButton.setVisibility(View.GONE);
            consentText.setVisibility(View.GONE);
        } else {
            loadBannerAd();

        }
    }

    /**
     * Positive action of the exit dialog from onBackPressed; finishing this activity leaves the
     * app's home screen.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Runs as the callback of acknowledgePurchase. It stores paid=true and restarts this activity,
     * so the new instance's onCreate takes the paid branch and starts no ads, consent or billing.
     */
    private void onPurchaseAcknowledged(BillingResult billingResult) {
        Log.d("TAG", "Purchase Acknowledged");
        // Save a flag and update UI to indicate that the user has purchased the product
        SharedPreferences prefs = getSharedPreferences("state", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("paid", true);
        editor.apply();
        removeAdsButton.setVisibility(View.GONE);
        // A new instance is started and this one is finished, so only one home screen stays on the
        // back stack.
        Intent intent = new Intent(this, MainActivity_Main.class);
        startActivity(intent);
        finish();
    }

    /**
     * Receives every purchase update from the BillingClient. ITEM_ALREADY_OWNED is treated as
     * already paid and restarts at once. OK with a list acknowledges each PURCHASED entry. Any
     * other code, such as a cancel, changes nothing. Example: OK with one PURCHASED purchase sets
     * the button text, acknowledges by token and ends in onPurchaseAcknowledged.
     */
    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // The user already owns the remove_ads product
            prefs = getSharedPreferences("state", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("paid", true);
            editor.apply();
            removeAdsButton.setVisibility(View.GONE);
            Intent intent = new Intent(this, MainActivity_Main.class);
            startActivity(intent);
            finish();
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            // Handle the result of the purchase flow
            for (Purchase purchase : purchases) {
                // Pending purchases are enabled in onCreate, so entries can arrive in a pending
                // state; only PURCHASED ones are acknowledged and unlock the paid flag.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Purchase is complete and confirmed, grant the user access or features
                    // Acknowledge the purchase using the BillingClient instance
                    removeAdsButton.setText(getString(R.string.purchasing));
                    AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

                    // The paid flag is written only inside this callback, after the acknowledge
                    // request returns.
                    billingClient.acknowledgePurchase(acknowledgeParams, billingResult1 -> onPurchaseAcknowledged(billingResult1));
                }
            }
        }
    }

    /**
     * The "from" extra "2" marks the request as coming from the moon-phase tiles; the
     * moon-location tiles send "1" to the same activity.
     */
    private void openMoonPhaseLocation(View v) {

        Intent i = new Intent(MainActivity_Main.this, GPSTrackerActivity.class);
        i.putExtra("from", "2");
        startActivity(i);
    }

    /**
     * Same target and extra as openMoonPhaseLocation, bound to the moon-phase image instead of its
     * button.
     */
    private void openMoonPhaseLocationFromImage(View v) {
        Intent i = new Intent(MainActivity_Main.this, GPSTrackerActivity.class);
        i.putExtra("from", "2");
        startActivity(i);
    }

    private void openHijriCalendar(View v) {
        Intent i = new Intent(MainActivity_Main.this, CalendarViewHijri.class);
        startActivity(i);
    }

    private void openGregorianCalendar(View v) {
        Intent i = new Intent(MainActivity_Main.this, CalendarViewGorgian.class);
        startActivity(i);
    }

    private void openHijriBirthday(View v) {
        Intent i = new Intent(MainActivity_Main.this, YourHijriBirthDay.class);
        startActivity(i);
    }

    private void openHijriBirthdayFromImage(View v) {
        Intent i = new Intent(MainActivity_Main.this, YourHijriBirthDay.class);
        startActivity(i);
    }

    private void openIslamicEvents(View v) {
        Intent i = new Intent(MainActivity_Main.this, IslamicEvents.class);
        startActivity(i);
    }

    private void openIslamicEventsFromImage(View v) {
        Intent i = new Intent(MainActivity_Main.this, IslamicEvents.class);
        startActivity(i);
    }

    private void openHijriCalendarFromImage(View v) {
        Intent i = new Intent(MainActivity_Main.this, CalendarViewHijri.class);
        startActivity(i);
    }

    private void openGregorianCalendarFromImage(View v) {
        Intent i = new Intent(MainActivity_Main.this, CalendarViewGorgian.class);
        startActivity(i);
    }

    private void openBothCalendars(View v) {
        Intent i = new Intent(MainActivity_Main.this, BothCalendars.class);
        startActivity(i);
    }

    private void openBothCalendarsFromImage(View v) {
        Intent i = new Intent(MainActivity_Main.this, BothCalendars.class);
        startActivity(i);
    }

    private void openDateConverter(View v) {
        Intent i = new Intent(MainActivity_Main.this, DateConverterActivity.class);
        startActivity(i);
    }

    private void openDateConverterFromImage(View v) {
        Intent i = new Intent(MainActivity_Main.this, DateConverterActivity.class);
        startActivity(i);
    }

    /**
     * Sends "from" = "1"; the moon-phase tiles send "2" to the same activity.
     */
    private void openMoonLocation(View v) {
        Intent i = new Intent(MainActivity_Main.this, GPSTrackerActivity.class);
        i.putExtra("from", "1");
        startActivity(i);
    }


    private void openMoonLocationFromImage(View v) {
        Intent i = new Intent(MainActivity_Main.this, GPSTrackerActivity.class);
        i.putExtra("from", "1");
        startActivity(i);
    }

    /**
     * Positive action of the privacy dialog in onOptionsItemSelected; static because it uses only
     * the dialog passed in.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Called only from initializeAds and only when unpaid; adView comes from the layout, so
     * onCreate must have found it first.
     */
    private void loadBannerAd() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * setupRemoveAds runs only on an OK setup; other codes leave the button unwired. On disconnect
     * this method is called again, which starts a fresh connection with a new listener.
     */
    private void startBillingConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    setupRemoveAds();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                startBillingConnection();
            }
        });
    }

    /**
     * Show a Google-rendered form if necessary.
     */
    public void showConsentForm() {
        // Each call loads a new form but shows it only while status is REQUIRED; when it is not
        // required, the form is just stored for the consent link.
        UserMessagingPlatform.loadConsentForm(
                MainActivity_Main.this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        // Stored before the status check, so the consent link can open the form
                        // even when showing it was not required.
                        MainActivity_Main.this.consentForm = consentForm;
                        if (MainActivity_Main.this.consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(MainActivity_Main.this, new ConsentForm.OnConsentFormDismissedListener() {
                                @Override
                                public void onConsentFormDismissed(FormError formError) {
                                    // Ads start only if the dismissal left the status at OBTAINED;
                                    // any other status leaves ads off.
                                    if (MainActivity_Main.this.consentInformation.getConsentStatus() ==
                                            ConsentInformation.ConsentStatus.OBTAINED) {
                                        // App can start requesting ads.
                                        initializeAds();
                                    }
                                    // Loads a fresh form after each dismissal so consentForm holds
                                    // an unused one; it is shown again only if status is still
                                    // REQUIRED.
                                    showConsentForm();
                                }
                            });
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Handle the error
                        Log.i("AdmobAds", "onConsentFormLoadFailure: " + formError.getMessage());
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The "No" button has a null listener, which still closes the dialog and leaves the
        // activity running.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.exitStr))
                .setPositiveButton(R.string.yes, (dialog, which) -> onExitConfirmed(dialog, which))
                .setNegativeButton(R.string.no, null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main);
        consentText = findViewById(R.id.consenttxt);
        adView = findViewById(R.id.adView);
        removeAdsButton = findViewById(R.id.removeAdsBtdId);
        // Built before the paid check because startBillingConnection below needs it.
        // enablePendingPurchases lets purchases arrive as pending, which onPurchasesUpdated skips.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()  // Enable pending purchases
                .setListener((billingResult, purchases) -> onPurchasesUpdated(billingResult, purchases))
                .build();

        // Lets the user reopen the last loaded consent form; dismissing it follows the same path
        // as in showConsentForm. If no form has loaded yet, a toast is shown instead.
        consentText.setOnClickListener(v -> {
            if (MainActivity_Main.this.consentForm != null) {
                consentForm.show(
                        MainActivity_Main.this,
                        new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(FormError formError) {
                                if (MainActivity_Main.this.consentInformation.getConsentStatus() ==
                                        ConsentInformation.ConsentStatus.OBTAINED) {
                                    // App can start requesting ads.
                                    initializeAds();
                                }

                                // Reload the form
                                showConsentForm();

                            }
                        });
            } else {
                Toast.makeText(
                        MainActivity_Main.this,
                        MainActivity_Main.this.getString(R.string.not_loaded),
                        Toast.LENGTH_LONG)
                        .show();
            }
        });


        // The toolbar becomes the action bar so onCreateOptionsMenu has a place to show the
        // privacy item.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        prefs = getSharedPreferences("state", MODE_PRIVATE);
        // Paid users skip the whole consent and billing setup below; only the tile listeners after
        // this block are wired.
        paid = prefs.getBoolean("paid", false);
        if (paid) {
            removeAdsButton.setVisibility(View.GONE);
            consentText.setVisibility(View.GONE);
        } else {
            String deviceId = "399D3CB336AA2AA3BF464F32BEE00ABA";
            // Debug settings (EEA geography) are built but not passed to the request parameters
            new ConsentDebugSettings.Builder(this)
                    .setDebugGeography(1)
                    .addTestDeviceHashedId(deviceId)
                    .build();

            // Consent is requested with the under-age-of-consent tag set to false.
            ConsentRequestParameters consentRequestParameters = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)  // Set tag for under age of consent to 'false'
                    .build();  // Build consent request parameters


            consentInformation = UserMessagingPlatform.getConsentInformation(this);
            // The status is refreshed on every creation, and the callback decides whether ads may
            // start.
            consentInformation.requestConsentInfoUpdate(
                    this, consentRequestParameters, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                        @Override
                        public void onConsentInfoUpdateSuccess() {
                            // NOT_REQUIRED or OBTAINED both allow ads; with REQUIRED, ads wait
                            // until the form is dismissed with consent.
                            if (MainActivity_Main.this.consentInformation.getConsentStatus() ==
                                    ConsentInformation.ConsentStatus.NOT_REQUIRED || MainActivity_Main.this.consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                                // App can start requesting ads.
                                initializeAds();
                            }
                            // A form load is started for every status: with REQUIRED it is shown,
                            // otherwise it is kept for the consent link.
                            showConsentForm();
                            // When consent is not required the link is hidden, though a form may
                            // still have been stored above.
                            if (MainActivity_Main.this.consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                                consentText.setVisibility(View.GONE);
                            }

                        }
                    },
                    new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                        @Override
                        public void onConsentInfoUpdateFailure(FormError formError) {
                            // Handle the error.
                            Log.i("AdmobAds", "onConsentFormLoadFailure: " + formError.getMessage());
                        }
                    });
            // Billing connects independently of the consent result, so the purchase button can be
            // wired even before ads start.
            startBillingConnection();
        }
        // These lookups come after the paid block because that block and its callbacks use only
        // consentText, adView and removeAdsButton, which were found earlier.
        hijriLayout = findViewById(R.id.hijriLayout);
        gorgLayout = findViewById(R.id.gorgLayout);
        bdLayout = findViewById(R.id.bdLayout);
        bdImage = findViewById(R.id.img_bd);
        hijriButton = findViewById(R.id.hijTxt);
        gregorianButton = findViewById(R.id.grgTxt);
        birthdayButton = findViewById(R.id.bdTxt);
        birthdayEventsButton = findViewById(R.id.bdTxt_events);
        moonActivityButton = findViewById(R.id.moonAct);
        moonPhaseButton = findViewById(R.id.moonphase);
        moonImage = findViewById(R.id.img_moon);
        moonPhaseImage = findViewById(R.id.img_moon_phase);
        eventsImage = findViewById(R.id.img_events);
        bothButton = findViewById(R.id.bothTxt);
        bothImage = findViewById(R.id.img_bd_both);
        convertButton = findViewById(R.id.convertTxt);
        convertImage = findViewById(R.id.img_convrt);
        hijriImage = findViewById(R.id.img_hijri);
        gorgImage = findViewById(R.id.img_gorg);

        // Each tile is registered twice, on its button and its image, with both handlers opening
        // the same screen.
        hijriImage.setOnClickListener(this::openHijriCalendarFromImage);
        gorgImage.setOnClickListener(this::openGregorianCalendarFromImage);

        bothButton.setOnClickListener(this::openBothCalendars);
        bothImage.setOnClickListener(this::openBothCalendarsFromImage);

        convertButton.setOnClickListener(this::openDateConverter);
        convertImage.setOnClickListener(this::openDateConverterFromImage);
        moonActivityButton.setOnClickListener(this::openMoonLocation);
        moonImage.setOnClickListener(this::openMoonLocationFromImage);
        moonPhaseButton.setOnClickListener(this::openMoonPhaseLocation);
        moonPhaseImage.setOnClickListener(this::openMoonPhaseLocationFromImage);
        hijriButton.setOnClickListener(this::openHijriCalendar);
        gregorianButton.setOnClickListener(this::openGregorianCalendar);
        birthdayButton.setOnClickListener(this::openHijriBirthday);
        bdImage.setOnClickListener(this::openHijriBirthdayFromImage);
        birthdayEventsButton.setOnClickListener(this::openIslamicEvents);
        eventsImage.setOnClickListener(this::openIslamicEventsFromImage);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Only the privacy-policy item is handled here; it opens an info dialog, and every other
        // id goes to the superclass.
        if (id == R.id.action_remove_pp) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.p_policyy))
                    .setMessage(getString(R.string.p_policyy_content))
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> dismissDialog(dialog, which))
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show();
            // Returning true marks the selection as consumed.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

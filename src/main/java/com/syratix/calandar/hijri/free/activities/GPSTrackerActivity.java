/*
 * Lets the user set their city from a device location fix and then opens the next screen. Once
 * fine-location permission is held, locationTask wires the get-location button. A click checks
 * whether GPS and a network are on and registers this activity for network and/or GPS location
 * updates. The first fix reaches onLocationChanged, which calls saveCityFromLocation. That method
 * loads cities near the fix from the A..Z tables, picks the closest by great-circle distance,
 * stores it in preferences and opens a screen chosen by the "from" extra. Refused permission or
 * GPS left off leads to system settings or the MenualSearch screen, with "from" passed along.
 */
package com.syratix.calandar.hijri.free.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cities.CityDatabaseHelper;
import cities.CityLocation;

import com.google.android.material.button.MaterialButton;
import com.syratix.calandar.hijri.R;
import com.syratix.calandar.hijri.moonphase.MoonActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class GPSTrackerActivity extends AppCompatActivity implements LocationListener, EasyPermissions.PermissionCallbacks{

    /**
     * Assigned in onCreate to this activity before any listener is attached; the database path,
     * preferences, dialogs and launched intents all go through it.
     */
    private Context context;
    TextView lat;
    TextView lon;
    TextView cityName;
    ProgressBar progress;
    protected LocationManager locationManager;
    double latitude;
    double longitude;
    boolean gpsEnabled;
    boolean gpsAvailable;
    boolean networkAvailable;
    Button getLocationButton;
    Button cancelBtn;
    /**
     * Written only by saveCityFromLocation: false after every step succeeded, true when any step
     * threw.
     */
    public boolean hasError = false;
    /**
     * Request code the permission library's AppSettingsDialog uses; onActivityResult compares
     * against it to know the user is back from the app settings screen.
     */
    public static final int REQUEST_CODE = AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE;
    Button manualSearch;
    /**
     * Read by startLocationUpdates: GPS updates are requested only while this is null.
     */
    Location lastLocation;
    private static final int RC_LOCATION = 123;
    /**
     * Result of the last successful saveCityFromLocation; its coordinates, not the raw fix, are
     * what get saved.
     */
    public CityLocation nearestCity;

    /**
     * Turns one fix into a saved city. It queries all 26 letter tables, collects every candidate
     * whose coordinates share the fix's whole-degree part, picks the nearest, saves it and
     * navigates. The whole chain sits in one try, so an empty candidate list, an unparsable
     * coordinate or a missing table ends in the catch.
     */
    private void saveCityFromLocation(Location lastLocation) {

        try  {
            SQLiteDatabase db = null;
            Cursor rs = null;
            List<CityLocation> candidateCities = new ArrayList<CityLocation>();
            String dbPath = context.getDatabasePath("cities_db")+"cities_db";
            db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            // Each letter A..Z is a table of cities; only rows sharing the integer part of the coordinates are loaded
            for ( char letter = 'A' ; letter <= 'Z' ; letter++ ) {
                // Example: a fix at 21.4225, 39.8262 yields "21" and "39", so rows match LAT LIKE
                // '21.%' AND LONG LIKE '39.%'; a latitude of -6.2 yields '-6.%'.
                rs = db.rawQuery(
                        "SELECT " +
                                "  ID_FOR_API " +
                                ", LAT " +
                                ", LONG " +
                                ", CITY " +
                                ", COUNTRY_NAME " +
                                "FROM " +
                                letter +
                                " WHERE " +
                                "LAT LIKE '" + ("" + lastLocation.getLatitude()).split("\\.")[0] + ".%'  " +
                                "AND " +
                                "LONG LIKE '" + (lastLocation.getLongitude() + "").split("\\.")[0] + ".%'"
                        , null);
                if(rs.getCount() > 0) {
                    rs.moveToFirst();
                    // Columns 1 to 4 map to latitude, longitude, city and country, kept as strings
                    // and parsed later.
                    for (int i = 0; i < rs.getCount(); i++) {
                        CityLocation place = new CityLocation();
                        place.setLatitude(rs.getString(1));
                        place.setLongitude(rs.getString(2));
                        place.setCity(rs.getString(3));
                        place.setCountry(rs.getString(4));

                        candidateCities.add(place);
                        rs.moveToNext();
                    }
                }
                // Each table's cursor is closed before rs is reused for the next letter.
                rs.close();
            }
            db.close();

            // findNearestCity reads element 0 first, so with no candidates it throws and the catch
            // runs before any preference is written.
            nearestCity = findNearestCity(lastLocation,candidateCities);
            String cityAndCountry = nearestCity.getCity() + ", " + nearestCity.getCountry();
            Toast.makeText(GPSTrackerActivity.this, cityAndCountry, Toast.LENGTH_LONG).show();
            cityName.setText(cityAndCountry);

            // Saves the chosen city's own coordinates, converted to float, into "your_prefs" along
            // with its name and country, and clears firstLounch.
            SharedPreferences.Editor edit = context.getSharedPreferences("your_prefs", MODE_PRIVATE).edit();
            edit.putBoolean("firstLounch", false);
            edit.putString("city",nearestCity.getCity());
            edit.putString("country1",nearestCity.getCountry());
            edit.putFloat("latitude",Float.parseFloat(nearestCity.getLatitude()));
            edit.putFloat("longitude",Float.parseFloat(nearestCity.getLongitude()));
            edit.apply();

            // "from" equal to "1", in any case, opens Main3D; every other value opens
            // MoonActivity. A missing extra throws here after the preferences are already applied,
            // so the city stays saved but no screen opens.
            if (getIntent().getStringExtra("from").equalsIgnoreCase("1")){
                Intent intent = new Intent(context,Main3D.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

                // Returns the screen to its idle state, the same state cancelLocationUpdates sets.
                cancelBtn.setVisibility(View.GONE);
                manualSearch.setVisibility(View.VISIBLE);
                getLocationButton.setEnabled(true);
                progress.setVisibility(View.INVISIBLE);

                lat.setText(R.string.welcom);
                lon.setText(R.string.ways);

            }else {
                Intent intent = new Intent(context,MoonActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

                cancelBtn.setVisibility(View.GONE);
                manualSearch.setVisibility(View.VISIBLE);
                getLocationButton.setEnabled(true);
                progress.setVisibility(View.INVISIBLE);

                lat.setText(R.string.welcom);
                lon.setText(R.string.ways);
            }

            hasError = false;
        } catch (Exception e) {
            // The failure is only flagged and logged; the raw coordinates shown by
            // onLocationChanged stay on screen.
            hasError = true;
            Log.i("GPS_TRACKER_ACTIVITY", "doBackgroundTask: "+e);
        }
    }

    private boolean hasLocationPermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }


    /**
     * From Android Q on, only a cellular, Wi-Fi or Ethernet transport on the active network counts
     * as available. Older versions rely on the active network being connected. A null context or a
     * missing manager gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q){
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return true;
                    }
                }
            }else{
                try {
                    // Any exception from the older query is logged and treated as no network.
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        Log.i("update_statut", "Network is available : true");
                        return true;
                    }
                } catch (Exception e) {
                    Log.i("update_statut", "" + e.getMessage());
                }

            }
        }
        Log.i("update_statut", "Network is available : FALSE ");
        return false;
    }

    /**
     * Runs on each button click. If GPS is off, only the settings dialog is shown. Otherwise it
     * may request updates from both providers, each only while fine-location permission is
     * granted; both use this activity as the listener.
     */
    private void startLocationUpdates(View view) {
        cancelBtn.setVisibility(View.VISIBLE);
        manualSearch.setVisibility(View.GONE);
        locationManager = (LocationManager)context.getSystemService(LOCATION_SERVICE);
        gpsEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (isNetworkAvailable(this)){ networkAvailable = true; }
        // Read again on each click, so turning GPS off brings the settings dialog back.
        gpsAvailable = gpsEnabled;

        if (!gpsAvailable){
            showGpsDialog();
        }else{
            if (isNetworkAvailable(this)){
                networkAvailable = true;
                progress.setVisibility(View.VISIBLE);
                lat.setText(getString(R.string.getting_loc));
                lon.setText(getString(R.string.getting_loc_gps_vs_internet));
                cityName.setText(" ");
                getLocationButton.setEnabled(false);
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // A minimum time of 1 ms and a distance of 0 ask for fixes as often as the
                    // provider gives them; the first one is enough because onLocationChanged
                    // removes the listener.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            1, 0, this);
                }
            } if (lastLocation == null && gpsEnabled){
                gpsAvailable = true;
                progress.setVisibility(View.VISIBLE);
                lat.setText(getString(R.string.getting_loc));
                lon.setText(getString(R.string.getting_loc_gps_vs_internet));
                getLocationButton.setEnabled(false);
                if (lastLocation == null){
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                1, 0, this);
                    }
                }
            }
        }
    }

    private void openPrivacyPolicy(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://privacy.example/policy.html"));
        startActivity(intent);
    }

    /**
     * Puts the UI back to idle and unregisters this listener from every provider it was added to.
     */
    private void cancelLocationUpdates(View view) {
        cancelBtn.setVisibility(View.GONE);
        manualSearch.setVisibility(View.VISIBLE);
        getLocationButton.setEnabled(true);
        progress.setVisibility(View.INVISIBLE);
        lat.setText(R.string.welcom);
        lon.setText(R.string.ways);
        if (locationManager != null){
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Opens MenualSearch and passes "from" on: "1" stays "1", and any other value becomes "2".
     */
    private void openManualSearch(View view) {
        Intent intent;
        String from;

        if (getIntent().getStringExtra("from").equalsIgnoreCase("1")){
            intent = new Intent(context, MenualSearch.class);
            from = "1";
        }else{
            intent = new Intent(context, MenualSearch.class);
            from = "2";
        }
        intent.putExtra("from",from).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity( intent);

    }

    /**
     * Stores restrtActivtyInOnResume as true in "your_prefs" before opening the system location
     * settings.
     */
    private void openLocationSettings(DialogInterface dialog, int which) {
        SharedPreferences.Editor edit = context.getSharedPreferences("your_prefs", MODE_PRIVATE).edit();
        edit.putBoolean("restrtActivtyInOnResume",true);
        edit.apply();
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(myIntent);
    }

    /**
     * Dialog's negative action: the same MenualSearch launch as openManualSearch but without task
     * flags, and the dialog is cancelled after the launch.
     */
    private void skipGpsAndSearch(DialogInterface dialog, int which) {
        Intent intent;
        String from;

        if (getIntent().getStringExtra("from").equalsIgnoreCase("1")){
            intent = new Intent(context, MenualSearch.class);
            from = "1";
        }else{
            intent = new Intent(context, MenualSearch.class);
            from = "2";
        }
        intent.putExtra("from",from);
        context.startActivity( intent);
        dialog.cancel();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d("GPS_TRACKER_ACTIVITY","onPermissionsDenied:" + requestCode + ":" + perms.size());

        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }else{
            EasyPermissions.requestPermissions(this,getString(R.string.location_rationale),
                    RC_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Haversine great-circle distance in miles (3958.75 is the earth's radius in miles); only the
     * ordering of distances is used, so the unit does not change which city wins.
     */
    private double distanceMiles(double lat1, double lng1, double lat2, double lng2){
        double earthRadius = 3958.75; //KM = 6371
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);
        // a is the haversine of the central angle and c is that angle in radians. Example: 1° of
        // latitude along one meridian gives dLat of about 0.017453 rad, and c is the same, so
        // 3958.75 × 0.017453 ≈ 69.1 miles.
        double a = Math.pow(sindLat, 2) + Math.pow(sindLng, 2)
                * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        return (earthRadius * c);
    }

    /**
     * Linear scan for the smallest distance to the fix; the first element seeds the minimum, so
     * the list must not be empty.
     */
    public CityLocation findNearestCity(Location lastLocation,List<CityLocation> candidateCities) {
        CityLocation selected_place = candidateCities.get(0);
        double selected_dist = distanceMiles(Double.parseDouble(candidateCities.get(0).getLatitude()),Double.parseDouble(candidateCities.get(0).getLongitude()), lastLocation.getLatitude(), lastLocation.getLongitude());

        for (int i = 0; i < candidateCities.size(); i++) {
            double dist = distanceMiles(Double.parseDouble(candidateCities.get(i).getLatitude()), Double.parseDouble(candidateCities.get(i).getLongitude()), lastLocation.getLatitude(), lastLocation.getLongitude());

            // Strict comparison: on equal distances the earlier candidate is kept.
            if (selected_dist  >  dist){
                selected_place = candidateCities.get(i);
                selected_dist = dist;
            }
        }
        return selected_place;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d("GPS_TRACKER_ACTIVITY","onPermissionsGranted:" + requestCode + ":" + perms.size());
    }


    /**
     * Not cancelable, so the user must choose between opening location settings and going to the
     * manual search screen.
     */
    public void showGpsDialog() {
        AlertDialog.Builder gpsDialog = new AlertDialog.Builder(context);
        gpsDialog.setTitle(context.getString(R.string.gps_not_on));
        gpsDialog.setMessage(context.getString(R.string.do_want_gps));
        gpsDialog.setPositiveButton(context.getString(R.string.settingsString), (dialog, which) -> openLocationSettings(dialog,which));
        gpsDialog.setCancelable(false);
        gpsDialog.setNegativeButton(context.getString(R.string.cancel_str), (dialog, which) -> skipGpsAndSearch(dialog,which));
        gpsDialog.show();
    }

    /**
     * Removing the listener covers both providers at once; a SecurityException is logged rather
     * than thrown.
     */
    public void stopLocationUpdates() {
        if (locationManager != null){
            try {
                locationManager.removeUpdates(this);
            } catch (SecurityException exception) {
                Log.i("Error in GPS", exception.toString());
            }
        }
    }

    @AfterPermissionGranted(RC_LOCATION)
    public void locationTask() {
        if (hasLocationPermission()) {
            // Have permission, do the thing!
            getLocationButton.setOnClickListener(view -> startLocationUpdates(view));
            Toast.makeText(this, "Location permission already given", Toast.LENGTH_LONG).show();
        } else {
            // Ask for one permission
            Toast.makeText(this, "Location permission not yet given", Toast.LENGTH_LONG).show();
            EasyPermissions.requestPermissions(this,getString(R.string.location_rationale),
                    RC_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Do something after user returned from app settings screen, like showing a Toast.
        if (requestCode == REQUEST_CODE) {
            String ok_ = getString(R.string.yes);
            String not = getString(R.string.no);

            Toast.makeText(this, getString(R.string.returned_from_app_settings_to_activity,
                    hasLocationPermission() ? ok_ : not), Toast.LENGTH_LONG).show();

            if (hasLocationPermission()){
                locationTask();
            }else{
                Intent intent;
                String from;

                if (getIntent().getStringExtra("from").equalsIgnoreCase("1")){
                    intent = new Intent(context, MenualSearch.class);
                    from = "1";
                }else{
                    intent = new Intent(context, MenualSearch.class);
                    from = "2";
                }
                intent.putExtra("from",from);
                context.startActivity( intent);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            CityDatabaseHelper myDbHelper = new CityDatabaseHelper(getApplicationContext());
            try {
                myDbHelper.createDatabase();
                myDbHelper.getWritableDatabase();
                myDbHelper.close();
            } catch (IOException ioe) {
                Log.i("GPS_TRACKER_ACTIVITY", "onCreate: "+ioe);
            }
        }catch (Exception e){
            Log.i("GPS_TRACKER_ACTIVITY", "onCreate: "+e);
        }

        setContentView(R.layout.gps_activity);
        context = GPSTrackerActivity.this;
        lat = findViewById(R.id.lati);
        lon = findViewById(R.id.longi);
        cityName = findViewById(R.id.city_name);
        progress = findViewById(R.id.progressBar);
        progress.setVisibility(View.INVISIBLE);
        getLocationButton = findViewById(R.id.get_loc);
        cancelBtn = findViewById(R.id.get_loc_cancel);
        MaterialButton privacyButton = findViewById(R.id.ppolicy);
        privacyButton.setOnClickListener(view -> openPrivacyPolicy(view) );
        // Must run after getLocationButton is looked up above: it attaches the button's listener.
        locationTask();
        cancelBtn.setOnClickListener(view -> cancelLocationUpdates(view) );
        manualSearch = findViewById(R.id.get_loc_menual);
        manualSearch.setOnClickListener(view -> openManualSearch(view) );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLocationUpdates();
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        lat.setText("" + latitude);
        lon.setText("" + longitude);
        saveCityFromLocation(location);
        progress.setVisibility(View.INVISIBLE);
        getLocationButton.setEnabled(true);
        stopLocationUpdates();
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the permission library, which calls onPermissionsGranted,
        // onPermissionsDenied or the RC_LOCATION-annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}

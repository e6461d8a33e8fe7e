/*
 * Shows the moon's position on a 3D compass. The moon's azimuth, elevation and tilt are computed
 * for the current UTC time at a stored location and kept in static fields that static getters
 * expose. onCreate puts a CompassFragment in place, asks for the camera permission when it is
 * missing, and registers a SensorListener, built with this activity as its OrientationListener,
 * for the accelerometer and magnetic field sensors; it then computes the bearings. onResume
 * registers again and recomputes, and onPause unregisters. Each orientation matrix reaching
 * onOrientationChanged is remapped for the display rotation, turned into angles and handed to the
 * fragment through CompassListener. For unpaid users an interstitial loads at start and shows on
 * back press.
 */
package com.syratix.calandar.hijri.free.activities;

import static android.hardware.SensorManager.remapCoordinateSystem;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.syratix.calandar.hijri.R;
import com.syratix.calandar.hijri.free.compass._3D.CompassFragment;
import com.syratix.calandar.hijri.free.compass._3D.MoonEphemeris;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import orientation.OrientationProvider;
import orientation.OrientationProviderImpl;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rotation.OrientationHelper;

import sensor.OrientationListener;
import sensor.SensorListener;

public class Main3D extends AppCompatActivity implements OrientationListener,
        EasyPermissions.PermissionCallbacks {

    /**
     * Static, so the getters below return the last bearings any Main3D instance computed. The
     * value is in degrees, and it is 0 before the first computation or after a failed one.
     */
    private static double azimuth;

    /**
     * Stored exactly as MoonEphemeris returns it, without the radian-to-degree conversion that
     * azimuth and tilt get.
     */
    private static float elevation;

    private static float tilt;

    /**
     * Read once in onCreate from the default display, and onOrientationChanged uses this stored
     * value for every event.
     */
    private int displayRotation;

    private final OrientationHelper orientationHelper = new OrientationHelper();

    private final OrientationProvider orientationProvider = new OrientationProviderImpl();

    /**
     * Output buffer that computeOrientation fills on every sensor event, and the same array is
     * passed to compassView, so no array is allocated per event.
     */
    private final float[] orientationAngles = {0, 0, 0};
    private CompassFragment compassFragment;
    /**
     * Receives refreshes and orientation. Comparing it with compassFragment tells
     * showCompassFragment whether the fragment is already the current view.
     */
    private Main3D.CompassListener compassView;

    private SensorManager sensorManager;

    /**
     * Public and static, so the most recently created listener is reachable without an instance.
     * It is registered in onCreate and onResume and unregistered in onPause.
     */
    public static SensorListener sensorListener;

    public interface CompassListener {
        void onRefresh();

        void onOrientation(float[] values);
    }

    /**
     * Each date part is formatted from the same Date, so all fields describe one instant.
     */
    private void updateBearings(Location location) {
        location.getProvider();
        // Locals start at 0, so if any step below throws, the fields are overwritten with 0 rather
        // than keeping their old values.
        float azimuth = 0;
        float elevation = 0;
        float tilt = 0;
        try {
            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
            yearFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
            monthFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
            dayFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
            hourFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
            minuteFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

            Date now = new Date();
            int year = Integer.parseInt(yearFormat.format(now));
            int month = Integer.parseInt(monthFormat.format(now));
            int day = Integer.parseInt(dayFormat.format(now));
            int hour = Integer.parseInt(hourFormat.format(now));
            int minute = Integer.parseInt(minuteFormat.format(now));
            Log.i("TAGGGGGGG", "CompassView: calculating ...." + year + "/" + month + "/" + day + "--" + hour + ":" + minute);
            // MoonEphemeris takes longitude and latitude in radians, for example 39.8579 × π/180 ≈
            // 0.6957.
            double longtitude = location.getLongitude() * (Math.PI / 180);
            double latitude = location.getLatitude() * (Math.PI / 180);

            // Seconds are passed as 0, so the position is for the start of the current UTC minute.
            MoonEphemeris moonEphemeris = new MoonEphemeris(year,
                    month,
                    day,
                    hour,
                    minute,
                    0,
                    longtitude,
                    latitude);

            moonEphemeris.calculate();
            // Azimuth and tilt come back in radians and are converted to degrees, so π/2 becomes
            // 90.
            azimuth = (float) (moonEphemeris.position.azimuth * (180 / Math.PI));
            tilt = (float) (moonEphemeris.position.tilt * (180 / Math.PI));
            elevation = (float) moonEphemeris.position.elevation;
        } catch (Exception e) {

            Log.e("Compass View Class", "CompassView: " + e);
        }
        // These writes happen even after a failure. onRefresh needs compassView to be non-null,
        // and onCreate sets it before its first call to this method.
        Main3D.this.azimuth = azimuth;
        Main3D.this.elevation = elevation;
        Main3D.this.tilt = tilt;
        Main3D.this.compassView.onRefresh();
    }

    public static float getElevation() {
        return elevation;
    }

    public static double getAzimuth() {
        return azimuth;
    }

    public static float getTilt() {
        return tilt;
    }

    private void showCompassFragment() {
        // A single transaction collects at most one replace. It is committed even when nothing was
        // queued.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // With the camera granted, the fragment is created if needed and put into R.id.frag only
        // when it is not already compassView. Otherwise a request is made with code 123, and
        // granting it triggers activityRestartTask.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            if (compassFragment == null) {
                compassFragment = new CompassFragment();
            }

            if (compassView != compassFragment) {
                transaction.replace(R.id.frag, compassFragment, "3d");
                compassView = compassFragment;
            }
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.camera_rationale), 123,
                    Manifest.permission.CAMERA);
        }

        // commitAllowingStateLoss does not throw when this runs after the state is saved, such as
        // from a sensor event. A finishing activity commits nothing.
        if (!isFinishing()) {
            transaction.commitAllowingStateLoss();
        }
    }

    String tag = "AdmobAds";
    InterstitialAd interstitialAd;

    /**
     * Called only from onBackPressed, and only for unpaid users.
     */
    private void showInterstitial() {
        // Show the ad if it's ready, otherwise toast.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            Toast.makeText(this, "Ad did not load", Toast.LENGTH_SHORT).show();
        }
    }


    public void loadInterstitial() {
        // Request a new interstitial ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The unit id comes from moon_inter_ad. The loaded ad stays in interstitialAd until it is
        // shown or replaced by null on a failed load.
        InterstitialAd.load(this, this.getString(R.string.moon_inter_ad),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        Main3D.this.interstitialAd = interstitialAd;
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
                                Main3D.this.interstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(tag, loadAdError.getMessage());
                        // With no ad stored, showInterstitial falls back to the toast.
                        interstitialAd = null;
                    }
                });
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d("TAG", "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // If the user chose not to be asked again, only the app settings screen can grant the
        // camera, and its result comes back to onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
        // Otherwise the request is repeated at once with code 123.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .build()
                    .show();
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.camera_rationale), 123,
                    Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d("TAG", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    /**
     * EasyPermissions calls this once every permission requested with code 123 is granted.
     * Restarting reruns onCreate, so the fragment is set up with the camera available.
     */
    @AfterPermissionGranted(123)
    public void activityRestartTask() {
        Intent restart = new Intent(this, Main3D.class);
        startActivity(restart);
        finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the return from the settings screen is handled. The activity restarts if the camera
        // was granted there and stays as it is if not.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // Returned from the app settings screen.
            if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)
            ) {
                activityRestartTask();

            }
        }
    }

    @Override
    public void onBackPressed() {
        // The ad show call comes before super.onBackPressed closes the activity. Paid users go
        // straight to closing, and unpaid users without a loaded ad see a toast first.
        SharedPreferences editor = getSharedPreferences("state", Context.MODE_PRIVATE);
        if (editor.getBoolean("paid", false)) {
        } else {
            showInterstitial();
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.compass_main);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        displayRotation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        sensorListener = new SensorListener(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Both references point to the same fragment, so the first showCompassFragment queues no
        // replace. A fragment restored with the saved state is reused, not added a second time.
        compassView = compassFragment = (CompassFragment) getSupportFragmentManager().findFragmentByTag("3d");
        if (compassFragment == null) {
            compassView = compassFragment = new CompassFragment();
            transaction.add(R.id.frag, compassFragment, "3d");
        }
        transaction.commit();

        // With both references equal, this call matters only when the camera is not granted, and
        // then it requests the permission and commits an empty transaction.
        showCompassFragment();
        PackageManager packageManager = getPackageManager();

        // Devices without a compass sensor get a warning dialog, but setup goes on, including
        // sensor registration and the bearing computation.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(getString(R.string.alrt));
            alertDialog.setMessage(getString(R.string.no_compass));

            alertDialog.setButton(Dialog.BUTTON_NEUTRAL, getString(R.string.ok_str),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            alertDialog.show();
        }

        // Unregistering first leaves one registration per sensor. Both sensors report to the same
        // listener at game rate.
        sensorManager.unregisterListener(sensorListener);
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);


        SharedPreferences currentLocation = getSharedPreferences("your_prefs", Context.MODE_PRIVATE);

        // The coordinates are stored as floats, and the defaults below apply when nothing has been
        // saved.
        Location location = new Location("custom");
        location.setLatitude(currentLocation
                .getFloat("latitude", 21.3891f));
        location.setLongitude(currentLocation
                .getFloat("longitude", 39.8579f));
        // Runs after compassView is set above, which onRefresh inside updateBearings needs.
        updateBearings(location);

        SharedPreferences editor = getSharedPreferences("state", Context.MODE_PRIVATE);
        if (editor.getBoolean("paid", false)) {
        } else {
            loadInterstitial();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // onPause unregisters the listener; this reset still keeps one registration per sensor.
        sensorManager.unregisterListener(sensorListener);
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
        SharedPreferences currentLocation = getSharedPreferences("your_prefs", Context.MODE_PRIVATE);

        Location location = new Location("custom");
        location.setLatitude(currentLocation
                .getFloat("latitude", 21.3891f));
        location.setLongitude(currentLocation
                .getFloat("longitude", 39.8579f));
        // Recomputes for the time of resuming, and reading the preferences again picks up any
        // location saved since onCreate.
        updateBearings(location);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops sensor events while paused, and onResume registers again.
        sensorManager.unregisterListener(sensorListener);
    }

    @Override
    public void onOrientationChanged(float[] orientation) {
        // Remap the rotation matrix to the current display rotation
        switch (displayRotation) {
            case Surface.ROTATION_90:
                remapCoordinateSystem(orientation, SensorManager.AXIS_Y,
                        SensorManager.AXIS_MINUS_X, orientation);
                break;

            case Surface.ROTATION_270:
                remapCoordinateSystem(orientation, SensorManager.AXIS_MINUS_Y,
                        SensorManager.AXIS_X, orientation);
                break;

            default:
                // ROTATION_0 and ROTATION_180 need no remapping
                break;
        }
        orientationHelper.setRotationMatrix(orientation);

        // Writes the angles into orientationAngles from the remapped matrix and the stored display
        // rotation.
        orientationProvider.computeOrientation(orientationHelper, displayRotation, orientationAngles);

        // Only while the fragment is not the current view: onCreate puts it in place and asks for
        // the camera, so sensor events neither ask again nor commit empty transactions.
        if (compassView != compassFragment) {
            showCompassFragment();
        }

        // compassView is non-null here because onCreate always assigns it.
        compassView.onOrientation(orientationAngles);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}

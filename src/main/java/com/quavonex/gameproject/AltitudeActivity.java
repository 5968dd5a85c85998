/*
 * Shows the device's GPS altitude in metres and keeps it current while the screen is visible.
 * onCreate binds the views and asks for fine location if it is missing. onResume and a granted
 * permission result both call startLocationUpdates, which registers this activity as the GPS
 * listener and shows the last known fix at once. After that, each fix goes through
 * onLocationChanged into showAltitude. The provider callbacks either restart the updates or show a
 * prompt to turn GPS on, and onPause unregisters the listener, so fixes arrive only between
 * onResume and onPause.
 */
package com.quavonex.gameproject;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 海拔高度测量
 */
public class AltitudeActivity extends AppCompatActivity implements LocationListener {

    /**
     * altitudeText shows only the formatted reading; statusText shows either the reading's caption
     * or a prompt or error message.
     */
    private TextView altitudeText;
    private TextView statusText;
    private ImageView backButton;

    /**
     * onRequestPermissionsResult checks this code, so results for any other request are ignored
     * there.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Fetched once in onCreate; startLocationUpdates and onPause both check it for null before
     * use.
     */
    private LocationManager locationManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_altitude);

        altitudeText = findViewById(R.id.tvAltitude);
        statusText = findViewById(R.id.tvStatus);
        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(v -> onBackClicked(v));
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Without fine location the user is asked here; updates start from onRequestPermissionsResult
        // once the user grants it, and from onResume whenever it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause removes the updates, so they are requested again whenever the screen returns.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }
    }

    private void onBackClicked(View view) {
        finish();
    }


    /**
     * Reached from onResume, from a granted permission result and from GPS being switched on, so
     * it can run more than once while the screen is shown.
     */
    private void startLocationUpdates() {
        if (locationManager == null) {
            return;
        }
        try {
            // Read before registering so the prompt below reflects whether GPS is on at the time
            // of this call.
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // Delivers fixes to this activity at most every 1000 ms and only after a move of at
            // least 1 m. The listener is registered with GPS off too, so onProviderEnabled starts
            // the updates once GPS is turned on.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);
            // With GPS off, no cached fix is shown and altitudeText keeps whatever it already
            // showed.
            if (!gpsEnabled) {
                statusText.setText("请打开GPS以获取准确的海拔高度");
                return;
            }
            // Gives a reading right away instead of waiting for the first callback; a null result
            // leaves the display unchanged until a fix arrives.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                showAltitude(location.getAltitude());
            }
        } catch (SecurityException e) {
            // Both calls above need the location permission, so a SecurityException from either
            // one ends up here instead of crashing.
            statusText.setText("无法获取位置权限");
        }
    }

    /**
     * Formats to one decimal place with the metre unit, so 123.456 shows as "123.5 米"; it also
     * resets the status line, which clears any GPS prompt.
     */
    private void showAltitude(double altitude) {
        altitudeText.setText(String.format("%.1f 米", altitude));
        statusText.setText("当前海拔高度");
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        showAltitude(location.getAltitude());
    }

    /**
     * Only fixes and the GPS provider turning on or off are acted on; status changes are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
        // The check on the provider name keeps any other provider from restarting the GPS request.
        if (provider.equals(LocationManager.GPS_PROVIDER)) {
            startLocationUpdates();
        }
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
        if (provider.equals(LocationManager.GPS_PROVIDER)) {
            // Only the status line changes; the last altitude stays on screen.
            statusText.setText("请打开GPS以获取准确的海拔高度");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // grantResults is empty when the permission dialog is interrupted, and that case is
            // handled like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else {
                // After a denial nothing starts updates again, because onResume only registers
                // once the permission is granted.
                statusText.setText("需要位置权限来获取海拔高度");
                Toast.makeText(this, "需要位置权限来获取海拔高度", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (locationManager != null) {
            // Stops fixes while the screen is not visible; onResume registers the listener again.
            locationManager.removeUpdates(this);
        }
    }
}

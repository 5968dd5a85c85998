/*
 * Shows a compass heading. It listens to the accelerometer and the magnetometer only while resumed
 * and keeps the latest reading of each in its own array. On every event it combines the two into a
 * rotation matrix and an orientation. The azimuth drives both the text, built with
 * ToolboxFragment.getDirectionText, and the dial's rotation.
 */
package com.quavonex.gameproject;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quavonex.gameproject.fragment.ToolboxFragment;

/**
 * 指南针：heading from the accelerometer and the magnetometer.
 */
public class CompassActivity extends AppCompatActivity implements SensorEventListener {
    private SensorManager sensorManager;
    private ImageView dialView;
    private TextView headingText;
    /**
     * Latest readings, overwritten in place by each event; the matrix and orientation arrays are
     * reused outputs.
     */
    private final float[] gravityValues = new float[3];
    private final float[] geomagneticValues = new float[3];
    private final float[] rotationMatrix = new float[9];
    private final float[] orientation = new float[3];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        dialView = findViewById(R.id.ivDial);
        headingText = findViewById(R.id.tvHeading);
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both sensors report to this one listener, which tells them apart by type.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onPause() {
        super.onPause();
        // One call unregisters the listener from both sensors, so no updates arrive while the
        // screen is paused.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravityValues, 0, 3);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagneticValues, 0, 3);
        }
        // When no rotation matrix can be computed from the two readings, the text and dial keep
        // their last values.
        if (SensorManager.getRotationMatrix(rotationMatrix, null, gravityValues, geomagneticValues)) {
            SensorManager.getOrientation(rotationMatrix, orientation);
            // Azimuth from -180..180 to 0..360.
            float azimuth = ((float) Math.toDegrees(orientation[0]) + 360) % 360;
            // E.g. an orientation of -90° gives (-90+360)%360 = 270, and 359.6° is shown rounded
            // as 360°.
            headingText.setText(ToolboxFragment.getDirectionText(azimuth) + " " + Math.round(azimuth) + "°");
            // The dial turns against the heading so that its top keeps pointing north.
            dialView.setRotation(-azimuth);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

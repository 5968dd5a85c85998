/*
 * Shows a spirit-level screen driven by the accelerometer. onCreate gets the sensor manager and
 * the default accelerometer. The listener is registered in onResume and removed in onPause, so
 * readings arrive only while the screen is in the foreground. Each reading is turned into two tilt
 * angles in degrees, which move the bubble image and are printed in the angle text.
 */
package com.quavonex.gameproject;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class LevelActivity extends AppCompatActivity implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private ImageView bubbleView;
    private TextView angleText;
    /**
     * Holds a copy of the latest accelerometer x, y and z values.
     */
    private float[] accelerometerValues = new float[3];
    private float[] geomagneticValues = new float[3];
    private float[] rotationMatrix = new float[9];
    private float[] orientationAngles = new float[3];

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);

        bubbleView = findViewById(R.id.ivBubble);
        angleText = findViewById(R.id.tvAngle);
        ImageView backButton = findViewById(R.id.ivBack);

        backButton.setOnClickListener(this::onBackClicked);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // SENSOR_DELAY_GAME sets the rate at which readings are requested.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, accelerometerValues, 0, accelerometerValues.length);

            // atan2(x, sqrt(y²+z²)) gives the tilt of the X axis from horizontal, in the range
            // -90° to 90°. Lying flat (x=0, y=0, z≈9.81) gives 0°, and x=z=6.94 with y=0 gives
            // atan2(6.94, 6.94) = 45°.
            float pitch = (float) Math.atan2(accelerometerValues[0], Math.sqrt(accelerometerValues[1] * accelerometerValues[1] + accelerometerValues[2] * accelerometerValues[2]));
            // Same formula for the Y axis: y over the length of the x and z parts.
            float roll = (float) Math.atan2(accelerometerValues[1], Math.sqrt(accelerometerValues[0] * accelerometerValues[0] + accelerometerValues[2] * accelerometerValues[2]));

            pitch = (float) Math.toDegrees(pitch);
            roll = (float) Math.toDegrees(roll);

            moveBubble(pitch, roll);
            showAngle(pitch, roll);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // No implementation required
    }

    private void moveBubble(float pitch, float roll) {
        float maxTranslation = 100;
        // At 90 degrees the bubble moves 100 px. Pitch 45 (the X angle) gives 50 px along X, and
        // negative angles move it the other way.
        float translationX = maxTranslation * pitch / 90;
        float translationY = maxTranslation * roll / 90;
        bubbleView.setTranslationX(translationX);
        bubbleView.setTranslationY(translationY);
    }

    private void showAngle(float pitch, float roll) {
        // Formats with one decimal place in the default locale, e.g. pitch 12.345 and roll -3.0
        // give "X: 12.3° Y: -3.0°".
        angleText.setText(String.format("X: %.1f° Y: %.1f°", pitch, roll));
    }
}

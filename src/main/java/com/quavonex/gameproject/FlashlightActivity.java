package com.quavonex.gameproject;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 手电筒：turns the torch of the first camera on and off.
 */
public class FlashlightActivity extends AppCompatActivity {
    private CameraManager cameraManager;
    private String cameraId;
    private boolean torchOn = false;
    private TextView switchText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashlight);
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        switchText = findViewById(R.id.tvSwitch);
        switchText.setOnClickListener(v -> setTorch(!torchOn));
        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            cameraId = cameraManager.getCameraIdList()[0];
        } catch (Exception e) {
            // No camera: cameraId stays null.
        }
    }

    private void setTorch(boolean on) {
        // setTorchMode exists from API 23 and throws when there is no camera (cameraId null).
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cameraManager.setTorchMode(cameraId, on);
                torchOn = on;
                switchText.setSelected(on);
                switchText.setText(on ? "关闭" : "打开");
            }
        } catch (Exception e) {
            Toast.makeText(this, "打开失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The torch goes off with the screen.
        if (torchOn) {
            setTorch(false);
        }
    }
}

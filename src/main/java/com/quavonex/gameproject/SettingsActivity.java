/*
 * Shows the settings screen: after the screen helpers run, it inflates the layout and shows a
 * fixed version label. Tapping the privacy row opens PrivacyActivity and tapping the
 * user-agreement row opens ProtocolActivity. The version row has no click listener here.
 */
package com.quavonex.gameproject;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import lib.common.core.util.DensityUtil;
import lib.screen.core.ScreenHelper;

public class SettingsActivity extends AppCompatActivity {
    private RelativeLayout privacyLayout;//隐私政策
    private RelativeLayout userAgreementLayout;//用户协议
    private RelativeLayout versionLayout;//版本
    private TextView versionText;//版本

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenHelper.init(SettingsActivity.this);
        DensityUtil.adapt(this);
        setContentView(R.layout.activity_settings);
        privacyLayout = findViewById(R.id.rlPrivate);
        userAgreementLayout = findViewById(R.id.rlUser);
        versionLayout = findViewById(R.id.rlVersion);
        versionText = findViewById(R.id.tvVersion);
        // The version label is a fixed string, not read from package info.
        versionText.setText("v1.0");
        privacyLayout.setOnClickListener(v -> startActivity(new Intent(this, PrivacyActivity.class)));
        userAgreementLayout.setOnClickListener(v -> startActivity(new Intent(this, ProtocolActivity.class)));
    }
}

/*
 * Shows a titled text page, the user agreement by default; onCreate fills the title and body from
 * getTitleRes and getContentRes, which subclasses override.
 */
package com.quavonex.gameproject;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import lib.common.core.util.DensityUtil;
import lib.screen.core.ScreenHelper;

/**
 * 用户协议页面；PrivacyActivity shows the privacy policy on the same layout.
 */
public class ProtocolActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both run before setContentView, so the layout is inflated in portrait with the adapted
        // density.
        ScreenHelper.init(this);
        DensityUtil.adapt(this);
        setContentView(R.layout.activity_text_page);
        ((TextView) findViewById(R.id.tvTitle)).setText(getTitleRes());
        ((TextView) findViewById(R.id.tvContent)).setText(getContentRes());
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
    }

    protected int getTitleRes() {
        return R.string.user_agreement;
    }

    protected int getContentRes() {
        return R.string.user_agreement_content;
    }
}

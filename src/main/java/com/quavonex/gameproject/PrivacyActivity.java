/*
 * Shows the privacy policy on ProtocolActivity's page by returning the policy's title and text
 * resources.
 */
package com.quavonex.gameproject;

/**
 * 隐私政策页面
 */
public class PrivacyActivity extends ProtocolActivity {

    @Override
    protected int getTitleRes() {
        return R.string.privacy_policy;
    }

    @Override
    protected int getContentRes() {
        return R.string.privacy_policy_content;
    }
}

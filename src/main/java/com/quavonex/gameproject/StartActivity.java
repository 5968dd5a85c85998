/*
 * Launch screen that controls entry to MainActivity through a first-run privacy consent. The
 * FIRST_START flag in the NB_FIRST_START preferences decides the path. On a first run a privacy
 * dialog is shown: agreeing saves the flag as false and continues, disagreeing closes the app
 * screen. showSplashAd starts the ad SDK and either goes straight to MainActivity or shows a
 * splash ad. After a splash ad, the move to MainActivity happens when an AdLoadEvent with type
 * value 2 arrives through EventBus.
 */
package com.quavonex.gameproject;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.quavonex.gameproject.event.AdLoadEvent;

import lib.common.core.ad.AdManager;
import lib.common.core.ad.AdSdkManager;
import lib.common.core.callback.PrivacyCallback;
import lib.common.core.util.DensityUtil;
import lib.common.core.util.DialogUtil;
import lib.screen.core.ScreenHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartActivity extends AppCompatActivity {
    private FrameLayout splashContainer;
    private boolean firstStart;
    private SharedPreferences preferences;
    private AlertDialog privacyDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ScreenHelper.init(this);
        DensityUtil.adapt(this);
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        splashContainer = findViewById(R.id.splashContainer);
        preferences = getSharedPreferences("NB_FIRST_START", MODE_PRIVATE);
        // Defaults to true, so a fresh install with no stored value counts as a first start.
        firstStart = preferences.getBoolean("FIRST_START", true);
        if (!firstStart) {
            showSplashAd();
        } else {
            privacyDialog = DialogUtil.showPrivacyDialog(this, new PrivacyCallback() {
                @Override
                public void onDisagree() {
                    finish();
                }

                @Override
                public void onAgree() {
                    // Only the stored flag changes; the firstStart field stays true for this run,
                    // so showSplashAd goes to MainActivity without a splash ad on the launch where
                    // consent was given.
                    preferences.edit().putBoolean("FIRST_START", false).apply();
                    showSplashAd();
                }

                @Override
                public void onProtocolClick() {
                    Intent intent = new Intent(StartActivity.this, ProtocolActivity.class);
                    startActivity(intent);
                }

                @Override
                public void privacyClick() {
                    Intent intent = new Intent(StartActivity.this, PrivacyActivity.class);
                    startActivity(intent);
                }
            });
        }

    }

    private void showSplashAd() {
        AdSdkManager.getInstance().init(getApplicationContext());//初始化SDK
        // A splash ad is shown only when the splash mode is 1 and this is not a first start. For
        // example, mode 1 on a later launch calls showSplash, while mode 1 on the consent launch,
        // or any other mode, goes straight to MainActivity.
        if (AdManager.getInstance().getSplashMode() != 1) {
            goToMain();
        } else {//显示开屏
            if (!firstStart) {
                AdManager.getInstance().showSplash(this);
            } else {
                goToMain();
            }
        }
    }

    /**
     * 跳转到首页
     */
    private void goToMain() {
        Intent intent = new Intent(StartActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the launch screen, so going back from MainActivity does not return to
        // it.
        finish();
    }


    /**
     * Gives code outside the activity access to the splash container view.
     */
    public FrameLayout getSplashContainer() {
        return splashContainer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so goToMain starts the activity there;
     * any type value other than 2 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadEvent(AdLoadEvent adLoadEvent) {
        if (adLoadEvent.getAdTypeValue() != 2) {
            return;
        }
        goToMain();
    }
}

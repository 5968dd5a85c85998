/*
 * Exercises StartActivity's first-launch consent dialog and its later-launch path. The FIRST_START
 * flag in the NB_FIRST_START preferences file is the state that decides between them. preferences
 * opens that same file from the test application, so a test can seed the flag before launch or
 * inspect it after a dialog button. started returns the class of the next recorded intent, or null
 * when none was started, which lets a test prove that no screen opened. The link test also builds
 * PrivacyActivity from the recorded intent to check the page it shows.
 */
package com.quavonex.gameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.quavonex.gameproject.event.AdLoadEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 1: StartActivity, the launcher. Running this class alone starts the app here.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private SharedPreferences preferences() {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("NB_FIRST_START", 0);
    }

    private String started(StartActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Each call consumes one recorded intent, so a second call sees the next start, or null.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstLaunchAgreeKeepsTheChoiceAndOpensMain() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // With no FIRST_START stored, setup alone must already have shown the dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets any work the button posted run before the flag and the started intent are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // The default of true means this passes only if false was actually written.
        assertFalse(preferences().getBoolean("FIRST_START", true));
        assertEquals(MainActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeClosesAndKeepsNothing() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // contains, not getBoolean, proves the negative button wrote no value at all.
        assertFalse(preferences().contains("FIRST_START"));
        assertNull(started(activity));
    }

    @Test
    public void dialogLinksOpenTheAgreementAndThePolicy() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        // Calling onClick directly stands in for a tap on the link text. The test relies on the
        // span at index 0 opening ProtocolActivity and the one at index 1 opening PrivacyActivity.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);

        links[0].onClick(message);
        assertEquals(ProtocolActivity.class.getName(), started(activity));
        links[1].onClick(message);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        // Following a link leaves the dialog showing, so agree or disagree is still open
        // afterwards.
        assertTrue(dialog.isShowing());

        // Building the page from the recorded intent hands it whatever extras StartActivity put in
        // it.
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        page.findViewById(R.id.ivBack).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void laterLaunchGoesThroughTheSplashEventOnly() {
        // commit writes synchronously, so the flag is stored before the activity reads it during
        // setup.
        preferences().edit().putBoolean("FIRST_START", false).commit();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // On a later launch MainActivity is started during setup, with no dialog.
        assertEquals(MainActivity.class.getName(), started(activity));
        // Posting AdLoadEvent on the default EventBus after that starts no further screen; the
        // earlier intent was already consumed by started.
        EventBus.getDefault().post(new AdLoadEvent(1));
        assertNull(started(activity));
    }
}

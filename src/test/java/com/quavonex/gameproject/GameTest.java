/*
 * Checks GameActivity's riddle quiz by comparing what the screen shows with level records read
 * straight from assets/data.json, so the test follows whatever the data file holds rather than
 * fixed strings. setUp builds a fresh activity before each test. level parses the whole JSON array
 * on each call and returns one entry. assertShowsLevel matches that entry's dataList against the
 * four content slots and its itemList against the three options. The tests click options, the next
 * arrow and the tip button, and idle the main looper where the activity posts deferred work.
 */
package com.quavonex.gameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Job 17: the riddle quiz, its levels read from assets/data.json.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Both arrays are in display order, so index i lines up with index i of dataList and itemList.
     */
    private static final int[] SLOTS = {R.id.tvContent1, R.id.tvContent2, R.id.tvContent3, R.id.tvContent4};
    private static final int[] OPTIONS = {R.id.tvSelectFirst, R.id.tvSelectSecond, R.id.tvSelectThird};

    private GameActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private JSONObject level(int index) throws Exception {
        // The asset is read afresh as UTF-8 on every call; an index past the end of the array
        // throws JSONException.
        try (InputStream in = activity.getAssets().open("data.json")) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(index);
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The level's number, its slots (the blank filled with answer, if given) and its options. */
    private void assertShowsLevel(int index, String answer) throws Exception {
        JSONObject level = level(index);
        // The shown level number is one-based, so index 0 must show "1".
        assertEquals(String.valueOf(index + 1), text(R.id.tvGuanKa));
        for (int i = 0; i < SLOTS.length; i++) {
            String slot = level.getJSONArray("dataList").getString(i);
            // The blank is the slot holding "?". With answer null, every slot must match the data
            // exactly, including the "?" itself.
            assertEquals(slot.equals("?") && answer != null ? answer : slot, text(SLOTS[i]));
        }
        for (int i = 0; i < OPTIONS.length; i++) {
            assertEquals(level.getJSONArray("itemList").getString(i), text(OPTIONS[i]));
        }
    }

    /** The first level's right option, or a wrong one. */
    private TextView option(boolean right) throws Exception {
        String correct = level(0).getString("correctStr");
        for (int id : OPTIONS) {
            // Comparing the equality result with right lets one loop find either kind of option.
            // The first match in screen order is returned, and the AssertionError fires if no
            // option fits.
            if (text(id).equals(correct) == right) {
                return activity.findViewById(id);
            }
        }
        throw new AssertionError("no such option");
    }

    @Test
    public void rightOptionFillsTheBlankAndConfirmShowsLevelTwo() throws Exception {
        assertShowsLevel(0, null);

        option(true).performClick();
        // A right pick puts correctStr into the blank, and level one stays on screen until the
        // dialog is confirmed.
        assertShowsLevel(0, level(0).getString("correctStr"));

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the dialog's positive button before level two is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertShowsLevel(1, null);
    }

    @Test
    public void wrongOptionTurnsRedAndNextOnlyWarns() throws Exception {
        TextView wrong = option(false);
        wrong.performClick();
        // A wrong pick turns that option red and opens no dialog, so getLatestAlertDialog stays
        // null.
        assertEquals(activity.getColor(R.color.red), wrong.getCurrentTextColor());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.findViewById(R.id.ivNext).performClick();
        // Until the level is passed, the next arrow only shows this toast and the level stays the
        // same.
        assertEquals("您还未通过本关！", ShadowToast.getTextOfLatestToast());
        assertShowsLevel(0, null);
    }

    @Test
    public void tipFlashesTheRightOption() throws Exception {
        TextView right = option(true);
        int ownColor = right.getCurrentTextColor();

        activity.findViewById(R.id.ivTipAnswer).performClick();
        // The tip turns the right option to color_84FE08 at once.
        assertEquals(activity.getColor(R.color.color_84FE08), right.getCurrentTextColor());

        // After 600 ms of main-looper time the option's colour is back to its own, and the level
        // itself has not changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(ownColor, right.getCurrentTextColor());
        assertShowsLevel(0, null);
    }
}

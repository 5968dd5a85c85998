/*
 * Checks MainActivity's bottom tabs and SettingsActivity's rows under Robolectric. assertTabs gets
 * the ViewPager's current page through HomePagerAdapter.getItem and compares its fragment class.
 * It then checks the selected state of each of the three tab views, so a tab press must both move
 * the pager and update the selection. The settings test checks the version line and that each
 * policy row starts its page.
 */
package com.quavonex.gameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quavonex.gameproject.fragment.FirstFragment;
import com.quavonex.gameproject.fragment.HomePagerAdapter;
import com.quavonex.gameproject.fragment.ToolboxFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 2 and 16: MainActivity's tabs and SettingsActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    private void assertTabs(MainActivity activity, Class<?> page, boolean first, boolean second, boolean settings) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        HomePagerAdapter adapter = (HomePagerAdapter) pager.getAdapter();
        // Only the fragment's class is compared, so two tabs showing the same class are told apart
        // only by the selected flags below.
        assertEquals(page, adapter.getItem(pager.getCurrentItem()).getClass());
        assertEquals(first, activity.findViewById(R.id.llFirstTab).isSelected());
        assertEquals(second, activity.findViewById(R.id.llSecondTab).isSelected());
        assertEquals(settings, activity.findViewById(R.id.llSetting).isSelected());
    }

    @Test
    public void tabsShowTheirPagesAndMarkTheTappedTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity opens with the second tab selected and ToolboxFragment on the current page.
        assertTabs(activity, ToolboxFragment.class, false, true, false);

        activity.findViewById(R.id.llFirstTab).performClick();
        assertTabs(activity, FirstFragment.class, true, false, false);
        activity.findViewById(R.id.llSetting).performClick();
        // The settings tab also shows ToolboxFragment, so only the selected flags distinguish it
        // from the second tab.
        assertTabs(activity, ToolboxFragment.class, false, false, true);
        activity.findViewById(R.id.llSecondTab).performClick();
        assertTabs(activity, ToolboxFragment.class, false, true, false);
    }

    @Test
    public void settingsShowsTheVersionAndOpensThePolicyPages() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The version text is compared exactly, including its prefix.
        assertEquals("v1.0", ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());

        View privacy = activity.findViewById(R.id.rlPrivate);
        // performClick returns true only when a click listener ran, so this also proves the row
        // has one.
        assertTrue(privacy.performClick());
        assertEquals(PrivacyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rlUser).performClick();
        assertEquals(ProtocolActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

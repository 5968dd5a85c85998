package lib.screen.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Screen setup shared by the app's activities.
 */
public class ScreenHelper {

    /**
     * Keeps the activity in portrait.
     */
    public static void init(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}

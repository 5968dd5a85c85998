package lib.common.core.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen adaptation: every adapted activity is laid out as if its screen were 360 dp wide.
 */
public class DensityUtil {
    private static final float DESIGN_WIDTH_DP = 360f;

    /**
     * Reads the width from the application's metrics, which are never changed here, so calling this
     * again (as MainActivity does on every resume) gives the same values.
     */
    public static void adapt(Activity activity) {
        DisplayMetrics appMetrics = activity.getApplication().getResources().getDisplayMetrics();
        float density = appMetrics.widthPixels / DESIGN_WIDTH_DP;
        // Keeps the user's font scale.
        float scaledDensity = density * (appMetrics.scaledDensity / appMetrics.density);
        DisplayMetrics activityMetrics = activity.getResources().getDisplayMetrics();
        activityMetrics.density = density;
        activityMetrics.scaledDensity = scaledDensity;
        activityMetrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * density);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

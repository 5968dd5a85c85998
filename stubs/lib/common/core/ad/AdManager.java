// Stand-in for the ad SDK, which cannot be had here: it shows no ad and only lets the app's code run.
package lib.common.core.ad;

import android.app.Activity;
import android.widget.FrameLayout;

import com.quavonex.gameproject.event.AdLoadEvent;

import org.greenrobot.eventbus.EventBus;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * 1: a splash is shown at launch.
     */
    public int getSplashMode() {
        return 1;
    }

    /**
     * Ends the splash at once, as the SDK does when its splash is over: posts AdLoadEvent type 2.
     */
    public void showSplash(Activity activity) {
        EventBus.getDefault().post(new AdLoadEvent(2));
    }

    /**
     * The banner slot stays empty.
     */
    public void showBanner(Activity activity, FrameLayout container) {
    }
}

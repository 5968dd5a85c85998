// Stand-in for the ad SDK, which cannot be had here: it only lets the app's code run.
package lib.common.core.ad;

import android.content.Context;

public class AdSdkManager {
    private static final AdSdkManager INSTANCE = new AdSdkManager();

    public static AdSdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}

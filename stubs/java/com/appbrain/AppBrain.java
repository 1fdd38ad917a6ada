// Stand-in for the AppBrain ad service, which no registry serves and which is not rebuilt: there is no ad to give here.
package com.appbrain;

import android.content.Context;

public class AppBrain {

    private static final AdService ADS = new AdService();

    /**
     * Empty here; the real call sets up the AppBrain SDK.
     */
    public static void initApp(Context context) {
    }

    public static AdService getAds() {
        return ADS;
    }
}

// Stand-in for the AppBrain ad service, which no registry serves and which is not rebuilt: there is no ad to give here.
package com.appbrain;

import android.content.Context;

public class AdService {

    /** With no ad server, no interstitial is shown. */
    public boolean showInterstitial(Context context) {
        return false;
    }
}

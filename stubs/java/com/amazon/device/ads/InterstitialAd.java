// Stand-in for the Amazon Mobile Ads service, which no registry serves and which is not rebuilt: there is no ad to give here.
package com.amazon.device.ads;

import android.content.Context;

/** A full screen ad. With no ad server, none is ever ready. */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public boolean loadAd() {
        return false;
    }

    public boolean showAd() {
        return false;
    }
}

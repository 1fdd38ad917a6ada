// Stand-in for the Amazon Mobile Ads service, which no registry serves and which is not rebuilt: there is no ad to give here.
package com.amazon.device.ads;

/** Hears what becomes of an ad; each event is ignored unless a subclass overrides it. */
public class DefaultAdListener {

    public void onAdLoaded(Ad ad, AdProperties adProperties) {
    }

    public void onAdFailedToLoad(Ad ad, AdError error) {
    }

    public void onAdExpanded(Ad ad) {
    }

    public void onAdCollapsed(Ad ad) {
    }
}

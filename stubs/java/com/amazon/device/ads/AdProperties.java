// Stand-in for the Amazon Mobile Ads service, which no registry serves and which is not rebuilt: there is no ad to give here.
package com.amazon.device.ads;

/** Told to the listener with an ad that loaded. */
public class AdProperties {

    private final String adType;

    public AdProperties(String adType) {
        this.adType = adType;
    }

    public String getAdType() {
        return adType;
    }
}

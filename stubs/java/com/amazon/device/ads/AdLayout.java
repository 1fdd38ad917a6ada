// Stand-in for the Amazon Mobile Ads service, which no registry serves and which is not rebuilt: there is no ad to give here.
package com.amazon.device.ads;

import android.content.Context;
import android.view.View;

/** The banner view. With no ad server, every load fails and the listener is told so. */
public class AdLayout extends View implements Ad {

    private DefaultAdListener listener = new DefaultAdListener();

    /**
     * adSize is ignored here, while the real AdLayout sizes the ad by it.
     */
    public AdLayout(Context context, AdSize adSize) {
        super(context);
    }

    public void setListener(DefaultAdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(AdTargetingOptions options) {
        listener.onAdFailedToLoad(this, new AdError("NO_FILL", "No ad server here"));
        return false;
    }
}

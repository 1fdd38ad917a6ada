// Stand-in for the AppBrain ad service, which no registry serves and which is not rebuilt: there is no ad to give here.
package com.appbrain;

import android.content.Context;
import android.view.View;

/** The banner view. With no ad server, it shows nothing. */
public class AppBrainBanner extends View {

    public AppBrainBanner(Context context) {
        super(context);
    }

    public void requestAd() {
    }
}

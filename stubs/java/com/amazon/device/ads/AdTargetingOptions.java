// Stand-in for the Amazon Mobile Ads service, which no registry serves and which is not rebuilt: there is no ad to give here.
package com.amazon.device.ads;

public class AdTargetingOptions {
}

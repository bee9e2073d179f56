// Stand-in for Google Mobile Ads (not served by the reachable registries): only the members this app calls; nothing ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}

// Stand-in for Google Mobile Ads (not served by the reachable registries): only the members this app calls; nothing ever loads.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}

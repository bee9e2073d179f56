/*
 * Mobile Ads initialization callback that ignores the reported status; nothing happens when
 * initialization completes.
 */
package com.brarizo.songkranonline

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object NoOpAdListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {}
}

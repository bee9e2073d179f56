/*
 * Media scan callback that ignores the scanned path and its resulting URI.
 */
package com.brarizo.songkranonline

import android.media.MediaScannerConnection
import android.net.Uri

object NoOpScanCompletedListener : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {}
}

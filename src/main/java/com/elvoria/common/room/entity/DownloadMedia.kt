/*
 * A downloaded apk with its ad source, ad type, eCPM, install status and two install counters that
 * start at 0.
 */
package com.elvoria.common.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class DownloadMedia(
    @PrimaryKey val id: String,
    val apkFileName: String?,
    val adSourceUnitId: String?,
    val adType: Int,
    val ecpm: Double,
    val status: Int,
    val apkInstallCounts: Int = 0,
    val adSourceInstallCounts: Int = 0,
) {
    /**
     * Declared const so the DAO's query strings can embed it.
     */
    companion object {
        /** The apk is downloaded and not yet installed. */
        const val STATUS_DOWNLOADED_NOT_INSTALLED = 1
    }
}

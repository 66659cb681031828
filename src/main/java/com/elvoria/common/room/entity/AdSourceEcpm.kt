package com.elvoria.common.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The eCPM of one ad source, keyed by the ad source's unit id.
 */
@Entity
data class AdSourceEcpm(
    @PrimaryKey val id: String,
    val ecpm: Double,
)

/*
 * One log entry; an id of 0 lets Room assign the next id on insert.
 */
package com.elvoria.common.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class AdLog(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val content: String?,
)

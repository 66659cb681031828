/*
 * Keeps one eCPM row per ad-source id: a repeated id replaces the old row, and query gives null
 * when no row matches.
 */
package com.elvoria.common.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.elvoria.common.room.entity.AdSourceEcpm

@Dao
interface AdSourceEcpmDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAdSourceEcpm(adSourceEcpm: AdSourceEcpm)

    @Query("SELECT * FROM AdSourceEcpm WHERE id = :id")
    suspend fun query(id: String?): AdSourceEcpm?
}

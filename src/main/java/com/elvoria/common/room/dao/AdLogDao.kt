/*
 * Room access to AdLog rows: read all of them, count them, insert one, or delete given rows
 * matched by primary key.
 */
package com.elvoria.common.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.elvoria.common.room.entity.AdLog

@Dao
interface AdLogDao {

    /**
     * Generated ids rise, so this returns rows in insertion order.
     */
    @Query("SELECT * FROM AdLog ORDER BY id")
    suspend fun loadAllAdLog(): List<AdLog>

    @Query("SELECT COUNT(*) FROM AdLog")
    suspend fun countAllAdLog(): Int

    @Insert
    suspend fun insertAdLog(adLog: AdLog)

    @Delete
    suspend fun deleteAdLogList(adLogs: List<AdLog>)
}

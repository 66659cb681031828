/*
 * Exposes the ad log DAO through blocking calls: each method runs its suspend DAO call inside
 * runBlocking and returns the DAO's result.
 */
package com.elvoria.common.room.repository

import com.elvoria.common.room.AppDatabase
import com.elvoria.common.room.entity.AdLog
import kotlinx.coroutines.runBlocking

object AdLogRepository {

    /**
     * Fetched once, when the object is first used.
     */
    private val mAdLogDao = AppDatabase.getInstance().getAdLogDao()

    fun getAllAdLog() = runBlocking {
        mAdLogDao.loadAllAdLog()
    }

    fun getAllAdLogCount() = runBlocking {
        mAdLogDao.countAllAdLog()
    }

    fun insert(element: AdLog) = runBlocking {
        mAdLogDao.insertAdLog(element)
    }

    fun deleteList(element: List<AdLog>) = runBlocking {
        mAdLogDao.deleteAdLogList(element)
    }

}

/*
 * Stores and looks up ad source ECPM records; insert blocks the caller while the IO dispatcher
 * runs it, and query must run inside a coroutine.
 */
package com.elvoria.common.room.repository

import com.elvoria.common.room.AppDatabase
import com.elvoria.common.room.entity.AdSourceEcpm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

object AdSourceEcpmRepository {

   private val mAdSourceEcpmDao = AppDatabase.getInstance().getAdSourceEcpmDao()

    fun insert(element: AdSourceEcpm) = runBlocking(Dispatchers.IO) {
        mAdSourceEcpmDao.insertAdSourceEcpm(element)
    }

    suspend fun query(id: String?): AdSourceEcpm? {
        return mAdSourceEcpmDao.query(id)
    }
}

/*
 * Reads and updates downloaded media records through the shared database's DAO. Insert and status
 * updates block the caller while the IO dispatcher runs them; the queries and count update are
 * suspend functions for coroutine callers.
 */
package com.elvoria.common.room.repository

import com.elvoria.common.room.AppDatabase
import com.elvoria.common.room.entity.DownloadMedia
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

object DownloadMediaRepository {

    private val mDownloadMediaDao = AppDatabase.getInstance().getDownloadMediaDao()

    fun insertDownloadMedia(element: DownloadMedia) =
        runBlocking(Dispatchers.IO) {
            mDownloadMediaDao.insertDownloadMedia(element)
        }

    suspend fun getDownloadMediaToInstallByAdType(adType: Int): MutableList<DownloadMedia> {
       return mDownloadMediaDao.getDownloadMediaToInstallByAdType(adType)
    }

    suspend fun getDownloadMediaToInstallByEcpm(): MutableList<DownloadMedia> {
        return mDownloadMediaDao.getDownloadMediaToInstallByEcpm()
    }

    /**
     * Passes both keys and both counts to the DAO unchanged; which rows change depends on the
     * DAO's query.
     */
    suspend fun updateDownloadMediaInstallCounts(
        apkFileName: String?,
        adSourceUnitId: String?,
        apkInstallCounts: Int,
        adSourceInstallCounts: Int,
    ) {
        mDownloadMediaDao.updateDownloadMediaInstallCounts(
            apkFileName,
            adSourceUnitId,
            apkInstallCounts,
            adSourceInstallCounts
        )
    }

    /**
     * Returns whatever the DAO returns for the update, after blocking until it completes.
     */
    fun updateDownloadMediaStatus(apkFileName: String, status: Int) =
        runBlocking(Dispatchers.IO) {
            mDownloadMediaDao.updateDownloadMediaStatus(apkFileName, status)
        }

    suspend fun getDownloadMediaById(id: String?): DownloadMedia? {
        return mDownloadMediaDao.getDownloadMediaById(id)
    }
}

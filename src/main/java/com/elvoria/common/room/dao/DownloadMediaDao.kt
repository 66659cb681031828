/*
 * Room access to downloaded apks: insert or replace by id, list those waiting to install by ad
 * type or by falling eCPM, and update install counts or status.
 */
package com.elvoria.common.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.elvoria.common.room.entity.DownloadMedia

@Dao
interface DownloadMediaDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDownloadMedia(downloadMedia: DownloadMedia)

    /**
     * The constant is inlined into the SQL as a literal, and rows come back in no set order.
     */
    @Query("SELECT * FROM DownloadMedia WHERE status = ${DownloadMedia.STATUS_DOWNLOADED_NOT_INSTALLED} AND adType = :adType")
    suspend fun getDownloadMediaToInstallByAdType(adType: Int): MutableList<DownloadMedia>

    @Query("SELECT * FROM DownloadMedia WHERE status = ${DownloadMedia.STATUS_DOWNLOADED_NOT_INSTALLED} ORDER BY ecpm DESC")
    suspend fun getDownloadMediaToInstallByEcpm(): MutableList<DownloadMedia>

    /**
     * Both columns must match, so a row that shares the apk name but not the unit id is untouched;
     * a null argument matches no row, because SQL "= NULL" is never true.
     */
    @Query(
        "UPDATE DownloadMedia SET apkInstallCounts = :apkInstallCounts, adSourceInstallCounts = :adSourceInstallCounts" +
            " WHERE apkFileName = :apkFileName AND adSourceUnitId = :adSourceUnitId"
    )
    suspend fun updateDownloadMediaInstallCounts(
        apkFileName: String?,
        adSourceUnitId: String?,
        apkInstallCounts: Int,
        adSourceInstallCounts: Int,
    )

    /**
     * Changes every row with this apk name, whatever its unit id.
     */
    @Query("UPDATE DownloadMedia SET status = :status WHERE apkFileName = :apkFileName")
    suspend fun updateDownloadMediaStatus(apkFileName: String, status: Int)

    @Query("SELECT * FROM DownloadMedia WHERE id = :id")
    suspend fun getDownloadMediaById(id: String?): DownloadMedia?
}

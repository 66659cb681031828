/*
 * Checks the repositories against the real Room database under Robolectric: insertion order,
 * replacement on a repeated id, status and ad-type filters, eCPM ordering, and updates that touch
 * only matching rows.
 */
package com.elvoria.common.room

import com.elvoria.common.room.entity.AdLog
import com.elvoria.common.room.entity.AdSourceEcpm
import com.elvoria.common.room.entity.DownloadMedia
import com.elvoria.common.room.entity.DownloadMedia.Companion.STATUS_DOWNLOADED_NOT_INSTALLED
import com.elvoria.common.room.repository.AdLogRepository
import com.elvoria.common.room.repository.AdSourceEcpmRepository
import com.elvoria.common.room.repository.DownloadMediaRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The database outlives each test, so every test uses ids and ad types of its own. */
@RunWith(RobolectricTestRunner::class)
class RepositoryTest {

    /**
     * Builds a row whose names follow its id: "m1" gives "m1.apk" and "unit-m1", ad type 7, eCPM
     * 1.0, waiting to install, counters 0.
     */
    private fun media(id: String, adType: Int = 7, ecpm: Double = 1.0, status: Int = STATUS_DOWNLOADED_NOT_INSTALLED) =
        DownloadMedia(id, "$id.apk", "unit-$id", adType, ecpm, status)

    /**
     * Only AdLog is emptied, because its tests assert the whole table and its row count.
     */
    @Before
    fun clearAdLogs() {
        AdLogRepository.deleteList(AdLogRepository.getAllAdLog())
    }

    @Test
    fun adLogRepositoryReturnsLogsInInsertionOrder() {
        // Ids are generated in rising order, so reading by id gives back show, click, close.
        listOf("show", "click", "close").forEach { AdLogRepository.insert(AdLog(content = it)) }
        assertEquals(listOf("show", "click", "close"), AdLogRepository.getAllAdLog().map { it.content })
        assertEquals(3, AdLogRepository.getAllAdLogCount())
    }

    @Test
    fun adSourceEcpmRepositoryQueriesById() = runBlocking {
        AdSourceEcpmRepository.insert(AdSourceEcpm("unit-a", 12.5))
        // A zero delta demands exact equality, which 12.5 meets because it is exact in binary.
        assertEquals(12.5, AdSourceEcpmRepository.query("unit-a")!!.ecpm, 0.0)
        assertNull(AdSourceEcpmRepository.query("unit-none"))
    }

    @Test
    fun downloadMediaRepositoryFindsMediaById() = runBlocking {
        DownloadMediaRepository.insertDownloadMedia(media("m1"))
        // Data-class equality compares every column, the default counters included.
        assertEquals(media("m1"), DownloadMediaRepository.getDownloadMediaById("m1"))
    }

    @Test
    fun insertReplacesOnSameId() = runBlocking {
        AdSourceEcpmRepository.insert(AdSourceEcpm("unit-b", 1.0))
        AdSourceEcpmRepository.insert(AdSourceEcpm("unit-b", 2.0))
        assertEquals(2.0, AdSourceEcpmRepository.query("unit-b")!!.ecpm, 0.0)
        DownloadMediaRepository.insertDownloadMedia(media("r1", adType = 2, ecpm = 1.0))
        DownloadMediaRepository.insertDownloadMedia(media("r1", adType = 2, ecpm = 3.0))
        // A single row with eCPM 3.0 shows that the second insert replaced the first instead of
        // adding a row.
        assertEquals(listOf(3.0), DownloadMediaRepository.getDownloadMediaToInstallByAdType(2).map { it.ecpm })
    }

    @Test
    fun toInstallFiltersByStatusAndAdTypeAndOrdersByEcpm() = runBlocking {
        // f4 has ad type 3, but its status 0 excludes it; f3 is waiting but has ad type 4.
        listOf(media("f1", 3, 1.0), media("f2", 3, 9.0), media("f3", 4, 5.0), media("f4", 3, 20.0, status = 0))
            .forEach { DownloadMediaRepository.insertDownloadMedia(it) }
        // Compared as sets because the ad-type query has no ORDER BY.
        assertEquals(setOf("f1", "f2"), DownloadMediaRepository.getDownloadMediaToInstallByAdType(3).map { it.id }.toSet())
        // The prefix drops rows left by other tests; by falling eCPM the order is f2 (9.0), f3
        // (5.0), f1 (1.0).
        val byEcpm = DownloadMediaRepository.getDownloadMediaToInstallByEcpm().map { it.id }.filter { it.startsWith("f") }
        assertEquals(listOf("f2", "f3", "f1"), byEcpm)
    }

    @Test
    fun deleteListRemovesOnlyGivenRows() {
        listOf("a", "b", "c").forEach { AdLogRepository.insert(AdLog(content = it)) }
        val logs = AdLogRepository.getAllAdLog()
        // Deletion matches rows by primary key, so only the middle row survives.
        AdLogRepository.deleteList(listOf(logs[0], logs[2]))
        assertEquals(listOf("b"), AdLogRepository.getAllAdLog().map { it.content })
    }

    @Test
    fun countAndStatusUpdatesChangeOnlyNamedRows() = runBlocking {
        // u3 shares u1's apk name but not its unit id, so the count update must skip it.
        listOf(media("u1", 5), media("u2", 5), DownloadMedia("u3", "u1.apk", "unit-other", 5, 1.0, 1))
            .forEach { DownloadMediaRepository.insertDownloadMedia(it) }
        DownloadMediaRepository.updateDownloadMediaInstallCounts("u1.apk", "unit-u1", 4, 6)
        val counts = listOf("u1", "u2", "u3").map { DownloadMediaRepository.getDownloadMediaById(it)!! }
            .map { it.apkInstallCounts to it.adSourceInstallCounts }
        assertEquals(listOf(4 to 6, 0 to 0, 0 to 0), counts)
        // u2 drops out of the waiting list; the ids are sorted because the query's order is not
        // fixed.
        DownloadMediaRepository.updateDownloadMediaStatus("u2.apk", 0)
        assertEquals(listOf("u1", "u3"), DownloadMediaRepository.getDownloadMediaToInstallByAdType(5).map { it.id }.sorted())
    }
}

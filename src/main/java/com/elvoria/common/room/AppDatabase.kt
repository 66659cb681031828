/*
 * Room database over three tables, each reached through its own DAO getter and built once per
 * process on the first getInstance call. The build needs appContext, so the application must
 * assign it before any call; otherwise reading the lateinit property throws.
 */
package com.elvoria.common.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.elvoria.common.room.dao.AdLogDao
import com.elvoria.common.room.dao.AdSourceEcpmDao
import com.elvoria.common.room.dao.DownloadMediaDao
import com.elvoria.common.room.entity.AdLog
import com.elvoria.common.room.entity.AdSourceEcpm
import com.elvoria.common.room.entity.DownloadMedia

@Database(entities = [AdLog::class, AdSourceEcpm::class, DownloadMedia::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun getAdLogDao(): AdLogDao

    abstract fun getAdSourceEcpmDao(): AdSourceEcpmDao

    abstract fun getDownloadMediaDao(): DownloadMediaDao

    companion object {
        /**
         * Set by the app's Application in onCreate, before any repository is used.
         */
        lateinit var appContext: Context

        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still share one built
         * database.
         */
        private val database by lazy {
            Room.databaseBuilder(appContext, AppDatabase::class.java, "elvoria_common.db").build()
        }

        fun getInstance(): AppDatabase = database
    }
}

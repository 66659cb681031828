/*
 * Gives AppDatabase the process-lifetime application context before any database use.
 */
package com.elvoria.common.room

import android.app.Application

class ElvoriaApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppDatabase.appContext = this
    }
}

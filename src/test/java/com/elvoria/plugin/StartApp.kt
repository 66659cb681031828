/*
 * Launches the app as the launcher would and prints the first dialog's title, message and button
 * texts. launch, which the splash tests share, takes the manifest's launch intent, loads its
 * activity class by name and runs that class through Robolectric's full set-up.
 */
package com.elvoria.plugin

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The app's start: Robolectric stands in for the Android host. Not a test (Surefire's default
 * includes skip it); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        launch()
        // Runs queued main-looper work so the dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        println(shadowOf(dialog).title)
        println(shadowOf(dialog).message)
        println("[" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).text + "]  [" +
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text + "]")
    }

    companion object {
        /** Starts the activity that the manifest marks MAIN/LAUNCHER, as the launcher does. */
        fun launch(): Activity {
            val app = RuntimeEnvironment.getApplication()
            // Throws if the manifest names no launcher activity.
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val activity = Class.forName(intent.component!!.className) as Class<Activity>
            // setup runs create, start and resume and makes the activity visible before it is
            // returned.
            return Robolectric.buildActivity(activity, intent).setup().get()
        }
    }
}

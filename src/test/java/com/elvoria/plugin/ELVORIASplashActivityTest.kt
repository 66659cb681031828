/*
 * Drives the launcher activity through start-up under Robolectric: consent dialog, optional
 * splash, permission request, then hand-off to the game activity. Each test first sets manifest
 * metadata, granted permissions or the stored consent flag. It then launches through
 * StartApp.launch and checks the dialog, the requested permissions, the orientation and the next
 * started activity.
 */
package com.elvoria.plugin

import android.Manifest.permission.CAMERA
import android.Manifest.permission.INTERNET
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.READ_SMS
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.view.ViewGroup
import com.unity3d.player.UnityPlayerActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ELVORIASplashActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val game = UnityPlayerActivity::class.java.name

    /**
     * Edits the manifest metadata that the package manager reports, so it must run before launch.
     */
    private fun meta(key: String, value: String) =
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData.putString(key, value)

    private fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()

    /**
     * Idling the main looper runs the work the click queued before the test asserts.
     */
    private fun click(button: Int) {
        dialog()!!.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Gives the class name of the next started activity, or null when there is none; each call
     * takes that intent off the queue.
     */
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun firstLaunchAgreesThenSplashThenAsksMissingPermissionsThenStartsGame() {
        // With phone state granted, only storage is still missing, and the request checked below
        // must list it alone.
        shadowOf(app).grantPermissions(READ_PHONE_STATE)
        val activity = StartApp.launch()
        // Back leaves the dialog up because it is not cancelable.
        dialog()!!.onBackPressed()
        assertTrue(dialog()!!.isShowing)

        click(AlertDialog.BUTTON_POSITIVE)
        // Agreeing writes 1 under the same file and key that SDKUtils uses.
        assertEquals(1, app.getSharedPreferences("jcext_us", Context.MODE_PRIVATE).getInt("JC_SPU_PROTOCOL_FLAG", 0))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(WRITE_EXTERNAL_STORAGE), request.requestedPermissions)
        // The game does not start while the permission answer is pending.
        assertNull(started(activity))

        // Even a denial continues to the game and finishes the splash activity.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(game, started(activity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun storedAgreementGoesStraightToGame() {
        // commit writes at once, so the flag is in place before launch.
        app.getSharedPreferences("jcext_us", Context.MODE_PRIVATE).edit().putInt("JC_SPU_PROTOCOL_FLAG", 1).commit()
        val activity = StartApp.launch()
        assertNull(dialog())
        assertEquals(game, started(activity))
    }

    @Test
    fun declineFinishesWithoutGame() {
        val activity = StartApp.launch()
        click(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
        assertNull(started(activity))
    }

    @Test
    fun splashFlagGoesToGameAfterFade() {
        meta("JC_Splash_Flag", "splash")
        val activity = StartApp.launch()
        click(AlertDialog.BUTTON_POSITIVE)
        // With the splash flag alone, no permission is requested.
        assertNull(shadowOf(activity).lastRequestedPermission)
        assertEquals(game, started(activity))
    }

    @Test
    fun permissionFlagWithAllGrantedGoesToGameWithoutRequest() {
        meta("JC_Splash_Flag", "permission")
        // With both permissions granted, there is nothing to request and the game starts at once.
        shadowOf(app).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE)
        val activity = StartApp.launch()
        click(AlertDialog.BUTTON_POSITIVE)
        assertNull(shadowOf(activity).lastRequestedPermission)
        assertEquals(game, started(activity))
    }

    @Test
    fun permissionFlagWithNoDeclaredPermissionsGoesToGame() {
        meta("JC_Splash_Flag", "permission")
        // With no requested permissions in the manifest, the game still starts.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).requestedPermissions = null
        val activity = StartApp.launch()
        click(AlertDialog.BUTTON_POSITIVE)
        assertEquals(game, started(activity))
    }

    @Test
    fun configuredPortraitSplashOverridesLandscapeGame() {
        meta("JC_Splash_Flag", "splash")
        meta("JC_Splash_ScreenOrientation", "portrait")
        val activity = StartApp.launch()
        click(AlertDialog.BUTTON_POSITIVE)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        // The splash view is the content root's first child, and its background must come from the
        // portrait drawable.
        val splash = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        assertEquals(app.resources.getIdentifier("jc_splash_portrait", "drawable", app.packageName),
            shadowOf(splash.background).createdFromResId)
    }

    @Test
    fun emptyGameActivityThrows() {
        meta("JC_GameMainActivity", "")
        // An empty game activity name makes launch throw NullPointerException, and this test
        // expects exactly that.
        assertThrows(NullPointerException::class.java) { StartApp.launch() }
    }

    @Test
    fun dangerousPermissionsKeepOnlyListedNamesInOrder() {
        // INTERNET and the unknown "x" are dropped, and the kept names stay in input order.
        assertArrayEquals(arrayOf(CAMERA, READ_SMS),
            ELVORIASplashActivity.PermissionUtil.getDangerousPers(arrayOf(INTERNET, CAMERA, "x", READ_SMS)))
    }
}

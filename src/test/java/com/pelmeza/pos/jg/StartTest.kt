/*
 * Checks how the app starts on a terminal: the screen on the second display, the overlay and
 * runtime permission gates, the offline code image and the update download. Tests that need
 * control before the start call AppTestSupport.prepare and build MainActivity with Robolectric, so
 * they can first deny permissions, refuse the overlay or remove displays. Other tests use
 * AppTestSupport.start. Outcomes are read from Robolectric shadows: started activities, permission
 * requests, dialogs and toasts.
 */
package com.pelmeza.pos.jg

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.provider.Settings
import android.view.View
import com.google.gson.Gson
import com.pelmeza.pos.jg.AppTestSupport.shown
import com.pelmeza.pos.jg.AppTestSupport.waitFor
import com.pelmeza.pos.jg.bean.UpdateVersionBean
import com.pelmeza.pos.jg.common.Constants
import com.pelmeza.pos.jg.host.TerminalHost
import com.pelmeza.pos.jg.presentation.LoginPresentation
import com.pelmeza.pos.jg.presentation.PaymentPresentation
import com.pelmeza.pos.jg.utils.AppUpdateUtils
import com.pelmeza.pos.jg.utils.MMKVUtils
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * The activity must request these four permissions together in this order, and each result
     * array below holds one entry per permission.
     */
    private val permissions = arrayOf(
        "android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"
    )

    @Test
    fun withoutTokenTheLoginScreenShowsOnTheSecondDisplay() {
        AppTestSupport.start(loggedIn = false)
        assertTrue(shown() is LoginPresentation)
        // The device serial from the host is stored during start.
        assertEquals("SN0001", MMKVUtils.getString(Constants.KEY_DEVICE_SN))
    }

    @Test
    fun theOverlayPermissionIsAskedForUntilGranted() {
        AppTestSupport.prepare()
        ShadowSettings.setCanDrawOverlays(false)
        val activity = Robolectric.buildActivity(com.pelmeza.pos.jg.activity.MainActivity::class.java).setup().get()
        val ask = shadowOf(activity).nextStartedActivityForResult
        // Without overlay rights, the start opens the overlay settings screen for a result.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.action)
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null)
        val again = shadowOf(activity).nextStartedActivityForResult
        // A cancelled result asks again and shows no screen meanwhile.
        assertEquals("asked again", Settings.ACTION_MANAGE_OVERLAY_PERMISSION, again.intent.action)
        assertNull(shown())
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(activity).receiveResult(again.intent, Activity.RESULT_OK, null)
        AppTestSupport.idle()
        assertTrue(shown() is LoginPresentation)
        // After the grant exactly one login screen is showing, so the earlier refused attempts
        // left no extra dialog.
        assertEquals("one login screen", 1, ShadowDialog.getShownDialogs().count { it.isShowing })
    }

    @Test
    fun deniedRuntimePermissionsStopTheStartAndGrantedOnesRunIt() {
        AppTestSupport.prepare()
        shadowOf(TerminalHost.app).denyPermissions(*permissions)
        val activity = Robolectric.buildActivity(com.pelmeza.pos.jg.activity.MainActivity::class.java).setup().get()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(permissions.toList(), request.requestedPermissions.toList())
        activity.onRequestPermissionsResult(request.requestCode, permissions, IntArray(4) { PackageManager.PERMISSION_DENIED })
        AppTestSupport.idle()
        assertNull("nothing starts", shown())
        // When every permission is denied the serial is never stored, so device setup runs only
        // after the permissions are granted.
        assertEquals("", MMKVUtils.getString(Constants.KEY_DEVICE_SN))

        val next = Robolectric.buildActivity(com.pelmeza.pos.jg.activity.MainActivity::class.java).setup().get()
        val second = shadowOf(next).lastRequestedPermission
        // The shadow grants come before the result, so any permission check the activity makes
        // agrees with the result array.
        shadowOf(TerminalHost.app).grantPermissions(*permissions)
        next.onRequestPermissionsResult(second.requestCode, permissions, IntArray(4) { PackageManager.PERMISSION_GRANTED })
        AppTestSupport.idle()
        assertTrue(shown() is LoginPresentation)
    }

    @Test
    fun aRationaleIsShownFirstWhenTheSystemAsksForOne() {
        AppTestSupport.prepare()
        shadowOf(TerminalHost.app).denyPermissions(*permissions)
        // Only the camera permission asks for a rationale, and that alone is enough to show the
        // dialog before any request.
        shadowOf(TerminalHost.app.packageManager).setShouldShowRequestPermissionRationale(permissions[1], true)
        val activity = Robolectric.buildActivity(com.pelmeza.pos.jg.activity.MainActivity::class.java).setup().get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("需要权限说明", shadowOf(dialog).title.toString())
        assertNull("not asked before the rationale", shadowOf(activity).lastRequestedPermission)
        // Confirming the rationale goes on to the permission request.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        AppTestSupport.idle()
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, permissions, IntArray(4) { PackageManager.PERMISSION_DENIED })
        AppTestSupport.idle()
        assertNull("denied: nothing starts", shown())
    }

    @Test
    fun withoutASecondDisplayATerminalToasts() {
        AppTestSupport.prepare()
        val displays = TerminalHost.app.getSystemService(DisplayManager::class.java).displays
        // Keeping only the first display leaves no secondary screen, so launch shows a toast
        // instead of a presentation.
        displays.drop(1).forEach { ShadowDisplayManager.removeDisplay(it.displayId) }
        TerminalHost.launch()
        assertEquals("未找到副屏!!!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theOfflineCodeShowsWhileTheNetworkIsDown() {
        val image = File.createTempFile("offline", ".png")
        // An empty temporary file serves as the stored offline code image, and the code view is
        // visible only while the network is down.
        MMKVUtils.put(Constants.KEY_OFF_LINE_PAY_CODE, image.path)
        val activity = AppTestSupport.start(loggedIn = true)
        assertEquals(View.GONE, activity.binding.ivQrcode.visibility)
        TerminalHost.setOnline(false)
        AppTestSupport.idle()
        assertEquals(View.VISIBLE, activity.binding.ivQrcode.visibility)
        TerminalHost.setOnline(true)
        AppTestSupport.idle()
        assertEquals(View.GONE, activity.binding.ivQrcode.visibility)
    }

    private fun installerIntent(activity: Activity) =
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.type == "application/vnd.android.package-archive" }

    @Test
    fun aNewerVersionIsDownloadedAndHandedToTheInstaller() {
        val activity = AppTestSupport.start(loggedIn = true, appVersion = "1.0.0")
        var intent: android.content.Intent? = null
        waitFor("installer") { installerIntent(activity)?.also { intent = it } != null }
        // The installer gets a content URI from the app's FileProvider authority, and the cached
        // file holds the body the platform served for the newer version.
        assertEquals("com.pelmeza.pos.jg.fileprovider", intent!!.data!!.authority)
        assertEquals("APK /files/app-1.0.1.apk", File(activity.cacheDir, "update.apk").readText())

        val other = AppTestSupport.start(loggedIn = true, sn = "SN0002", appVersion = "1.0.0")
        // Both looper time and real time pass before the check, so a download for this serial
        // would have had time to reach the installer.
        AppTestSupport.idleSeconds(2)
        Thread.sleep(1500)
        AppTestSupport.idle()
        assertNull("testsn leaves this device out", installerIntent(other))
    }

    @Test
    fun theSameVersionIsNotDownloaded() {
        val activity = AppTestSupport.start(loggedIn = false, appVersion = "1.0.0")
        val bean = Gson().fromJson("{\"version\":\"1.0.0\",\"url\":\"${AppTestSupport.platform.baseUrl()}files/app-1.0.0.apk\"}", UpdateVersionBean.UpdateApkBean::class.java)
        // checkUpdate is given the installed version directly, so it must neither download nor
        // start the installer.
        AppUpdateUtils().checkUpdate(activity, bean)
        Thread.sleep(1000)
        AppTestSupport.idle()
        assertNull(installerIntent(activity))
        assertTrue(!File(activity.cacheDir, "update.apk").exists())
    }
}

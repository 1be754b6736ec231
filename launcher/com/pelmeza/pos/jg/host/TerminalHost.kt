package com.pelmeza.pos.jg.host

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Looper
import android.speech.tts.TextToSpeech
import com.pelmeza.pos.jg.activity.MainActivity
import com.pelmeza.pos.jg.common.Constants
import com.pelmeza.pos.jg.service.MqttService
import java.util.Locale
import android.view.View
import android.view.WindowManager
import org.robolectric.Robolectric
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowTextToSpeech

/**
 * The host's part (Android, here Robolectric) in running the terminal app: the device it runs on,
 * the start of the app, and the services and TTS engine that the system would start.
 */
object TerminalHost {

    val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * A terminal with a second display, the app's permissions granted, a serial number and (when
     * [online]) a network, with the app pointed at the given platform and broker.
     */
    fun prepareDevice(apiServer: String, mqttServer: String, sn: String = "SN0001", online: Boolean = true) {
        Constants.API_SERVER = apiServer
        Constants.MQTT_SERVER = mqttServer
        ShadowBuild.setSerial(sn)
        ShadowDisplayManager.addDisplay("w1024dp-h600dp")
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(
            "android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"
        )
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE)
        setOnline(online)
    }

    /**
     * Sets the network state and sends the sticky connectivity broadcast, as a device does.
     */
    fun setOnline(online: Boolean) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (online) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
        @Suppress("DEPRECATION")
        app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /**
     * Launches MainActivity and completes the TTS engine's start-up.
     */
    fun launch(): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        ShadowTextToSpeech.getLastTextToSpeechInstance()?.let {
            shadowOf(it).onInitListener.onInit(TextToSpeech.SUCCESS)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return controller
    }

    /**
     * Creates the service the app asked to start, if it did.
     */
    fun startRequestedServices(): MqttService? {
        val intent = shadowOf(app).nextStartedService ?: return null
        if (intent.component?.className != MqttService::class.java.name) return null
        return Robolectric.buildService(MqttService::class.java, intent).create().startCommand(0, 1).get()
    }

    /**
     * Windows that are neither an activity's nor a dialog's: the app's toasts (utilcode shows them
     * as overlay windows when it may draw over other apps).
     */
    fun toastWindows(): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views
            .filter { it.javaClass.simpleName != "DecorView" }

    fun spoken(): List<String> =
        ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { shadowOf(it).spokenTextList } ?: emptyList()

    init {
        check(Build.VERSION.SDK_INT >= 30)
    }
}

package com.pelmeza.pos.jg.host

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Starts the terminal app as its host would and keeps it running in real time, pressing the keys
 * read one a line (an Android key name such as 5, ENTER or KEYCODE_F2, or a key code) from the file or FIFO
 * that the setting terminal.keys names. It prints what the app speaks and toasts and, after each
 * key, the texts each display shows. Settings: platform.url, mqtt.url, terminal.keys, and the
 * serial stand-in's serialport.<device>. Not a test: the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class TerminalLauncher {

    private val keys = LinkedBlockingQueue<String>()
    private var spoken = 0
    private var toasts = 0
    private var toastWindows = emptySet<View>()

    @Test
    fun run() {
        TerminalHost.prepareDevice(
            System.getProperty("platform.url", "http://127.0.0.1:8080/"),
            System.getProperty("mqtt.url", "tcp://127.0.0.1:1883"),
            System.getProperty("terminal.sn", "SN0001")
        )
        val activity = TerminalHost.launch().get()
        startKeyReader(File(System.getProperty("terminal.keys", "/tmp/terminal-keys")))
        println("terminal started; keys from ${System.getProperty("terminal.keys", "/tmp/terminal-keys")}")
        showScreens(activity)
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            TerminalHost.startRequestedServices()?.let { println("[service] ${it.javaClass.simpleName} started") }
            report()
            val key = keys.poll(50, TimeUnit.MILLISECONDS) ?: continue
            if (key == END) break
            // A name first (5 is the digit key KEYCODE_5), else a number is the key code itself.
            val named = KeyEvent.keyCodeFromString("KEYCODE_" + key.removePrefix("KEYCODE_"))
            val code = if (named != KeyEvent.KEYCODE_UNKNOWN) named else key.toIntOrNull() ?: named
            if (code == KeyEvent.KEYCODE_UNKNOWN) {
                println("[key] unknown: $key")
                continue
            }
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            Thread.sleep(300)
            println("[key] $key")
            report()
            showScreens(activity)
        }
        println("terminal stopped")
    }

    /** A regular file ends the run at its end; a FIFO is read again for every writer. */
    private fun startKeyReader(file: File) {
        Thread {
            do {
                file.forEachLine { line -> line.trim().takeIf { it.isNotEmpty() }?.let(keys::add) }
            } while (!file.isFile)
            keys.add(END)
        }.apply { isDaemon = true }.start()
    }

    private fun report() {
        val said = TerminalHost.spoken()
        for (i in spoken until said.size) println("[speak] ${said[i]}")
        spoken = said.size
        val shown = ShadowToast.shownToastCount()
        if (shown > toasts) println("[toast] ${ShadowToast.getTextOfLatestToast()}")
        toasts = shown
        for (window in TerminalHost.toastWindows() - toastWindows) println("[toast] " + texts(window).joinToString(" "))
        toastWindows = TerminalHost.toastWindows().toSet()
    }

    private fun showScreens(activity: Activity) {
        println("[main display] " + texts(activity.window.decorView).joinToString(" | ").replace("\n", " "))
        val second = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        println("[second display] " + (second?.window?.decorView?.let { texts(it) }?.joinToString(" | ")?.replace("\n", " ") ?: "-"))
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString().ifEmpty { view.hint?.let { "($it)" } ?: "" }).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private companion object {
        const val END = "\u0000end"
    }
}

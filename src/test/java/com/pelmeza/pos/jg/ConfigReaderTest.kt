/*
 * Checks that ConfigReader reads a text asset through the context's AssetManager. The test builds
 * a one-file APK in a temp file and points a new AssetManager at it by reflection.
 */
package com.pelmeza.pos.jg

import android.content.ContextWrapper
import android.content.res.AssetManager
import com.branero.core.utils.ConfigReader
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConfigReaderTest {

    @Test
    fun readsAnAssetAsLines() {
        val apk = File.createTempFile("assets", ".apk")
        ZipOutputStream(apk.outputStream()).use {
            it.putNextEntry(ZipEntry("assets/config.txt"))
            it.write("server=127.0.0.1\nport=8080".toByteArray())
        }
        val assets = AssetManager::class.java.getDeclaredConstructor().newInstance()
        AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(assets, apk.path)
        // Only getAssets is overridden, so the reader sees the temp APK's assets and everything
        // else comes from the application.
        val context = object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            override fun getAssets() = assets
        }
        // The asset has no trailing newline, yet every line comes back ending in "\n", the last
        // one included; a missing asset gives an empty string, not an exception.
        assertEquals("server=127.0.0.1\nport=8080\n", ConfigReader(context).readConfigFile("config.txt"))
        assertEquals("", ConfigReader(context).readConfigFile("missing.txt"))
    }
}

package com.pelmeza.pos.jg

import android.os.Looper
import com.pelmeza.pos.jg.host.TerminalHost
import com.pelmeza.pos.jg.presentation.LoginPresentation
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun withoutTokenTheLoginScreenShowsOnTheSecondDisplay() {
        TerminalHost.prepareDevice("http://127.0.0.1:9/", "tcp://127.0.0.1:9")
        TerminalHost.launch()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is LoginPresentation && dialog.isShowing)
    }
}

/*
 * Tests the two ways SerialHelper takes input, and the pin files GpioUtil writes. The first test
 * runs the helper against the FIFOs from AppTestSupport and watches the callback's lists. The
 * second test feeds frames straight to unComPack. The GPIO test moves the pin files into a temp
 * folder through the gpio.root property.
 */
package com.pelmeza.pos.jg

import com.pelmeza.pos.jg.AppTestSupport.waitFor
import com.pelmeza.pos.jg.device.GpioUtil
import com.pelmeza.pos.jg.device.serial.SerialHelper
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Files
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceTest {

    private val cards = mutableListOf<String>()
    private val codes = mutableListOf<String>()
    private val callback = object : SerialHelper.SerialCallback {
        override fun onCardNo(cardNo: String) {
            cards += cardNo
        }

        override fun onScanQRCode(info: String) {
            codes += info
        }
    }

    /** "SN", the length of the whole packet, the data, the xor of all before it, 0x21. */
    private fun packet(data: ByteArray, xorDelta: Int = 0, tail: Int = 0x21): ByteArray {
        // Five bytes frame the data: 'S', 'N', the length, the checksum and the tail, so 4 data
        // bytes give a length of 9.
        val head = byteArrayOf('S'.code.toByte(), 'N'.code.toByte(), (data.size + 5).toByte()) + data
        // A nonzero xorDelta spoils the checksum on purpose for the negative cases.
        val xor = head.fold(0) { acc, b -> acc xor b.toInt() } xor xorDelta
        return head + byteArrayOf(xor.toByte(), tail.toByte())
    }

    @Test
    fun scannerAndCardReaderPortsReachTheCallback() {
        // The port paths come from the system properties that connectSerialPorts sets, so it runs
        // before startSerialPort.
        AppTestSupport.connectSerialPorts()
        val helper = SerialHelper()
        helper.startSerialPort()
        helper.setSerialCallback(callback)
        // On start the helper writes a fixed command to the scanner's output file, which is
        // compared byte for byte.
        assertEquals("\$202101-!-E1FF", AppTestSupport.qrPortOut.readText())

        // scan ends the code with '!', and that character does not reach the callback.
        AppTestSupport.scan("280000000000000001")
        // waitFor gives both main-looper turns and real time, because the code arrives from the
        // FIFO after a delay.
        waitFor("QR code") { codes.isNotEmpty() }
        assertEquals(listOf("280000000000000001"), codes)

        val card = byteArrayOf(0x49, 0x96.toByte(), 0x02, 0xD2.toByte())
        FileOutputStream(AppTestSupport.keyboardPort).use { it.write(packet(card)) }
        waitFor("card number") { cards.isNotEmpty() }
        assertEquals(listOf("1234567890"), cards)
        helper.release()
    }

    @Test
    fun badCardPacketsGiveNothing() {
        val helper = SerialHelper()
        helper.setSerialCallback(callback)
        val card = byteArrayOf(0x00, 0x00, 0x30, 0x39, 0x01)
        // The length argument covers the whole frame, data plus five. The next calls send a wrong
        // checksum, a wrong tail, a frame with no data, a wrong header and a single byte; none of
        // them may give a card.
        helper.unComPack(packet(card, xorDelta = 1), 0, card.size + 5)
        helper.unComPack(packet(card, tail = 0x20), 0, card.size + 5)
        helper.unComPack(byteArrayOf('S'.code.toByte(), 'N'.code.toByte(), 5, 0, 0x21), 0, 5)
        helper.unComPack(byteArrayOf('X'.code.toByte(), 'N'.code.toByte(), 10), 0, 3)
        helper.unComPack(byteArrayOf('S'.code.toByte()), 0, 1)
        AppTestSupport.idle()
        assertTrue(cards.isEmpty())
        helper.unComPack(packet(card), 0, card.size + 5)
        AppTestSupport.idle()
        // The same data in a correct frame gives a ten-digit number padded with leading zeros.
        assertEquals(listOf("0000012345"), cards)
    }

    @Test
    fun gpioLevelsAreWrittenToThePinFiles() {
        val root = Files.createTempDirectory("gpio").toFile()
        File(root, "proc/rk_gpio").mkdirs()
        System.setProperty("gpio.root", root.path)
        val pin = { name: String -> File(root, "proc/rk_gpio/$name").readText() }
        val gpio = GpioUtil()
        gpio.SendLEDCOM(true)
        assertEquals("opening drives the pin low", "0", pin("led1"))
        gpio.reset4GCOM(false)
        assertEquals("1", pin("4G2_en"))
        // The relay pin goes to 0 at once and back to 1 only after the 3000 ms delay: it is still
        // 0 after 2 s and 1 after the third second.
        gpio.controlRelayWithDelay(3000)
        assertEquals("0", pin("jq1"))
        AppTestSupport.idleSeconds(2)
        assertEquals("0", pin("jq1"))
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("off after the delay", "1", pin("jq1"))
        // Clears the property so later tests do not write into this temp folder.
        System.clearProperty("gpio.root")
    }
}

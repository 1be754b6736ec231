/*
 * Exercises helpers from the shared core library under Robolectric. Each test builds its own
 * inputs and checks the results against platform APIs such as MessageDigest and Cipher, or against
 * the Robolectric shadows. Some tests need an activity only for its FragmentManager. The logging
 * and cleanup tests poll the file system with waitFor, because their work finishes after a delay.
 * Two tests replace or reset collaborators: LogCacheManager's singleton is cleared by reflection,
 * and IKaihuangService is replaced by a reflection proxy.
 */
package com.pelmeza.pos.jg

import android.graphics.Bitmap
import android.kh.IKaihuangService
import android.kh.KaihuangManager
import android.kh.PowerTime
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.os.RemoteException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import androidx.tracing.`Trace$$ExternalSyntheticApiModelOutline0` as Outline
import com.branero.accesscontrol.core.service.ServiceManager
import com.branero.core.adapter.BaseFragmentAdapter
import com.branero.core.adapter.BaseFragmentStateAdapter
import com.branero.core.utils.BitmapUtils
import com.branero.core.utils.CDCUtil
import com.branero.core.utils.HexUtils
import com.branero.core.utils.TimeUtils
import com.branero.core.utils.ToastUtil
import com.branero.core.utils.encryption.Aes
import com.branero.core.utils.encryption.AesUtil
import com.branero.core.utils.encryption.MD5
import com.branero.core.utils.log.LogCacheManager
import com.branero.core.utils.log.Logger
import com.branero.example.PasswordExampleActivity
import com.pelmeza.pos.jg.AppTestSupport.waitFor
import com.pelmeza.pos.jg.service.MqttService
import java.lang.reflect.Proxy
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LibraryUtilsTest {

    /**
     * This is a getter, so each use asks Robolectric for the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun adaptersGivePagesAndTitles() {
        // PasswordExampleActivity is used only to supply a live FragmentManager.
        val activity = Robolectric.buildActivity(PasswordExampleActivity::class.java).setup().get()
        val pages = listOf(Fragment(), Fragment())
        val titled = BaseFragmentAdapter(activity.supportFragmentManager, pages, listOf("今日", "本周"))
        assertEquals(2, titled.count)
        assertSame(pages[1], titled.getItem(1))
        assertEquals("本周", titled.getPageTitle(1))
        val other = listOf(Fragment())
        // Replacing the pages with null titles makes every title an empty string instead of
        // failing.
        titled.setFragments(activity.supportFragmentManager, other, null)
        assertEquals(1, titled.count)
        assertEquals("", titled.getPageTitle(0))
        val state = BaseFragmentStateAdapter(activity.supportFragmentManager, pages, listOf("a", "b"))
        assertEquals("b", state.getPageTitle(1))
        // Without a titles list the state adapter also answers with an empty title.
        assertEquals("", BaseFragmentStateAdapter(activity.supportFragmentManager, pages).getPageTitle(0))
    }

    /**
     * A plain Fragment has no view, so the pager test needs pages that create one.
     */
    class Page : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) = View(inflater.context)
    }

    @Test
    fun setFragmentsShowsTheNewPagesInAPager() {
        val activity = Robolectric.buildActivity(PasswordExampleActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager
        val pager = ViewPager(activity).apply { id = View.generateViewId() }
        activity.setContentView(pager)
        val adapter = BaseFragmentAdapter(fm, listOf(Page(), Page(), Page()), listOf("甲", "乙", "丙"))
        pager.adapter = adapter
        // Lets the pager create the first three pages before the adapter's pages are swapped.
        shadowOf(Looper.getMainLooper()).idle()
        val pages = listOf(Page(), Page())
        adapter.setFragments(fm, pages, listOf("新一", "新二"))
        pager.currentItem = 0
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fm.fragments.containsAll(pages))
        // The pager's children must be exactly the new pages' views, so no view of an old page is
        // still attached.
        assertEquals(pages.map { it.view }.toSet(), (0 until pager.childCount).map { pager.getChildAt(it) }.toSet())
    }

    @Test
    fun toastsAreDeduplicatedForFourSeconds() {
        ToastUtil.showMessage("已保存")
        // The same text shown again right away is dropped, so the count stays at one; different
        // text shows a second toast.
        ToastUtil.showMessage("已保存")
        assertEquals(1, ShadowToast.shownToastCount())
        ToastUtil.showMessage("已删除")
        assertEquals(2, ShadowToast.shownToastCount())
        // An instance keeps one Toast and only changes its text, so the latest toast is still the
        // first object.
        val own = ToastUtil()
        own.showToast("第一条")
        val first = ShadowToast.getLatestToast()
        own.showToast("第二条")
        assertSame("one toast per instance", first, ShadowToast.getLatestToast())
        assertEquals("第二条", ShadowToast.getTextOfLatestToast())
        ToastUtil.showToastCenter("居中")
        // showToastCenter uses a custom view whose first child holds the text.
        val view = ShadowToast.getLatestToast().view as ViewGroup
        assertEquals("居中", (view.getChildAt(0) as TextView).text.toString())
        assertEquals(android.view.Gravity.CENTER, ShadowToast.getLatestToast().gravity)
    }

    @Test
    fun loggerWritesTenMinuteFiles() {
        Logger.init(app)
        Logger.i("a line for the file")
        Logger.error("went wrong", IllegalStateException("boom"))
        val manager = LogCacheManager.getInstance(app)
        // Floors the current time to a 10-minute window of 600000 ms. For example, 10:27:31
        // becomes 10:20, which gives a file named log_<date>_10-20.txt.
        val window = System.currentTimeMillis() / 600000 * 600000
        val name = "log_" + SimpleDateFormat("yyyy-MM-dd_HH-mm").format(Date(window)) + ".txt"
        // The file appears after a delay, so the test polls until it holds a line in the "/INFO: "
        // form.
        waitFor("log file") { manager.logFiles.any { it.name == name && it.readText().contains("/INFO: a line for the file") } }
        // Checks that the minute in the file name is a multiple of ten.
        assertTrue(name.substringAfterLast('-').removeSuffix(".txt").toInt() % 10 == 0)
        // Error reports go to an "error" folder beside the folder that holds the log files.
        val errors = java.io.File(manager.logFiles.first().parentFile!!.parentFile, "error")
        waitFor("error report") { errors.listFiles()!!.any { it.readText().contains("boom") } }
    }

    @Test
    fun cleanupRemovesAppLogsAndLogcatCapturesOlderThanThirtyDays() {
        val running = java.io.File(app.getExternalFilesDir(null), "logs/running").apply { mkdirs() }
        // One app log and one logcat capture, both dated far more than thirty days back.
        val old = listOf("log_2020-01-01_10-00.txt", "log_system_2020-01-01_10-00.txt").map { java.io.File(running, it).apply { writeText("old") } }
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val recent = java.io.File(running, "log_system_${today}_10-00.txt").apply { writeText("new") }
        // Clears the singleton so getInstance builds a new manager; creating that manager is what
        // runs the cleanup here.
        LogCacheManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        LogCacheManager.getInstance(app)
        waitFor("old files removed") { old.none { it.exists() } }
        // A capture dated today must survive the cleanup.
        assertTrue(recent.exists())
    }

    @Test
    fun aesRoundTripsAndPadsKeys() {
        Aes.setNewSecretKey("k1")
        // Short keys are padded with '0' to 32 characters, so "k1" gets 30 zeros.
        assertEquals("k1" + "0".repeat(30), Aes.getNewSecretKey())
        val hex = Aes.aesEncrypt("卡号 0012345678")!!
        // The hex output is upper-case.
        assertEquals(hex.uppercase(), hex)
        assertEquals("卡号 0012345678", Aes.aesDecrypt(hex))
        Aes.setSecretKey("k1")
        assertEquals("明文", Aes.decrypt(Aes.encrypt("明文")))
        // Output from reEncrypt is read back by decrypt2, not by decrypt.
        assertEquals("明文", Aes.decrypt2(Aes.reEncrypt("明文")))
        // getSecretKey gives a 32-byte key even from a five-character string.
        assertEquals(32, Aes.getSecretKey("short").encoded.size)

        // Pads to the next multiple of 16 with zero bytes: 17 bytes become 32, and the last byte
        // is 0.
        val block = AesUtil.multiple16Hex(ByteArray(17) { 1 })
        assertEquals(32, block.size)
        assertEquals(0, block[31].toInt())
        val plain = "AA0BFFCC5844981".toByteArray()
        val password = "009e604a6e419cd6a010ed980eea3d8a"
        val cipher = AesUtil.encryptNoBase64toHex(password, plain)
        // Builds the expected bytes with plain AES/CBC/NoPadding on the zero-padded 15-byte input,
        // using the decoded hex password as the key and the same fixed IV.
        val expected = javax.crypto.Cipher.getInstance("AES/CBC/NoPadding").apply {
            init(javax.crypto.Cipher.ENCRYPT_MODE, javax.crypto.spec.SecretKeySpec(HexUtils.hexToBytes(password), "AES"),
                javax.crypto.spec.IvParameterSpec(HexUtils.hexToBytes("f0f1f2f3f4f5f6f7e8e9eaebecedeeef")))
        }.doFinal(AesUtil.multiple16Hex(plain))
        assertArrayEquals("the password is the key", expected, cipher)
        // Decryption returns the padded block with its trailing zeros, not the original 15 bytes.
        assertArrayEquals(AesUtil.multiple16Hex(plain), AesUtil.decryptNoBase64toHex(password, cipher))

        val long = "0123456789abcdef0123456789abcdefXYZ"
        Aes.setNewSecretKey(long)
        // Keys longer than 32 characters keep their first 32, so the 35-character key loses "XYZ".
        assertEquals(long.take(32), Aes.getNewSecretKey())
        assertEquals("明文", Aes.aesDecrypt(Aes.aesEncrypt("明文")))
    }

    @Test
    fun md5SignsTheSortedParameters() {
        // The map gives b before a, so the signature matches only if the helper sorts the names
        // into "a=1&b=2&key=secret".
        val params = linkedMapOf<String, Any>("b" to 2, "a" to 1)
        val expected = HexUtils.bytesToHex(MessageDigest.getInstance("MD5").digest("a=1&b=2&key=secret".toByteArray()))
        assertEquals(expected, MD5.encrypt("secret", params))
        // The key goes only into the signed string; it is not put into the caller's map.
        assertFalse(params.containsKey("key"))
        assertEquals(HexUtils.bytesToHex(MessageDigest.getInstance("MD5").digest("a=1&b=2".toByteArray())), MD5.encryptNoKey(params))
    }

    @Test
    fun cdcUtilConvertsAndMapsKeys() {
        // Values of more than one byte are written high byte first.
        assertArrayEquals(byteArrayOf(0x12, 0x34, 0x56, 0x78), CDCUtil.int2Byte(0x12345678))
        assertEquals(0x1234, CDCUtil.bytes2Int(byteArrayOf(0x12, 0x34)))
        assertArrayEquals(byteArrayOf(0, 0, 0, 1, 0, 0, 0, 2), CDCUtil.long2Byte(0x0000000100000002L))
        // "123" has an odd number of digits, so the BCD form adds a leading zero nibble: 0x01
        // 0x23.
        assertArrayEquals(byteArrayOf(1, 0x23), CDCUtil.decimalStringToBcd("123"))
        assertEquals("123", CDCUtil.bcdToDecimalString(byteArrayOf(1, 0x23)))
        assertArrayEquals(byteArrayOf(1, 2, 3), CDCUtil.byteMerger(byteArrayOf(1), byteArrayOf(2, 3)))
        // Android key codes map to keypad bytes: KEYCODE_0 (7) and KEYCODE_9 (16) give 0 and 9,
        // both Enter codes (66 and 160) give 15, and an unmapped code such as 29 gives -1.
        val keys = mapOf(7 to 0, 16 to 9, 144 to 0, 56 to 10, 157 to 11, 132 to 12, 67 to 14, 66 to 15, 160 to 15, 19 to 16, 20 to 17, 111 to 18, 29 to -1)
        keys.forEach { (code, mapped) -> assertEquals("key $code", mapped.toByte(), CDCUtil.getByteMap(code)) }
    }

    @Test
    fun cdcUtilPadsShortLowByteFirstInputAndCutsLongInput() {
        // The readers whose names start with l take the low byte first and pad short input, so the
        // single byte 0x12 reads as 0x12.
        assertEquals(0x12, CDCUtil.lBytes2Short(byteArrayOf(0x12)).toInt())
        assertEquals(0x1234, CDCUtil.lBytes2Int(byteArrayOf(0x34, 0x12)))
        // Read low byte first, the bytes 00 F1 53 65 form 0x6553F100, which is 1700000000 seconds.
        assertEquals(Date(1700000000L * 1000), CDCUtil.bytesToDate(byteArrayOf(0x00, 0xF1.toByte(), 0x53, 0x65)))
        assertArrayEquals(byteArrayOf(2, 3), CDCUtil.copyBytes1(byteArrayOf(1, 2, 3), 2))
        assertEquals("ab", CDCUtil.byte2String("ab".toByteArray()))
        // The text stops at the first zero byte, so the 0x63 after it is dropped.
        assertEquals("ab", CDCUtil.byte2String(byteArrayOf(0x61, 0x62, 0, 0x63)))
        assertEquals("", CDCUtil.byte2String(ByteArray(0)))
    }

    @Test
    fun timeUtilsFormatAndParse() {
        val stamp = TimeUtils.date2TimeStamp("2026-03-04 05:06:07")
        assertEquals("2026-03-04 05:06:07", TimeUtils.timeStamp2Date(stamp, TimeUtils.pattern_date_time))
        // 1 h 2 min 3 s is 3600 + 120 + 3 = 3723 seconds.
        assertEquals(3723, TimeUtils.getHHmmssToseconds("01:02:03"))
        // Returns true when the first date is after the second.
        assertTrue(TimeUtils.compareDateTime("2026-03-05", "2026-03-04", TimeUtils.pattern_date))
    }

    @Test
    fun ageByBirthCountsOnlyBirthdaysAlreadyReached() {
        // 28 years back keeps this year's leap status, so days of the year line up.
        val today = LocalDate.now()
        val year = today.year - 28
        // A January 1 birthday has always been reached, so all 28 years count.
        assertEquals(28, TimeUtils.getAgeByBirth("$year-01-01"))
        // A December 31 birthday is reached only on the last day of the year; on any other day the
        // age is one less.
        assertEquals(if (today.dayOfYear == today.lengthOfYear()) 28 else 27, TimeUtils.getAgeByBirth("$year-12-31"))
    }

    @Test
    fun bitmapsAreScaledToAtMost800Pixels() {
        val large = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888)
        val scaled = BitmapUtils.compressBitmap(large)
        // The longer side is brought down to 800 and the ratio kept: 1600x1200 becomes 800x600,
        // and 400x1000 becomes 320x800.
        assertEquals(800, scaled.width)
        assertEquals(600, scaled.height)
        val tall = BitmapUtils.compressBitmap(Bitmap.createBitmap(400, 1000, Bitmap.Config.ARGB_8888))
        assertEquals(320, tall.width)
        val small = Bitmap.createBitmap(800, 10, Bitmap.Config.ARGB_8888)
        // A bitmap whose sides are already at most 800 comes back as the same object.
        assertSame(small, BitmapUtils.compressBitmap(small))
    }

    @Test
    fun serviceManagerTracksWhatItStartsAndStops() {
        val services = ServiceManager.getInstance(app)
        services.startService(MqttService::class.java)
        assertTrue(services.isServiceRunning(MqttService::class.java))
        // The manager starts the service through the application, which shows up as the next
        // started intent.
        assertEquals(MqttService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        services.startService(MqttService::class.java)
        // A second start of a service the manager already tracks sends no intent.
        assertNull("not started twice", shadowOf(app).nextStartedService)
        services.stopAllServices()
        assertFalse(services.isServiceRunning(MqttService::class.java))
        assertEquals(MqttService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    /**
     * This proxy stands in for the system service: every call returns answer(method name),
     * whatever the arguments are.
     */
    private fun service(answer: (String) -> Any?) = Proxy.newProxyInstance(
        IKaihuangService::class.java.classLoader, arrayOf(IKaihuangService::class.java)
    ) { _, method, _ -> answer(method.name) } as IKaihuangService

    @Test
    fun kaihuangManagerPassesCallsOnAndFallsBackWhenTheServiceFails() {
        val called = mutableListOf<String>()
        // Answers a string for getccid, 0 for setGpioOutput and true for everything else, and
        // records each method name.
        val working = KaihuangManager(app, service { called += it; if (it == "getccid") "8986" else if (it == "setGpioOutput") 0 else true })
        assertEquals("8986", working.getccid())
        assertEquals(0, working.setGpioOutput("gpio1", true))
        assertTrue(working.setNextPowerDownTime(1000L))
        assertEquals("setNextPowerDownTime", called.last())
        // Every call throws RemoteException; the manager turns that into null, -1 or false, and
        // setStatusBar must not throw.
        val failing = KaihuangManager(app, service { throw RemoteException("dead") })
        assertNull(failing.getccid())
        assertEquals(-1, failing.setGpioOutput("gpio1", true))
        assertNull(failing.powerTimes)
        assertFalse(failing.setPowerTime(PowerTime()))
        assertFalse(failing.setNextPowerOnTime(1L))
        failing.setStatusBar(false)
    }

    @Test
    fun powerTimeParcelsAndSharesItsText() {
        val time = PowerTime.parseShareConfigText("2,1,11,073015")!!
        // The time field 073015 is 7*3600 + 30*60 + 15 = 27015 seconds into the day.
        assertEquals(27015L, time.curDaySecond)
        assertEquals("2,1,11,073015", time.shareText)
        val parcel = Parcel.obtain()
        time.writeToParcel(parcel, 0)
        // Rewinds the parcel so the copy reads from the start.
        parcel.setDataPosition(0)
        val copy = PowerTime.CREATOR.createFromParcel(parcel)
        assertEquals(time.shareText, copy.shareText)
        assertEquals(PowerTime.TYPE_POWER_ON, copy.type)
        // Text with too few fields gives null.
        assertNull(PowerTime.parseShareConfigText("1,2"))
    }

    @Test
    fun apiModelOutlinesDoWhatTheySay() {
        // Each overload passes the call on to the platform method it wraps: the stream of a list,
        // Predicate.test, and setting EditorInfo.contentMimeTypes to the very same array.
        assertEquals(2L, Outline.m(listOf(1, 2)).count())
        assertTrue(Outline.m(java.util.function.Predicate<Any> { it == "x" }, "x"))
        val info = android.view.inputmethod.EditorInfo()
        val types = arrayOf("image/png")
        Outline.m(info, types)
        assertSame(types, info.contentMimeTypes)
    }
}

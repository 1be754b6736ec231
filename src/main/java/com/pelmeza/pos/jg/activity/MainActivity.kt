/*
 * Runs the main cash-register screen of a device with a second display: it checks permissions,
 * opens presentations on the second screen, and turns serial-port QR scans into payment requests.
 * Start-up flows from initView through the overlay and runtime permission checks into mainInit,
 * which saves the SN, opens the second screen, starts login and checks for updates. The observed
 * payState picks the fragment shown on the main screen, and a scan is accepted only while that
 * state is 1 and isPaying is false. A payment chains payCode, preCreate, payCreate and then either
 * pay or synctrade polling, and each outcome is posted on EventBus and spoken. isPaying,
 * paymentTimeoutJob and resetStateJob are shared by the observer, the scan handler and the payment
 * callbacks, and speak clears isPaying on every call.
 */
package com.pelmeza.pos.jg.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.hardware.display.DisplayManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.view.Display
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.tencent.bugly.crashreport.CrashReport
import com.pelmeza.pos.jg.R
import com.pelmeza.pos.jg.base.BaseActivity
import com.pelmeza.pos.jg.bean.MessageEvent
import com.pelmeza.pos.jg.bean.ShopBean
import com.pelmeza.pos.jg.common.Constants
import com.pelmeza.pos.jg.databinding.ActivityMainBinding
import com.pelmeza.pos.jg.device.GpioUtil
import com.pelmeza.pos.jg.device.RkSysTool
import com.pelmeza.pos.jg.device.serial.SerialHelper
import com.pelmeza.pos.jg.fragment.PayFailFragment
import com.pelmeza.pos.jg.fragment.PayRemindFragment
import com.pelmeza.pos.jg.fragment.PayStatusFragment
import com.pelmeza.pos.jg.fragment.WaitPayFragment
import com.pelmeza.pos.jg.presentation.LoginPresentation
import com.pelmeza.pos.jg.presentation.MainPresentation
import com.pelmeza.pos.jg.presentation.OrderListPresentation
import com.pelmeza.pos.jg.presentation.PaymentPresentation
import com.pelmeza.pos.jg.service.MqttService
import com.pelmeza.pos.jg.utils.AppUpdateUtils
import com.pelmeza.pos.jg.utils.DeviceUtils
import com.pelmeza.pos.jg.utils.MMKVUtils
import com.pelmeza.pos.jg.utils.PermissionUtil
import com.pelmeza.pos.jg.utils.StringUtils
import com.pelmeza.pos.jg.utils.TempLogUtls
import com.pelmeza.pos.jg.utils.TwoScreenUtil
import com.pelmeza.pos.jg.utils.log.LogControl
import com.pelmeza.pos.jg.utils.log.State.InfoLog
import com.pelmeza.pos.jg.viewmodel.MainViewModel
import com.pelmeza.pos.jg.work.LoginWorker

import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.concurrent.Future

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * Implements SerialHelper.SerialCallback, so scanned QR codes and card numbers from the serial
 * port arrive in onScanQRCode and onCardNo once initView has registered this activity as the
 * callback.
 */
class MainActivity : BaseActivity<ActivityMainBinding>(), SerialHelper.SerialCallback {


    /* ---------- 支付结果相关 ---------- */
    var isPaying = false

    /**
     * The fragment now visible in fragment_container. switchContent compares against it to decide
     * what to hide, and updates it after each switch.
     */
    private var currentFragment: Fragment? = null
    /**
     * Each payment-state fragment is created lazily the first time its state is observed, then
     * reused, so switchContent can show it again instead of adding a second copy.
     */
    private var payRemindFragment: PayRemindFragment? = null
    private var payStatusFragment: PayStatusFragment? = null
    private var payFailFragment: PayFailFragment? = null
    private var waitPayFragment: WaitPayFragment? = null

    /**
     * Started when a payment is still pending after payCreate or pay. After 60 s it calls
     * viewModel.setState(0), and a final SUCCESS, FAIL or failed sync cancels it first.
     */
    var resetStateJob: Job? = null
    /**
     * The 20 s recognition timeout started when payState becomes 1. It is cancelled when a code is
     * scanned or the state returns to 0.
     */
    private var paymentTimeoutJob: Job? = null

    /**
     * Becomes true only when the engine started and the Chinese language was accepted. Until then
     * speak only logs and clears isPaying.
     */
    private var isTTSInitialized = false

    val TAG = "MainActivity"
    private var tts: TextToSpeech? = null


    /* ---------- ViewBinding 基类实现 ---------- */
    override fun getViewBinding() = ActivityMainBinding.inflate(layoutInflater)

    /* ---------- ViewModel 委托 ---------- */
    val viewModel: MainViewModel by viewModels()

    /* ---------- 类级别成员变量 ---------- */
    private var future: Future<*>? = null // 任务执行器

    /* ---------- 串口与 GPIO ---------- */
    private var gpioUtil: GpioUtil? = null
    /**
     * Created and started in initView and released in onDestroy. Its callback is this activity.
     */
    private var mSerialPortHelper: SerialHelper? = null

    /* ---------- 版本更新 ---------- */
    private var isFirstUpdate = false

    /**
     * Shared by checkOverlayPermission and onActivityResult, so the result handler can tell that
     * the overlay settings screen was the caller.
     */
    val overlayPermissionRequestCode = 1001 // 权限请求码
    val page = 1 // 页码
    var secondDisplay: Display? = null
    /**
     * Kept only so onDestroy can release the helper created by checkVersionUpdate. It stays null
     * when no update data was received.
     */
    private var appUpdateUtils: AppUpdateUtils? = null


    // 添加网络状态接收器
    private val networkReceiver = object : BroadcastReceiver() {
        // Fires on each connectivity broadcast. With a connection the offline QR image is hidden;
        // without one, the stored offline pay code (a local file path or, after a failed download,
        // the original URL) is shown if one is saved.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (isNetworkAvailable()) {
                TempLogUtls.writeLog(TAG, "网络恢复")
                binding.ivQrcode.visibility = View.GONE
            } else {
                TempLogUtls.writeLog(TAG, "网络不可用")
                LogUtils.d(TAG, MMKVUtils.getString(Constants.KEY_OFF_LINE_PAY_CODE))
                // When nothing is stored, the QR view keeps its current visibility.
                if (MMKVUtils.getString(Constants.KEY_OFF_LINE_PAY_CODE).isNotEmpty()) {
                    binding.ivQrcode.visibility = View.VISIBLE
                    // Glide accepts both the saved file path and a remote URL as the load source,
                    // so either form stored under KEY_OFF_LINE_PAY_CODE can be displayed.
                    Glide.with(context!!)
                        .load(MMKVUtils.getString(Constants.KEY_OFF_LINE_PAY_CODE))
                        .into(binding.ivQrcode)
                }

            }
        }
    }

    // 检查网络是否可用的方法
    private fun isNetworkAvailable(): Boolean {
        // Counts the network as available only when there is an active network and its
        // capabilities include NET_CAPABILITY_INTERNET. That flag says the network claims internet
        // access; it does not mean access has been validated.
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the result is false, and capabilities are never queried.
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
        return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    /**
     * Sets up the activity in order: full-screen bars, the permission chain that leads to
     * mainInit, the payState observer, MQTT when logged in, the serial port, the system tool, TTS
     * and finally the network receiver.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Uses a transparent status bar with light text and hides the system bars, so the screen
        // is full screen.
        ImmersionBar.with(this).statusBarDarkFont(false).transparentStatusBar()
            .hideBar(BarHide.FLAG_HIDE_BAR).init()

        /* 1. 检查悬浮窗权限，无权限直接申请 */
        checkOverlayPermission()

        /* 2. 监听支付状态变化 */
        listenObserver()

        TempLogUtls.writeLog(TAG, "initview")

        // A saved non-empty token marks the device as logged in. Only then is the MQTT service
        // started here.
        if (MMKVUtils.getString(Constants.KEY_TOKEN, "").isNotEmpty()) {
            // 如果有Token，启动MQTT服务
            MqttService.toStart(this)
        }
        // The serial helper is started before the callback is set, so data arriving in between is
        // handled by the helper alone.
        gpioUtil = GpioUtil()
        mSerialPortHelper = SerialHelper()
        mSerialPortHelper?.startSerialPort()
        mSerialPortHelper?.setSerialCallback(this@MainActivity)

        // RkSysTool is a singleton, and it receives this activity as its context.
        RkSysTool.getInstance().initContext(this)

        // The engine starts asynchronously. isTTSInitialized turns true later, inside the init
        // callback.
        initTTS()



        // 注册网络状态接收器
        registerNetworkReceiver()
    }

    /**
     * Listens for the CONNECTIVITY_ACTION broadcast, which networkReceiver handles. The receiver
     * is unregistered in onDestroy.
     */
    private fun registerNetworkReceiver() {
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(networkReceiver, filter)
    }

    /**
     * Reached only after overlay and runtime permissions are granted, from checkPermission. The SN
     * is saved before the second screen opens and before login starts.
     */
    private fun mainInit() {
        /* 拿设备 SN */
        saveDeviceSn()
        /* 初始化副屏 */
        initSecondScreen()
        /* 启动登录任务 */
        LoginWorker.startLogin()
        // 检查版本更新
        checkVersionUpdate()
    }

    /**
     * Runs only with a saved token. The same check is triggered again from the login presentation
     * when no earlier check has completed.
     */
    private fun checkVersionUpdate() {
        if (MMKVUtils.getString(Constants.KEY_TOKEN).isNotEmpty()) {
            TempLogUtls.writeLog(TAG, "checkVersionUpdate")
            viewModel.getCheckVersion {
                // Set as soon as any response arrives, even a failed or null one, so the login
                // callback does not check again.
                isFirstUpdate = true
                it?.let { result ->
                    TempLogUtls.writeLog(TAG, "checkVersionUpdate response:${GsonUtils.toJson(it)}")
                    // 检查成功则处理
                    if (result.isSuccess) {

                        // A non-empty testsn limits the update to listed devices by substring
                        // match. For example, testsn "SN01,SN02" and device SN "SN02" lets the
                        // update go ahead, while device SN "SN09" returns early.
                        result.data?.let { data ->
                            // 检查testsn是否为空或包含当前设备SN
                            val testSn = data.testsn
                            // 如果不为空且不包含当前设备SN，则不执行更新
                            if (!testSn.isNullOrEmpty() && !testSn.contains(DeviceUtils.getSN(this))) {
                                // 直接返回，不执行后续更新逻辑
                                return@let
                            }
                            // Without apkversiondto no update helper is created, and
                            // appUpdateUtils stays as it was.
                            if (data.apkversiondto != null) {
                                appUpdateUtils = AppUpdateUtils()
                                appUpdateUtils?.checkUpdate(this, data.apkversiondto)

                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Checks the four runtime permissions together. mainInit runs directly when all are already
     * granted, or from the request callback when the user grants them all.
     */
    private fun checkPermission() {
        // 检查权限组
        val (allGranted, denied) = PermissionUtil.checkPermissions(
            this,
            "android.permission.READ_PHONE_STATE",
            "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
        )

        if (!allGranted) {
            // 请求权限
            PermissionUtil.requestPermissions(
                this, listOf(
                    "android.permission.READ_PHONE_STATE",
                    "android.permission.CAMERA",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"
                ), PermissionUtil.RationaleConfig(
                    "需要权限说明",
                    "请允许以下权限以保证功能正常使用",
                )
            ) {
                // Only AllGranted continues to mainInit. Denied and PermanentlyDenied do nothing,
                // so the second screen, login and update check are not started.
                when (it) {
                    is PermissionUtil.PermissionResult.AllGranted -> {
                        // 全部授权
                        mainInit()
                    }

                    is PermissionUtil.PermissionResult.Denied -> {
                    }

                    is PermissionUtil.PermissionResult.PermanentlyDenied -> {
                    }
                }
            }
        } else {
            // Every permission was already granted, so start-up goes ahead without a request
            // dialog.
            mainInit()
        }
    }

    /**
     * Stores the SN under KEY_DEVICE_SN only when getSN returns a value. A null SN is still logged
     * but is not saved.
     */
    private fun saveDeviceSn() {
        val sn = DeviceUtils.getSN(this)
        sn?.let { MMKVUtils.put(Constants.KEY_DEVICE_SN, it) }
        LogUtils.d("设备名称：$sn")
    }

    /**
     * Observes payState with the activity as lifecycle owner. Each value 0 to 3 swaps the fragment
     * in fragment_container, and states 0 and 1 also manage the recognition timeout; other values
     * change nothing.
     */
    private fun listenObserver() {
        lifecycleScope.launch {
            viewModel.payState.observe(this@MainActivity) {
                TempLogUtls.writeLog(TAG, "支付状态:${it}ispaying:$isPaying")
                when (it) {
                    // State 0 is the idle/waiting screen. It cancels a pending timeout and clears
                    // isPaying, so the next state-1 period accepts a scan.
                    0 -> {
                        val f =
                            waitPayFragment ?: WaitPayFragment().also { waitPayFragment = it }
                        switchContent(f)
                        if (paymentTimeoutJob?.isActive == true) {
                            paymentTimeoutJob?.cancel()
                            paymentTimeoutJob = null
                        }
                        isPaying = false
                    }

                    // State 1 opens the scan prompt and restarts the 20 s timeout, cancelling an
                    // earlier active one so only one timer runs.
                    1 -> {
                        val f =
                            payRemindFragment ?: PayRemindFragment().also { payRemindFragment = it }
                        switchContent(f)
                        if (paymentTimeoutJob?.isActive == true) {
                            paymentTimeoutJob?.cancel()
                        }

                        // Cancelling this job interrupts delay with a CancellationException. The
                        // catch block only logs it, so a cancelled timeout posts nothing.
                        paymentTimeoutJob = lifecycleScope.launch {
                            try {
                                delay(20000) // 等待 20 秒
                                // A scan sets isPaying to true, so a payment already in progress
                                // after 20 s is not failed. Any speak call clears it again.
                                if (!isPaying) {
                                    EventBus.getDefault()
                                        .post(MessageEvent("get_payment_fail", "识别超时"))
                                    speak("收款失败")
                                }
                            } catch (e: Exception) {
                                // 协程被取消或发生其他异常
                                TempLogUtls.writeLog(TAG, "支付超时任务被取消或出现异常: ${e.message}")
                            }
                        }
                    }

                    // States 2 and 3 only switch the fragment and leave the timeout and isPaying
                    // as they are.
                    2 -> {
                        val f =
                            payStatusFragment ?: PayStatusFragment().also { payStatusFragment = it }
                        switchContent(f)
                    }

                    3 -> {
                        val f =
                            payFailFragment ?: PayFailFragment().also { payFailFragment = it }
                        switchContent(f)

                    }

                }
            }
        }
    }

    // 检查悬浮窗权限
    private fun checkOverlayPermission() {
        // Without overlay permission the system settings page for this package is opened, and the
        // runtime-permission step waits for onActivityResult.
        if (!Settings.canDrawOverlays(this)) {

            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:$packageName")
            )
            // The result returns to onActivityResult with overlayPermissionRequestCode.
            startActivityForResult(intent, overlayPermissionRequestCode)
        } else {
            checkPermission()
        }
    }

    // 初始化副屏
    private fun initSecondScreen() {

        // The presentations need a second display. Only displays[1] is used, even if more than two
        // are present.
        val displayManager = getSystemService(DISPLAY_SERVICE) as DisplayManager
        val displays = displayManager.displays

        if (displays.size > 1) {
            secondDisplay = displays[1]
            secondDisplay?.let {
                // An empty token starts at the login presentation. Otherwise the payment
                // presentation opens directly, in the saved cashier mode.
                if (MMKVUtils.getString(Constants.KEY_TOKEN).isEmpty()) {
                    showLoginPresentation(it)
                } else {
                    // CASHIER_FLEXIBLE_MODE is used when no mode has been saved.
                    val cashierMode = MMKVUtils.getInt(
                        Constants.CASHIER_MODE_KEY,
                        Constants.CASHIER_FLEXIBLE_MODE
                    )
                    showPaymentPresentation(it, cashierMode)
                }
            }
        } else {
            // With one display nothing is shown on a second screen, and only a long toast reports
            // it.
            Toast.makeText(this, "未找到副屏!!!", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Holds the current login presentation so its own callback and onDestroy can dismiss it.
     */
    private var loginPresentation: LoginPresentation? = null

    private fun showLoginPresentation(display: Display) {
        TempLogUtls.writeLog(TAG, "showlogin")
        // Runs after a successful login: it dismisses the login screen, checks for updates if none
        // has completed yet, logs a first-run sync, opens the payment screen and caches the
        // offline pay QR.
        loginPresentation = LoginPresentation(this, display) {
            loginPresentation?.dismiss()
            if (!isFirstUpdate) {
                checkVersionUpdate()
            }
            // A value of 1 means first run. Here it only writes a log entry; syncFaceData is what
            // sets it to 0.
            var isFirstRun = Constants.isFirstRun()
            if (isFirstRun == 1) {

                LogControl.setLogDate(InfoLog::class.java)
                    .ShowLogAndWrite("syncData", "第一次安装 同步数据")
            }

            showPaymentPresentation(
                display,
                MMKVUtils.getInt(Constants.CASHIER_MODE_KEY, Constants.CASHIER_FLEXIBLE_MODE)
            )

            // The stored value is a URL at this point. On success the download replaces it with
            // the local file path under the same key.
            downloadAndSaveOfflinePaymentQRCode(
                MMKVUtils.getString(
                    Constants.KEY_OFF_LINE_PAY_CODE
                )
            )
        }

        loginPresentation?.show()
    }

    private var paymentPresentation: PaymentPresentation? = null

    /**
     * Every screen change creates a new presentation and the old one is dismissed in its callback,
     * so at most the latest instance of each kind is kept in its field.
     */
    private fun showPaymentPresentation(display: Display, modeType: Int) {
        TempLogUtls.writeLog(TAG, "showpayment")
        paymentPresentation = PaymentPresentation(this, display, modeType) { state ->
            paymentPresentation?.dismiss()
            // ORDER_LIST opens the order list with from = 2, which takes it back to payment. Any
            // other state opens the main menu.
            if (state == Constants.ORDER_LIST) {
                showOrderListPresentation(display, 2)
            } else {
                showMainPresentation(display)
            }
        }

        paymentPresentation?.show()
    }

    private var mainPresentation: MainPresentation? = null

    /**
     * The main menu callback passes either an action constant or a cashier mode value; anything
     * other than sign-out or order list is used as the new mode.
     */
    private fun showMainPresentation(display: Display) {
        TempLogUtls.writeLog(TAG, "showmain")
        mainPresentation = MainPresentation(this@MainActivity, display) {
            mainPresentation?.dismiss()
            when (it) {
                Constants.CASHIER_SIGNOUT -> {
                    // 去登录
                    TempLogUtls.writeLog(TAG, "退出登录")
                    // Signing out returns to login, which on success leads back to payment.
                    showLoginPresentation(display)
                    // 收银签退
                }

                Constants.ORDER_LIST -> {
                    // 去订单列表
                    showOrderListPresentation(display, 1)
                }

                else -> {
                    // 切换支付模式，灵活/营业
                    showPaymentPresentation(display, it)
                }
            }
        }
        mainPresentation?.show()
    }

    private var orderListPresentation: OrderListPresentation? = null

    /**
     * from records the caller: 1 for the main menu, 2 for payment. The callback's value selects
     * the next screen.
     */
    private fun showOrderListPresentation(
        display: Display,
        from: Int
    ) {
        TempLogUtls.writeLog(TAG, "showorderlist")
        orderListPresentation = OrderListPresentation(this, display, from) {
            orderListPresentation?.dismiss()
            // 1 returns to the main menu and 2 to payment in the saved mode. Other values only
            // dismiss the list, leaving no presentation open.
            when (it) {
                1 -> {
                    // 去首页
                    showMainPresentation(display)
                }

                2 -> {
                    // 去收款
                    showPaymentPresentation(
                        display,
                        MMKVUtils.getInt(
                            Constants.CASHIER_MODE_KEY,
                            Constants.CASHIER_FLEXIBLE_MODE
                        )
                    )
                }

                else -> {
                }
            }
        }
        orderListPresentation?.show()
    }

    // 切换Fragment
    private fun switchContent(to: Fragment) {
        // Hides the current fragment and either adds the target to fragment_container or shows it
        // if already added. Switching to the fragment already current changes nothing.
        try {

            // The transaction is opened before the branch decides what to do, and every path that
            // changes something commits it once.
            val transaction = supportFragmentManager.beginTransaction()


            currentFragment?.let {
                if (it != to) {
                    // isAdded tells whether this reused instance is already in the container, so
                    // add is used only the first time.
                    if (!to.isAdded) {
                        transaction.hide(it).add(R.id.fragment_container, to).commit()
                    } else {
                        transaction.hide(it).show(to).commit()
                    }
                    currentFragment = to
                }
            } ?: run {
                // On the first switch there is nothing to hide, and the target simply becomes
                // current.
                currentFragment = to
                if (!to.isAdded) {
                    transaction.add(R.id.fragment_container, to).commit()
                } else {
                    transaction.show(to).commit()
                }
            }
        } catch (e: Exception) {
            // A failure during the transaction, such as committing after state was saved, is
            // logged and reported to the crash reporter instead of ending the activity.
            LogUtils.e(TAG, "switchContent: ${e.message}")
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }

    }

    /**
     * 下载离线支付二维码并保存到本地
     * @param qrCodeUrl 二维码图片URL
     */
    private fun downloadAndSaveOfflinePaymentQRCode(qrCodeUrl: String?) {
        // A null or empty URL leaves the stored value unchanged.
        if (qrCodeUrl.isNullOrEmpty()) {
            return
        }
        // Glide downloads the image as a Bitmap and hands it to a CustomTarget, so the result is
        // written to a file rather than shown in a view.
        binding?.let {
            Glide.with(this)
                .asBitmap()
                .load(qrCodeUrl)
                .into(object : CustomTarget<Bitmap>() {
                    // The file name carries the current time in milliseconds, so each download
                    // gets a new file.
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // 保存二维码到本地
                        val fileName =
                            "offline_payment_qr${System.currentTimeMillis()}.png"
                        // On a failed save the key keeps its previous value, the original URL.
                        val savedPath = saveBitmapToFile(resource, fileName)
                        savedPath?.let { path ->
                            // 保存本地路径到MMKV
                            MMKVUtils.put(Constants.KEY_OFF_LINE_PAY_CODE, path)
                            LogUtils.d("离线支付二维码已保存到本地: $path")
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    // The URL is stored again so the network receiver can still load it directly
                    // when no local copy exists.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        LogUtils.e("离线支付二维码下载失败: $qrCodeUrl")
                        // 下载失败时保存原始URL
                        MMKVUtils.put(Constants.KEY_OFF_LINE_PAY_CODE, qrCodeUrl)
                    }
                })
        }
    }

    /**
     * 将Bitmap保存到文件
     * @param bitmap 要保存的图片
     * @param fileName 文件名
     * @return 保存后的文件路径，失败返回null
     */
    private fun saveBitmapToFile(bitmap: Bitmap, fileName: String): String? {
        // Writes the bitmap as a PNG at quality 100 into the app's external Pictures directory and
        // returns the absolute path. Any exception is logged and gives null.
        return try {
            // 获取应用的外部存储目录
            val storageDir = getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES)
            val file = File(storageDir, fileName)

            // use closes the stream even if compress or flush throws.
            FileOutputStream(file).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                outputStream.flush()
            }

            file.absolutePath
        } catch (e: Exception) {
            LogUtils.e("图片保存失败: ${e.message}")
            null
        }
    }

    /**
     * Key releases are offered to TwoScreenUtil first; when it reports the event handled, true is
     * returned and the default handling is skipped.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        event?.let {
            TempLogUtls.writeLog(TAG, "dispatchKeyEvent" + it.keyCode.toString())
            if (TwoScreenUtil.getInstance().dispatchKeyEvent(it)) {
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Tears down what initView and the presentations opened: the second-screen presentations, the
     * serial port, TTS, the network receiver and the update helper.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 关闭Presentation
        loginPresentation?.dismiss()
        mainPresentation?.dismiss()
        paymentPresentation?.dismiss()
        orderListPresentation?.dismiss()
        // 取消定时任务
        future?.let {
            if (!it.isDone) {
                it.cancel(true)
            }
        }
        // Releasing the serial helper stops further scan callbacks into this activity.
        mSerialPortHelper?.release()
        // stop ends current speech and shutdown frees the engine.
        tts?.stop()
        tts?.shutdown()
        // 注销网络状态接收器
        unregisterReceiver(networkReceiver)
        // Null when no update data ever arrived.
        appUpdateUtils?.release()
    }

    /**
     * 接收悬浮窗权限申请的结果
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The settings screen is reopened until the permission is granted. There is no way out of
        // this loop in this code. Once granted, the runtime permissions lead to mainInit, which
        // opens the second screen.
        if (requestCode == overlayPermissionRequestCode) {
            // When permission is granted, the chain continues to the runtime-permission check and
            // from there to mainInit.
            if (Settings.canDrawOverlays(this)) {
                checkPermission()
            } else {
                val intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:$packageName")
                )
                startActivityForResult(intent, overlayPermissionRequestCode)
            }
        }
    }


    /**
     * Requests one page of device sync data, 100 rows per page, and logs the page position. On a
     * successful response it marks the first run as done with setFirstRun(0).
     */
    private fun syncFaceData(page: Int) {
        try {
            viewModel.deviceSync(page, 100) {
                // A null or failed response returns early, so the first-run flag stays unchanged.
                if (it == null || !it.isSuccess) {
                    return@deviceSync
                }

                Constants.setFirstRun(0)

                it.data?.let { data ->
                    val total = data.total ?: "0"
                    // total is a string and is parsed here; a null total counts as "0".
                    val totalInt = total.toInt()
                    // Rounds the page count up. For example, total "250" with size 100 gives 250 %
                    // 100 = 50, so 2 + 1 = 3 pages; size 0 gives 1 page, and total 0 with size 100
                    // gives 0 pages, so no page is in range.
                    val pageSize = data.size
                    // 计算总页数
                    val totalPages =
                        if (pageSize > 0) if (totalInt % pageSize == 0) totalInt / pageSize else totalInt / pageSize + 1 else 1

                    // 判断页码是否在有效范围内
                    if (page in 1..totalPages) {
                        LogControl.setLogDate(InfoLog::class.java).ShowLogAndWrite(
                            "syncData", "当前页：${page}, 总页数：${totalPages}"
                        )
                        LogUtils.d("当前页：${page}, 总页数：${totalPages}")

                        data.rows?.forEach {
                        }


                    }

                    // 判断是否是最后一页
                    if (page < totalPages) {
                        // Only logs the next page number. No further request is made here.
                        LogUtils.d("多条当前页：${(page + 1)}, 总页数：${totalPages}")
                        LogControl.setLogDate(InfoLog::class.java).ShowLogAndWrite(
                            "syncData",
                            "---当前页：第${(page + 1)}页, 总页数：${totalPages}"
                        )
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.e("同步数据时发生错误：${e.message}", e)
            CrashReport.postCatchedException(e)
        }

    }

    /* ===================== 扫码 ===================== */

    private var lastQRCode: String? = null
    private var lastQRCodeTime: Long = 0
    /**
     * A code equal to the last one is ignored if it arrives within 10 000 ms. For example, the
     * same code 9 s later is dropped, but 11 s later it is processed.
     */
    private val QR_CODE_INTERVAL = 10000L // 10秒时间间隔

    /**
     * Each accepted scan starts a payment. Duplicate scans are filtered first, then scans outside
     * state 1 or during a payment, and the code is recorded only after both checks pass.
     */
    override fun onScanQRCode(qrCode: String) {
        TempLogUtls.writeLog(TAG, "onScanQRCode: $qrCode")
        TempLogUtls.writeLog(TAG,"onScanQRCode: paystate:${viewModel.payState.value.toString()} isPaying:${isPaying}")

        val currentTime = System.currentTimeMillis()
        
        // 重复扫码判断
        if (lastQRCode == qrCode && currentTime - lastQRCodeTime < QR_CODE_INTERVAL) {
            // A duplicate is ignored before the state is checked, so it does not refresh the
            // timestamp.
            TempLogUtls.writeLog(TAG, "重复扫码，忽略处理: $qrCode")
            return
        }
        
        // 支付状态判断
        val payState = viewModel.payState.value
        // Proceeds only when payState is 1 and no payment is running. Any other state, including
        // null, or a payment in progress, returns without recording the code.
        if (!(payState == 1 && !isPaying)) {
            return
        }

        // Set before the network calls, so further scans are rejected until a later speak call or
        // state 0 clears it.
        isPaying = true
        
        // 更新最后扫码记录
        lastQRCode = qrCode
        lastQRCodeTime = currentTime

        // 取消支付超时任务
        if (paymentTimeoutJob?.isActive == true) {
            paymentTimeoutJob?.cancel()
            paymentTimeoutJob = null
        }

        // The timeout is cancelled first, so a slow lookup cannot be reported as a recognition
        // timeout.
        codeGetUser(qrCode)
    }

    /**
     * Looks up the member behind the scanned code with the shop ID, IP and MAC address, then
     * continues to orderAndPay. Without saved shop info, or on a failed lookup, the payment fails
     * and is announced.
     */
    private fun codeGetUser(qrCode: String) {
        // payProgress 1 is the first of three progress steps; orderAndPay posts 2 and then 3.
        viewModel.payProgress.postValue(1)
        val shopStr = MMKVUtils.getString(Constants.KEY_SHOP_INFO, "")
        // Without saved shop info no lookup is made and the payment fails.
        if (shopStr.isEmpty()) {
            EventBus.getDefault().post(MessageEvent("get_payment_fail", "未知错误"))
            speak("收款失败")
            return
        }
        val shopBean: ShopBean? = GsonUtils.fromJson(shopStr, ShopBean::class.java)
        // A missing shop ID, or shop info that does not parse into a ShopBean, is sent as an empty
        // string.
        val storeId = shopBean?.shopid ?: ""
        val ipAddress = DeviceUtils.getDeviceIpAddress(applicationContext)
        val macAddress = DeviceUtils.getMacAddress(applicationContext)
        TempLogUtls.writeLog("pay", "识别付款码：/pos/member/third/auth/pay/code")

        // A successful lookup passes memberid on, a failed one ends the payment, and a null
        // response still places the order with no member ID.
        viewModel.payCode(
            qrCode, storeId, ipAddress, macAddress
        ) { data ->
            if (data != null) {
                if (data.isSuccess) {
                    TempLogUtls.writeLog("pay", "识别付款码成功：${data.traceid}")
                    data.data?.let {
                        orderAndPay(it.memberid, qrCode)
                        // The "paying" event is posted right after orderAndPay starts its request,
                        // not after that request completes.
                        EventBus.getDefault().post(MessageEvent("get_payment_paying"))
                    }
                } else {
                    TempLogUtls.writeLog("pay", "识别付款码失败：${data.traceid}")
                    EventBus.getDefault()
                        .post(
                            MessageEvent(
                                "get_payment_fail", data.message ?: "未知错误"
                            )
                        )
                    speak("收款失败")
                }
            } else {
                // 无返回结果时直接下单
                orderAndPay(null, qrCode)
            }
        }
    }


    /* ===================== 支付 ===================== */

    private fun orderAndPay(memberId: String?, qrCode: String) {
        // The amount is read from storage as a string and parsed into a Double.
        val payPrice =
            MMKVUtils.getString(Constants.KEY_PAY_PRICE).toDouble()
        TempLogUtls.writeLog("pay", "precreate接口：/pos/pay/scanpay/pos/precreate")
        // Pre-creates the order to get the amount actually charged, then creates the payment. Each
        // failure branch posts get_payment_fail with the server message or a default text and
        // speaks the failure.
        viewModel.preCreate(
            memberId, payPrice
        ) { preCreateResult ->
            if (preCreateResult != null) {
                if (preCreateResult.isSuccess) {
                    TempLogUtls.writeLog("pay", "precreate接口返回成功：${preCreateResult.traceid}")
                    preCreateResult.data?.let { data ->
                        val uid = data.uid
                        TempLogUtls.writeLog("pay", "paycreate接口：/pos/pay/scanpay/create")
                        // totalpayment is the amount to charge after discounts, and it is also
                        // what the success message reads out.
                        viewModel.actualMoney.value = preCreateResult.data?.totalpayment ?: 0.0
                        // The discount is the original price minus totalpayment, rounded to two
                        // places with Locale.US so the decimal point always parses. For example,
                        // 25.0 − 22.5 gives "2.50", stored as 2.5.
                        val discount = payPrice - (preCreateResult.data?.totalpayment ?: 0.0)
                        viewModel.payDisCount.value = String.format(Locale.US, "%.2f", discount).toDouble()

                        // Progress jumps to 2, then to 3 after one second, regardless of how long
                        // payCreate takes.
                        viewModel.payProgress.postValue(2)
                        lifecycleScope.launch {
                            delay(1000)
                            viewModel.payProgress.postValue(3)
                        }

                        // Sends uid, the original price, the amount to charge, the scanned code
                        // and the order place ID; a missing orderplaceid is sent as an empty
                        // string.
                        viewModel.payCreate(
                            uid,
                            payPrice,
                            preCreateResult.data?.totalpayment ?: 0.0,
                            qrCode,
                            preCreateResult.data?.orderplaceid ?: ""
                        ) { result ->
                            result?.let {
                                if (it.isSuccess) {
                                    TempLogUtls.writeLog(
                                        "pay",
                                        "paycreate接口返回成功：${it.traceid}"
                                    )
                                    val orderId = it.data?.orderid
                                    val payId = it.data?.traderesponsevo?.payid
                                    val continuePay = it.data?.continuepay
                                    val state = it.data?.traderesponsevo?.status

                                    // continuepay 0 means the payment is already settled as a
                                    // success. With 1 the outcome depends on payId and the trade
                                    // status, and any other value posts nothing.
                                    when (continuePay) {
                                        0 -> {
                                            EventBus.getDefault()
                                                .post(MessageEvent("get_payment_success"))

                                            speak("已收款" + StringUtils.removeTrailingZeros(viewModel.actualMoney.value ?: 0.0) + "元")
                                        }

                                        1 -> {
                                            // No payId means no trade has started yet, so the
                                            // authcode trade is run through continuePay with the
                                            // returned order ID.
                                            if (payId == null) {
                                                if (orderId != null) {
                                                    continuePay(orderId, uid, qrCode)
                                                } else {
                                                    EventBus.getDefault().post(
                                                        MessageEvent(
                                                            "get_payment_fail",
                                                            it.message ?: "未知错误"
                                                        )
                                                    )
                                                    speak("收款失败")
                                                }
                                            } else if ("SUCCESS" == state) {
                                                EventBus.getDefault()
                                                    .post(MessageEvent("get_payment_success"))

                                                speak("已收款" + StringUtils.removeTrailingZeros(viewModel.actualMoney.value ?: 0.0) + "元")
                                            } else if ("FAIL" == state) {
                                                EventBus.getDefault().post(
                                                    MessageEvent(
                                                        "get_payment_fail",
                                                        it.message ?: "未知错误"
                                                    )
                                                )
                                                speak("收款失败")
                                            } else {
                                                // A status other than SUCCESS or FAIL means the
                                                // trade is still pending, so it is polled by
                                                // syncTradePay with a 60 s reset as a backstop.
                                                if (orderId != null) {
                                                    syncTradePay(payId, orderId)
                                                    // 支付状态超时重置为二维码确认
                                                    resetStateJob = lifecycleScope.launch {
                                                        // After 60 s setState(0) runs; if that moves
                                                        // payState off 1, the next poll ends with the
                                                        // cancellation message.
                                                        delay(60000)
                                                        // 等待 60 秒
                                                        viewModel.setState(0)
                                                        resetStateJob = null
                                                    }
                                                } else {
                                                    EventBus.getDefault().post(
                                                        MessageEvent(
                                                            "get_payment_fail",
                                                            it.message ?: "未知错误"
                                                        )
                                                    )
                                                    speak("收款失败")
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    TempLogUtls.writeLog(
                                        "pay",
                                        "paycreate接口失败：${it.traceid}"
                                    )
                                    EventBus.getDefault().post(
                                        MessageEvent(
                                            "get_payment_fail",
                                            it.message ?: "未知错误"
                                        )
                                    )

                                    speak("收款失败")
                                }
                            }
                        }
                    }
                } else {
                    TempLogUtls.writeLog(
                        "pay",
                        "precreate接口返回失败：${preCreateResult.traceid}"
                    )
                    EventBus.getDefault()
                        .post(
                            MessageEvent(
                                "get_payment_fail",
                                preCreateResult.message ?: "未知错误"
                            )
                        )
                    speak("收款失败")
                }
            } else {
                EventBus.getDefault().post(MessageEvent("get_payment_fail", "未知错误"))
                speak("收款失败")
            }
        }
    }

    /**
     * Runs the authcode trade for an order that payCreate did not finish paying, and handles its
     * status the same way as orderAndPay: SUCCESS and FAIL end the payment, anything else starts
     * polling with a 60 s reset.
     */
    private fun continuePay(orderId: String?, uid: String?, qrCode: String) {
        TempLogUtls.writeLog("pay", "pay接口：/pos/pay/trade/authcodetrade")

        viewModel.pay(
            uid, orderId, qrCode
        ) {
            it?.let { result ->
                if (result.isSuccess) {
                    TempLogUtls.writeLog("pay", "pay接口成功：${result.traceid}")
                    // A successful response is expected to carry data; payId and orderid are only
                    // dereferenced again when polling begins.
                    val payId = result.data!!.payid
                    val orderIdResult = result.data!!.orderid
                    val state = result.data!!.status

                    if ("SUCCESS" == state) {
                        EventBus.getDefault().post(MessageEvent("get_payment_success"))

                        speak("已收款" + StringUtils.removeTrailingZeros(viewModel.actualMoney.value ?: 0.0) + "元")
                    } else if ("FAIL" == state) {
                        EventBus.getDefault().post(
                            MessageEvent(
                                "get_payment_fail", result.message ?: "未知错误"
                            )
                        )
                        speak("收款失败")
                    } else {
                        // Polling uses the IDs from this response rather than the ones passed in.
                        syncTradePay(payId!!, orderIdResult!!)
                        // 支付状态超时重置为二维码确认
                        resetStateJob = lifecycleScope.launch {
                            delay(60000)
                            // 等待 60 秒

                            viewModel.setState(0)
                            resetStateJob = null
                        }
                    }

                } else {
                    TempLogUtls.writeLog("pay", "pay接口失败：${result.traceid}")
                    EventBus.getDefault().post(
                        MessageEvent(
                            "get_payment_fail", result.message ?: "未知错误"
                        )
                    )
                    speak("收款失败")
                }
            }
        }
    }

    /**
     * Polls the trade status every 500 ms while payState stays 1. SUCCESS or FAIL ends the payment
     * and cancels the reset job; a state change away from 1 ends it with a cancellation failure.
     */
    internal fun syncTradePay(payId: String?, orderId: String?) {
        TempLogUtls.writeLog("pay", "syncTradePay patstate:${viewModel.payState.value.toString()}")
        // Checked before each poll, so leaving the scan state, for example through the 60 s reset,
        // stops the loop on the next round.
        if (viewModel.payState.value != 1) {
            isPaying = false
            speak("收款失败")
            EventBus.getDefault().post(MessageEvent("get_payment_fail", "支付已取消"))
            resetStateJob?.cancel()
            resetStateJob = null
            return
        }
        TempLogUtls.writeLog("pay", "synctrade接口：/pos/pay/trade/synctrade")

        viewModel.synctrade(orderId, payId) {
            it?.let { result ->
                if (result.isSuccess) {
                    TempLogUtls.writeLog("pay", "synctrade接口成功：${result.traceid}")

                    // The status is read from data, which a successful response is expected to
                    // carry.
                    val state = result.data!!.status
                    if ("SUCCESS" == state) {
                        // 支付成功
                        EventBus.getDefault().post(MessageEvent("get_payment_success"))

                        speak("已收款" + StringUtils.removeTrailingZeros(viewModel.actualMoney.value ?: 0.0) + "元")

                        // The payment is settled, so the pending 60 s reset is no longer needed.
                        resetStateJob?.cancel()
                        resetStateJob = null

                    } else if ("FAIL" == state) {
                        // 支付失败

                        EventBus.getDefault().post(
                            MessageEvent(
                                "get_payment_fail",
                                result.message ?: "未知错误"
                            )
                        )
                        speak("收款失败")
                        resetStateJob?.cancel()
                        resetStateJob = null

                    } else {
                        // 支付中，500毫秒后再次查询
                        lifecycleScope.launch {
                            // Still pending: the same IDs are polled again after 500 ms. Each
                            // round re-checks payState first, which is the only way the loop stops
                            // without a final status.
                            delay(500)
                            syncTradePay(
                                payId, orderId
                            )
                        }
                    }

                } else {
                    TempLogUtls.writeLog("pay", "synctrade接口失败：${result.traceid}")
                    EventBus.getDefault().post(
                        MessageEvent(
                            "get_payment_fail", result.message ?: "未知错误"
                        )
                    )
                    // A failed sync request ends polling at once, with no retry.
                    speak("收款失败")
                    resetStateJob?.cancel()
                    resetStateJob = null

                }
            }
        }
    }

    /* ===================== 刷卡 ===================== */

    override fun onCardNo(cardNo: String) {
        // Card numbers from the serial port are only logged and take no part in payments.
        LogUtils.i("onCardNo: $cardNo")
    }

    /* ===================== TTS ===================== */
    private fun initTTS() {
        // The engine calls back once it is ready. The language is set only on SUCCESS, and any
        // other status leaves speech disabled.
        tts = TextToSpeech(this) { status ->
            if (status == TextToSpeech.SUCCESS) {
                // Missing or unsupported Chinese data is logged, and isTTSInitialized stays false.
                val result = tts?.setLanguage(Locale.CHINESE)
                if (result == TextToSpeech.LANG_MISSING_DATA) {
                    TempLogUtls.writeLog("TTS", "Language data is missing")
                } else if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    TempLogUtls.writeLog("TTS", "Language is not supported")
                } else {
                    isTTSInitialized = true
                }
            }
        }
    }

    /**
     * Every payment outcome goes through here, so clearing isPaying on each call is what reopens
     * scanning after a success, failure or timeout, even when speech is unavailable.
     */
    internal fun speak(text: String) {
        TempLogUtls.writeLog("TTS", "speak:$text")
        isPaying = false
        if (isTTSInitialized) {
            // QUEUE_FLUSH drops any speech still queued or playing, so only the newest
            // announcement is heard.
            tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, null)
        }
    }
}

package com.pelmeza.pos.jg.utils

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.AppUtils
import com.pelmeza.pos.jg.bean.UpdateVersionBean
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Downloads a newer APK than the running one and hands it to the system installer.
 */
class AppUpdateUtils {

    private var call: Call? = null

    fun checkUpdate(activity: Activity, apk: UpdateVersionBean.UpdateApkBean) {
        val url = apk.url ?: return
        if (compareVersion(apk.version ?: return, AppUtils.getAppVersionName()) <= 0) {
            TempLogUtls.writeLog("AppUpdateUtils", "已是最新版本")
            return
        }
        TempLogUtls.writeLog("AppUpdateUtils", "下载新版本:${apk.version}")
        val file = File(activity.cacheDir, "update.apk")
        call = OkHttpClient().newCall(Request.Builder().url(url).build())
        call?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                TempLogUtls.writeLog("AppUpdateUtils", "下载失败:${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (!it.isSuccessful) return onFailure(call, IOException("HTTP ${it.code}"))
                    file.outputStream().use { out -> it.body!!.byteStream().copyTo(out) }
                }
                activity.runOnUiThread { install(activity, file) }
            }
        })
    }

    private fun install(activity: Activity, file: File) {
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        activity.startActivity(Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }

    /**
     * Compares dotted versions part by part as numbers: "1.10" is newer than "1.9".
     */
    private fun compareVersion(a: String, b: String): Int {
        val x = a.split(".")
        val y = b.split(".")
        for (i in 0 until maxOf(x.size, y.size)) {
            val diff = (x.getOrNull(i)?.toIntOrNull() ?: 0) - (y.getOrNull(i)?.toIntOrNull() ?: 0)
            if (diff != 0) return diff
        }
        return 0
    }

    fun release() {
        call?.cancel()
        call = null
    }
}

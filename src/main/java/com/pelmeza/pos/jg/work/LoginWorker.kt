/*
 * Logs in again on a background IO coroutine with the account and password kept in MMKV, and saves
 * the returned token under KEY_TOKEN when the answer succeeds. Both entry points share the running
 * flag. startLoginOnce launches only if it can change the flag from false to true, while
 * startLogin launches either way. login clears the flag in finally on every path.
 */
package com.pelmeza.pos.jg.work

import com.google.gson.JsonObject
import com.pelmeza.pos.jg.common.Constants
import com.pelmeza.pos.jg.network.ApiClient
import com.pelmeza.pos.jg.utils.MMKVUtils
import com.pelmeza.pos.jg.utils.TempLogUtls
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Logs in again with the saved account and password and saves the new token.
 */
object LoginWorker {

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val running = AtomicBoolean(false)

    fun startLogin() {
        running.set(true)
        scope.launch { login() }
    }

    /**
     * Does nothing while a login is already running.
     */
    fun startLoginOnce() {
        if (running.compareAndSet(false, true)) {
            scope.launch { login() }
        }
    }

    private suspend fun login() {
        try {
            val account = MMKVUtils.getString(Constants.KEY_LOGIN_ACCOUNT)
            val pwd = MMKVUtils.getString(Constants.KEY_LOGIN_PWD)
            // Returns before any request or log when either value is empty; finally still clears
            // the flag.
            if (account.isEmpty() || pwd.isEmpty()) return
            val json = JsonObject().apply {
                addProperty("password", pwd)
                addProperty("username", account)
            }
            val result = ApiClient.apiService.loginAccount(json)
            // A failed answer or an empty token leaves the saved token as it was and writes no
            // log.
            if (result.isSuccess && !result.data.isNullOrEmpty()) {
                MMKVUtils.put(Constants.KEY_TOKEN, result.data)
                TempLogUtls.writeLog("LoginWorker", "重新登录成功")
            }
        } catch (e: Exception) {
            TempLogUtls.writeLog("LoginWorker", "重新登录失败:${e.message}")
        } finally {
            running.set(false)
        }
    }
}

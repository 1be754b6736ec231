/*
 * Wraps the point-of-sale backend calls in one view model and holds a few LiveData values for the
 * payment screens. Each request method builds a Gson JsonObject body inside the block passed to
 * BaseViewModel.executeRequest, calls the matching ApiClient.apiService endpoint, and hands the
 * ResultData to the caller's callback. On error it writes a log line and passes null instead.
 * Several methods first read the saved shop JSON from MMKV under Constants.KEY_SHOP_INFO and take
 * its shopid, so that value must be stored before receipt, preCreate, payCreate or getOrderList
 * can send anything.
 */
package com.pelmeza.pos.jg.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pelmeza.pos.jg.base.BaseViewModel
import com.pelmeza.pos.jg.bean.AccountBalanceBean
import com.pelmeza.pos.jg.bean.CodeUserBean
import com.pelmeza.pos.jg.bean.CreateResultBean
import com.pelmeza.pos.jg.bean.FaceInfoListBean
import com.pelmeza.pos.jg.bean.OrderListBean
import com.pelmeza.pos.jg.bean.PayResultBean
import com.pelmeza.pos.jg.bean.PaySuccessBean
import com.pelmeza.pos.jg.bean.ReceiptBean
import com.pelmeza.pos.jg.bean.ResultData
import com.pelmeza.pos.jg.bean.ShopBean
import com.pelmeza.pos.jg.bean.SystemUserBean
import com.pelmeza.pos.jg.bean.TodayMoneyBean
import com.pelmeza.pos.jg.bean.UpdateVersionBean
import com.pelmeza.pos.jg.common.Constants
import com.pelmeza.pos.jg.network.ApiClient
import com.pelmeza.pos.jg.utils.MMKVUtils
import com.pelmeza.pos.jg.utils.SystemTimeUtils
import com.pelmeza.pos.jg.utils.TempLogUtls
import java.util.Locale

/**
 * Callers get results through callbacks rather than LiveData; the LiveData fields only carry UI
 * state between screens.
 */
class MainViewModel : BaseViewModel() {

    /**
     * Backing field for failInfo; it is public, so callers can also write to it directly, not only
     * through setFailInfo.
     */
    val _failInfo = MutableLiveData<String>()

    val failInfo: LiveData<String> = _failInfo

    /**
     * Only payCreate writes this, using postValue, so it may be set from any thread.
     */
    val paySuccessBean = MutableLiveData<PaySuccessBean>()

    /**
     * No method in this class writes payMoney, actualMoney, payProgress or payDisCount; they only
     * hold values that other code sets and observes.
     */
    val payMoney = MutableLiveData<Double>()

    val actualMoney = MutableLiveData<Double>()

    val payProgress = MutableLiveData<Int>()

    val payDisCount = MutableLiveData<Double>()

    /**
     * LiveData.setValue must run on the main thread, so this setter is for UI callers only.
     */
    fun setFailInfo(info: String) {
        _failInfo.value = info
    }


    /**
     * Starts at 0, so observers of payState receive 0 before any setState call.
     */
    val _paystate = MutableLiveData<Int>(0)

    val payState: LiveData<Int> = _paystate

    fun setState(state: Int) {
        _paystate.value = state
    }

    /**
     * The username and password go in the JSON body, and a failed request reaches the callback as
     * null.
     */
    fun login(
        userName: String,
        userPwd: String,
        callBack: (ResultData<String>?) -> Unit
    ) {
        executeRequest({
            val json = JsonObject().apply {
                addProperty("password", userPwd)
                addProperty("username", userName)
            }
            ApiClient.apiService.loginAccount(json)
        }, success = {
            callBack.invoke(it)
        }, error = {
            TempLogUtls.writeLog(
                "mainviewmodel",
                "facePay onError:" + it
            )
            callBack.invoke(null)
        })
    }

    /**
     * If no shop info is saved, this shows a toast and returns without invoking the callback, so
     * the caller gets no answer at all; preCreate calls back with null in the same case.
     */
    fun receipt(
        callBack: (ResultData<ReceiptBean>?) -> Unit
    ) {
        val shopInfoStr = MMKVUtils.getString(Constants.KEY_SHOP_INFO, "")
        if (shopInfoStr.isEmpty()) {
            ToastUtils.showShort("店铺信息不能为空！")
            return
        }
        // If the saved JSON parses to null, shopid falls back to an empty string and the request
        // is still sent.
        val shopInfo = GsonUtils.fromJson(shopInfoStr, ShopBean::class.java)
        val shopid = shopInfo?.shopid ?: ""
        executeRequest({
            val json = JsonObject().apply {
                addProperty("shopid", shopid)
            }
            ApiClient.apiService.receipt(json)
        }, success = {
            callBack.invoke(it)
        }, error = {
            TempLogUtls.writeLog(
                "mainviewmodel",
                "facePay onError:" + it
            )
            callBack.invoke(null)
        })
    }

    /**
     * Takes no arguments and sends no body; the result is passed through unchanged.
     */
    fun getSignOut(
        callBack: (ResultData<String>?) -> Unit
    ) {
        executeRequest({
            ApiClient.apiService.getSignout()
        }, success = {
            callBack.invoke(it)
        }, error = {
            TempLogUtls.writeLog(
                "mainviewmodel",
                "facePay onError:" + it
            )
            callBack.invoke(null)
        })
    }

    fun getSystemUser(
        callBack: (ResultData<SystemUserBean>?) -> Unit
    ) {
        // On error the callback gets null.
        executeRequest({
            ApiClient.apiService.getSystemUser()
        }, success = {
            callBack.invoke(it)
        }, error = {
            TempLogUtls.writeLog(
                "mainviewmodel",
                "facePay onError:" + it
            )
            callBack.invoke(null)
        })
    }

    /**
     * deviceSn may be null and is passed to the endpoint as it is.
     */
    fun getDeviceshopinfovo(
        deviceSn: String?,
        callBack: (ResultData<ShopBean>?) -> Unit
    ) {
        executeRequest({
            ApiClient.apiService.getDeviceshopinfovo(deviceSn)
        }, success = {
            callBack.invoke(it)
        }, error = {
            TempLogUtls.writeLog(
                "mainviewmodel",
                "getDeviceshopinfovo onError:" + it
            )
            callBack.invoke(null)
        })
    }

    /**
     * memberid goes to the endpoint as an argument rather than in a JSON body.
     */
    fun getBalance(memberid: String, callBack: (ResultData<AccountBalanceBean>?) -> Unit) {
        executeRequest({
            ApiClient.apiService.getBalance(memberid)
        }, success = {
            callBack.invoke(it)
        }, error = {
            TempLogUtls.writeLog(
                "mainviewmodel",
                "facePay onError:" + it
            )
            callBack.invoke(null)
        })
    }

    /**
     * Sends the scanned auth code with the shop id and the terminal's IP and MAC; the caller
     * supplies all four, and nothing here reads shop info from MMKV.
     */
    fun payCode(
        code: String,
        shopId: String,
        terminalIp: String,
        terminalMac: String,
        callBack: (ResultData<CodeUserBean>?) -> Unit
    ) {
        executeRequest({
            val json = JsonObject().apply {
                addProperty("authcode", code)
                addProperty("shopid", shopId)
                addProperty("terminalip", terminalIp)
                addProperty("terminalmac", terminalMac)
            }
            ApiClient.apiService.payCode(json)
        }, success = {
            callBack.invoke(it)
        }, error = {
            TempLogUtls.writeLog(
                "mainviewmodel",
                "facePay onError:" + it
            )
            callBack.invoke(null)
        })
    }

    /**
     * Sends a fixed balancefacepay of false and balancepayoption of 0 with the price as
     * fixpricetotal; the uid key is added only when uid is non-null.
     */
    fun preCreate(
        uid: String?, price: Double, callBack: (ResultData<CreateResultBean>?) -> Unit
    ) {
        val shopInfoStr = MMKVUtils.getString(Constants.KEY_SHOP_INFO, "")
        // With no saved shop info the callback gets null.
        if (shopInfoStr.isEmpty()) return callBack.invoke(null)
        val shopInfo = GsonUtils.fromJson(shopInfoStr, ShopBean::class.java)

        val shopid = shopInfo?.shopid ?: ""
        executeRequest({
            val json = JsonObject().apply {
                addProperty("balancefacepay", false)
                addProperty("balancepayoption", 0)
                addProperty("fixpricetotal", price)
                addProperty("shopid", shopid)
                uid?.let {
                    addProperty("uid", it)
                }
            }
            ApiClient.apiService.preCreate(json)
        }, success = {
            callBack.invoke(it)
        }, error = {
            TempLogUtls.writeLog(
                "mainviewmodel",
                "facePay onError:" + it
            )
            callBack.invoke(null)
        })
    }

    /**
     * payprice is the original amount and pricetotal is the amount actually charged; they go out
     * as fixpricetotal and pricetotal.
     */
    fun payCreate(
        uid: String?,
        payprice: Double,
        pricetotal: Double,
        qrcode: String,
        orderplaceid: String,
        callBack: (ResultData<CreateResultBean>?) -> Unit
    ) {
        val shopInfoStr = MMKVUtils.getString(Constants.KEY_SHOP_INFO, "")
        // With no saved shop info the callback gets null and paySuccessBean is not triggered.
        if (shopInfoStr.isEmpty()) return callBack.invoke(null)

        val successBean = PaySuccessBean().apply {
            this.actualPayment = pricetotal
            this.originalPrice = payprice
            this.discount = String.format(Locale.US, "%.2f", payprice - pricetotal).toDouble()
        }
        // This is posted before the request runs, so observers see the amounts even if the create
        // call later fails.
        paySuccessBean.postValue(successBean)

        val shopInfo = GsonUtils.fromJson(shopInfoStr, ShopBean::class.java)

        val shopid = shopInfo?.shopid ?: ""
        // Besides the preCreate fields, this also sends the QR auth code and the order place id.
        executeRequest({
            val json = JsonObject().apply {
                addProperty("balancefacepay", false)
                addProperty("balancepayoption", 0)
                addProperty("fixpricetotal", payprice)
                addProperty("pricetotal", pricetotal)
                addProperty("shopid", shopid)
                addProperty("onlinepayauthcode", qrcode)
                addProperty("orderplaceid", orderplaceid)
                uid?.let {
                    addProperty("uid", it)
                }
            }
            ApiClient.apiService.create(json)
        }, success = {
            callBack.invoke(it)
        }, error = {
            TempLogUtls.writeLog(
                "mainviewmodel",
                "facePay onError:" + it?.message
            )
            callBack.invoke(null)
        })
    }

    /**
     * ordertype is always 1 here. Gson's addProperty writes a null orderid as JSON null rather
     * than leaving the key out, while uid is omitted entirely when it is null.
     */
    fun pay(
        uid: String?,
        orderid: String?, authcode: String, callBack: (ResultData<PayResultBean>?) -> Unit
    ) {
        executeRequest({
            val json = JsonObject().apply {
                addProperty("orderid", orderid)
                addProperty("ordertype", 1)
                addProperty("authcode", authcode)
                uid?.let {
                    addProperty("uid", it)
                }
            }
            ApiClient.apiService.pay(json)
        }, success = {
            callBack.invoke(it)
        }, error = {
            TempLogUtls.writeLog(
                "mainviewmodel",
                "facePay onError:" + it
            )
            callBack.invoke(null)
        })
    }

    /**
     * Sends the order id and pay id; a null for either becomes JSON null in the body.
     */
    fun synctrade(orderid: String?, payid: String?, callBack: (ResultData<PayResultBean>?) -> Unit) {
        executeRequest({
            val json = JsonObject().apply {
                addProperty("orderid", orderid)
                addProperty("payid", payid)
            }
            ApiClient.apiService.synctrade(json)
        }, success = {
            callBack.invoke(it)
        }, error = {
            TempLogUtls.writeLog(
                "mainviewmodel",
                "facePay onError:" + it
            )
            callBack.invoke(null)
        })
    }

    /**
     * Sends only the order id in the JSON body; a failed request reaches the callback as null.
     */
    fun cancelPay(orderid: String, callBack: (ResultData<String>?) -> Unit) {
        executeRequest({
            val json = JsonObject().apply {
                addProperty("orderid", orderid)
            }
            ApiClient.apiService.cancelPay(json)
        }, success = {
            callBack.invoke(it)
        }, error = {
            TempLogUtls.writeLog(
                "mainviewmodel",
                "facePay onError:" + it
            )
            callBack.invoke(null)
        })
    }


    /**
     * page and size are passed straight through without bounds checks.
     */
    fun deviceSync(page: Int, size: Int, callBack: (ResultData<FaceInfoListBean>?) -> Unit) {
        // On error the callback gets null, so a caller paging through results stops.
        executeRequest({
            val json = JsonObject().apply {
                addProperty("page", page)
                addProperty("size", size)
            }
            ApiClient.apiService.deviceSync(json)
        }, success = {
            callBack.invoke(it)
        }, error = {
            TempLogUtls.writeLog(
                "mainviewmodel",
                "facePay onError:" + it
            )
            callBack.invoke(null)
        })
    }

    /**
     * Today's start and end times are computed inside the request block, so they are taken when
     * the request is built.
     */
    fun getMoneyToday(
        callBack: (ResultData<TodayMoneyBean>?) -> Unit
    ) {
        executeRequest({
            val json = JsonObject().apply {
                addProperty("starttime", SystemTimeUtils.getTodayStartTime())
                addProperty("endtime", SystemTimeUtils.getTodayEndTime())
            }
            ApiClient.apiService.getMoneyToday(json)
        }, success = {
            callBack.invoke(it)
        }, error = {
            TempLogUtls.writeLog(
                "mainviewmodel",
                "getMoneyToday onError:" + it
            )
            callBack.invoke(null)
        })
    }

    /**
     * Like receipt, an empty shop info shows a toast and returns without calling back.
     */
    fun getOrderList(
        orderatstart: String,
        orderatend: String,
        page: Int,
        callBack: (ResultData<OrderListBean>?) -> Unit
    ) {
        val shopInfoStr = MMKVUtils.getString(Constants.KEY_SHOP_INFO, "")
        if (shopInfoStr.isEmpty()) {
            ToastUtils.showShort("店铺信息不能为空！")
            return
        }
        val shopInfo = GsonUtils.fromJson(shopInfoStr, ShopBean::class.java)
        val shopid = shopInfo?.shopid ?: ""
        executeRequest({
            val json = JsonObject().apply {
                addProperty("orderatstart", orderatstart)
                addProperty("orderatend", orderatend)
                // shopids is sent as a JSON array with the single current shop id, for example
                // ["123"], or [""] when the shop id is missing.
                add("shopids", Gson().toJsonTree(listOf(shopid)))
                addProperty("page", page)
                // The page size is fixed at 7 and the order status filter is a fixed string, so
                // callers control only the time range and the page number.
                addProperty("size", 7)
                addProperty("orderstatus", "os.completed")
            }
            ApiClient.apiService.getOrderList(json)
        }, success = {
            callBack.invoke(it)
        }, error = {
            TempLogUtls.writeLog(
                "mainviewmodel",
                "getOrderList onError:" + it
            )
            callBack.invoke(null)
        })
    }

    /**
     * The version check sends no body; on error the callback receives null, so the caller must
     * handle a missing result.
     */
    fun getCheckVersion(
        callBack: (ResultData<UpdateVersionBean>?) -> Unit
    ) {
        executeRequest({
            ApiClient.apiService.getCheckVersion()
        }, success = {
            callBack.invoke(it)
        }, error = {
            TempLogUtls.writeLog(
                "mainviewmodel",
                "checkVersionUpdate error:" + it
            )
            callBack.invoke(null)
        })
    }

}

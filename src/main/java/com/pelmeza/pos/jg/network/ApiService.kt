/*
 * Declares the backend endpoints as Retrofit suspend functions, each returning ResultData that
 * wraps a bean or String. Most POST calls take a free-form Gson JsonObject body, so the field
 * names come from callers and are not checked here. GET calls take query parameters or none. Every
 * path is absolute except receipt, and uploadLog is the only multipart request.
 */
package com.pelmeza.pos.jg.network

import com.google.gson.JsonObject
import com.pelmeza.pos.jg.bean.AccountBalanceBean
import com.pelmeza.pos.jg.bean.CodeUserBean
import com.pelmeza.pos.jg.bean.CreateResultBean
import com.pelmeza.pos.jg.bean.FaceInfoListBean
import com.pelmeza.pos.jg.bean.OrderListBean
import com.pelmeza.pos.jg.bean.PayResultBean
import com.pelmeza.pos.jg.bean.ReceiptBean
import com.pelmeza.pos.jg.bean.ResultData
import com.pelmeza.pos.jg.bean.ShopBean
import com.pelmeza.pos.jg.bean.SystemUserBean
import com.pelmeza.pos.jg.bean.TodayMoneyBean
import com.pelmeza.pos.jg.bean.UpdateVersionBean
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiService {



    /**
     * The body is sent as-is, and the caller builds every sign-in field, so a missing field shows
     * up only as a server result code.
     */
    @POST("/pos/account/signin")
    suspend fun loginAccount(@Body json: JsonObject): ResultData<String>

    @GET("/pos/account/sysuser/item/user")
    suspend fun getSystemUser(): ResultData<SystemUserBean>

    @GET("/pos/account/signout")
    suspend fun getSignout(): ResultData<String>


    /**
     * Retrofit leaves out a query parameter whose value is null, so a null devicesn sends the
     * request with no devicesn at all rather than an empty one.
     */
    @GET("/pos/product/pos/getdeviceshopinfovo")
    suspend fun getDeviceshopinfovo(@Query("devicesn") devicesn: String?): ResultData<ShopBean> //获取设备门店信息

    @POST("/pos/product/device/statistics/device/flow")
    suspend fun getMoneyToday(@Body json: JsonObject): ResultData<TodayMoneyBean>

    @POST("/pos/order/web/queryorder2")
    suspend fun getOrderList(@Body json: JsonObject): ResultData<OrderListBean>

    /**
     * Unlike devicesn, memberid is non-null, so callers must supply a value before this request
     * can be built.
     */
    @GET("/pos/member/balance/ztbalanceaccount")
    suspend fun getBalance(@Query("memberid") memberid: String): ResultData<AccountBalanceBean>

    /**
     * pay and synctrade both decode into PayResultBean, so both calls get the same result shape.
     */
    @POST("/pos/pay/trade/authcodetrade")
    suspend fun pay(@Body json: JsonObject): ResultData<PayResultBean>

    @POST("/pos/pay/trade/synctrade")
    suspend fun synctrade(@Body json: JsonObject): ResultData<PayResultBean>


    @POST("/pos/pay/scanpay/pos/precreate")
    suspend fun preCreate(@Body json: JsonObject): ResultData<CreateResultBean>

    @POST("/pos/pay/scanpay/create")
    suspend fun create(@Body json: JsonObject): ResultData<CreateResultBean>

    @POST("/pos/order/common/order/alone/cancel")
    suspend fun cancelPay(@Body json: JsonObject): ResultData<String>

    /**
     * This path has no leading slash, so Retrofit resolves it relative to the base URL's path. The
     * other endpoints replace any path in the base URL.
     */
    @POST("pos/order/pos/receipt/v1")
    suspend fun receipt(@Body json: JsonObject): ResultData<ReceiptBean>

    @POST("/pos/member/third/auth/pay/code")
    suspend fun payCode(@Body json: JsonObject): ResultData<CodeUserBean>

    @POST("/pos/product/device/face/device/subscriber")
    suspend fun deviceSubscriber(@Body json: JsonObject): ResultData<String>

    @POST("/pos/product/device/face/device/sync")
    suspend fun deviceSync(@Body json: JsonObject): ResultData<FaceInfoListBean>

    @Multipart
    @POST("/pos/risk/log/push")
    suspend fun uploadLog(@Part("requestid") requestid: RequestBody, @Part file: MultipartBody.Part): ResultData<String>

    @GET("/pos/common/appversion/androidbuildingposdetail")
    suspend fun getCheckVersion(): ResultData<UpdateVersionBean>


}

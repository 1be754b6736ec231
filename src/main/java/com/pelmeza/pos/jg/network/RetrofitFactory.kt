package com.pelmeza.pos.jg.network

import com.google.gson.Gson
import com.pelmeza.pos.jg.bean.BaseResult
import com.pelmeza.pos.jg.common.Constants
import com.pelmeza.pos.jg.network.intercept.CustomGsonConverterFactory
import com.pelmeza.pos.jg.network.intercept.CustomGsonResponseBodyConverter
import com.pelmeza.pos.jg.utils.MMKVUtils
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Builds the API services: the config's headers and the saved token go with every request, the
 * config's converter parses every answer, and every parsed result goes through config.dealCode.
 */
object RetrofitFactory {

    fun <T> createService(baseUrl: String, service: Class<T>, config: ApiConfig, retryOnConnectionFailure: Boolean): T =
        create(baseUrl, service, config, client(config).retryOnConnectionFailure(retryOnConnectionFailure))

    fun <T> createServiceUpload(baseUrl: String, service: Class<T>, config: ApiConfig): T =
        create(baseUrl, service, config, client(config).writeTimeout(120, TimeUnit.SECONDS))

    private fun client(config: ApiConfig) = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val request = chain.request().newBuilder()
            config.getHeader()?.forEach { (name, value) -> request.header(name, value) }
            request.header("token", MMKVUtils.getString(Constants.KEY_TOKEN))
            chain.proceed(request.build())
        }

    private fun <T> create(baseUrl: String, service: Class<T>, config: ApiConfig, client: OkHttpClient.Builder): T {
        val gsonFactory = CustomGsonConverterFactory.create(Gson()) { gson, adapter ->
            config.getMyResponseBodyConverter(gson, adapter) ?: CustomGsonResponseBodyConverter(gson, adapter)
        }
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client.build())
            .addConverterFactory(DealCodeFactory(gsonFactory, config))
            .build()
            .create(service)
    }

    private class DealCodeFactory(val gsonFactory: Converter.Factory, val config: ApiConfig) : Converter.Factory() {

        override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
            val converter = gsonFactory.responseBodyConverter(type, annotations, retrofit)!!
            return Converter<ResponseBody, Any?> { body ->
                converter.convert(body).also { if (it is BaseResult) config.dealCode(it) }
            }
        }

        override fun requestBodyConverter(
            type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: Retrofit
        ): Converter<*, RequestBody>? = gsonFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
    }
}

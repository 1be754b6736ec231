/*
 * Builds the Gson-based Retrofit body converters. Retrofit asks the factory for a converter per
 * type, and both directions first resolve a Gson TypeAdapter for that type. Response bodies go
 * through the optional getResponseBodyConverter hook when one is set, and otherwise through
 * CustomGsonResponseBodyConverter. Request bodies always go through
 * CustomGsonRequestBodyConverter.
 */
package com.pelmeza.pos.jg.network.intercept

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * 如果要使用自定义的GsonConvert，设置 getResponseBodyConverter 即可，
 * 未设置或返回null时使用默认的 CustomGsonResponseBodyConverter
 */

class CustomGsonConverterFactory(
    private val gson: Gson,
    var getResponseBodyConverter: ((Gson, TypeAdapter<*>) -> CustomGsonResponseBodyConverter<*>)? = null
) : Converter.Factory() {

    companion object {
        /**
         * Generates Java overloads for the default arguments, so Java callers can call create(),
         * create(gson) or create(gson, hook).
         */
        @JvmOverloads
        fun create(gson: Gson? = Gson(), getResponseBodyConverter: ((gson: Gson, adapter: TypeAdapter<*>) -> CustomGsonResponseBodyConverter<*>)? = null): CustomGsonConverterFactory {
            // Gson is nullable only so Java callers can pass null explicitly, and that is rejected
            // here with an NPE.
            if (gson == null) throw NullPointerException("gson == null")
            return CustomGsonConverterFactory(
                gson = gson,
                getResponseBodyConverter = getResponseBodyConverter
            )
        }
    }

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        val adapter = gson.getAdapter(TypeToken.get(type))

        // The hook receives the same gson and the adapter resolved for this type. Because the
        // property is a var, replacing it only changes converters the factory creates afterwards.
        return getResponseBodyConverter?.invoke(gson, adapter)
            ?: CustomGsonResponseBodyConverter(gson, adapter)
    }

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<out Annotation>,  methodAnnotations: Array<out Annotation>, retrofit: Retrofit?): Converter<*, RequestBody> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        // The request side has no hook, so every request body uses the same converter class.
        return CustomGsonRequestBodyConverter(gson, adapter)
    }
}

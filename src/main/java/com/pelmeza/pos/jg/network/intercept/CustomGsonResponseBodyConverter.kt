package com.pelmeza.pos.jg.network.intercept

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.ResponseBody
import retrofit2.Converter

open class CustomGsonResponseBodyConverter<T>(
    protected val gson: Gson,
    protected val adapter: TypeAdapter<T>
) : Converter<ResponseBody, T> {

    override fun convert(value: ResponseBody): T {
        value.use {
            return adapter.read(gson.newJsonReader(it.charStream()))
        }
    }
}

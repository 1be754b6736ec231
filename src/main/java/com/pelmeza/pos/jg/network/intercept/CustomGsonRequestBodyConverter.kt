package com.pelmeza.pos.jg.network.intercept

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Converter

class CustomGsonRequestBodyConverter<T>(
    private val gson: Gson,
    private val adapter: TypeAdapter<T>
) : Converter<T, RequestBody> {

    override fun convert(value: T): RequestBody {
        val json = gson.toJson(adapter.toJsonTree(value))
        return json.toRequestBody("application/json; charset=UTF-8".toMediaType())
    }
}

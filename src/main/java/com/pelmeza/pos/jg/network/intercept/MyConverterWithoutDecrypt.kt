/*
 * Converts a response body into T after rewriting a primitive "data" field. The body is read fully
 * into a string and parsed into a Gson tree. When "data" is a primitive, it becomes a string if
 * "code" is "0" and becomes null otherwise. The adapter then maps the edited tree onto T.
 */
package com.pelmeza.pos.jg.network.intercept

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import okhttp3.ResponseBody

class MyConverterWithoutDecrypt<T> constructor(
    gson: Gson,
    adapter: TypeAdapter<T>): CustomGsonResponseBodyConverter<T>(gson, adapter){


    //自定义Gson解析，针对传过来的json中data是一个基本类型值的case做特殊处理
    override fun convert(value: ResponseBody): T {

        // string() consumes the whole body, so the stream can't be read again afterwards.
        val str = value.string()
        //通过Gson解析成json对象
        val jsonObj = gson.fromJson<JsonElement>(str, JsonElement::class.java)

        // Arrays, primitives and objects without a primitive "data" pass to the adapter unchanged.
        if (jsonObj.isJsonObject) {
            //是json对象
            val obj = jsonObj.asJsonObject
            //解析json对象的key
            if (obj.has("data")&&obj.get("data").isJsonPrimitive) {
                //code为0时data保留为字符串，否则置为null
                val content = obj.get("data")
                // asString also accepts a numeric code, so {"code":0,"data":123} gives data "123",
                // while {"code":"1","data":"x"} gives data null.
                val code = obj.get("code").asString
                if (code=="0") {
                    obj.addProperty("data", content.asString)
                }else{
                    obj.addProperty("data", null as String?)
                }
            }
        }

        // fromJsonTree works on the already edited tree, so T never sees the original primitive.
        val result = adapter.fromJsonTree(jsonObj)
        value.close()
        return result
    }

}

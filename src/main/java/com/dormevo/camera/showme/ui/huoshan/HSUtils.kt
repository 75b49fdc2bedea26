package com.dormevo.camera.showme.ui.huoshan

import com.dormevo.camera.showme.api.HS_URL
import com.dormevo.camera.showme.api.getHost
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Client of the AI-effect vendor: one request per call with the inputs as given; the result is an
 * image in Base64, or a video for types 5 and 9.
 */
class HSUtils {

    fun loadHS(type: Int, img1: String?, img2: String?, style: String, targetAge: Int, hairType: String, callBack: HSCallBack) {
        val body = Gson().toJson(
            mapOf("type" to type, "image1" to img1, "image2" to img2, "style" to style, "target_age" to targetAge, "hair_type" to hairType)
        )
        val request = Request.Builder().url(getHost(HS_URL) + "hs/v1/process")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callBack.error()

            override fun onResponse(call: Call, response: Response) {
                val result = try {
                    val json = JsonParser.parseString(response.body?.string()).asJsonObject
                    if (json.get("code").asInt == 10000) {
                        json.getAsJsonObject("data").getAsJsonArray("binary_data_base64")[0].asString
                    } else null
                } catch (e: Exception) {
                    null
                }
                if (result != null) callBack.finish(result) else callBack.error()
            }
        })
    }

    companion object {
        private val client = OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build()
    }
}

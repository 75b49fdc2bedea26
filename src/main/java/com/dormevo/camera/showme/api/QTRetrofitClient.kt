/*
 * Builds Retrofit services on an OkHttp client that adds common header parameters and a logging
 * pass around each call. The lazily created service goes through getService, which builds a fresh
 * OkHttpClient with getClient. getClient reads getCommonHeadParams into the header interceptor
 * once for each client. Interceptors run in the order they are added: headers, basic logging, then
 * the body rewrap.
 */
package com.dormevo.camera.showme.api

import android.annotation.SuppressLint
import app.sticker.overlay.editor.session.UserSessionHolder
import com.dormevo.camera.showme.util.AppUtils
import com.gzh.base.ybuts.DeviceUtils
import com.dormevo.camera.showme.util.MmkvUtil
import com.dormevo.camera.showme.util.SPUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Locale
import java.util.concurrent.TimeUnit

class QTRetrofitClient(hostType: Int) {

    companion object {
        /**
         * Read and write timeout in seconds; the connect timeout is fixed at 10 seconds.
         */
        const val TIME_OUT: Int = 20
    }

    private fun getClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.BASIC
        // Header values are computed once here, so reqtime holds the time the client was built,
        // not the time of each request.
        builder.addInterceptor(QTCommonInterceptor(getCommonHeadParams()))
            .addInterceptor(interceptor)
            .addInterceptor(mLoggingInterceptor)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        return builder.build()
    }

    // 提供一个网络拦截器
    private val mNetworkInterceptor =
        Interceptor { chain ->
            val mRequest = chain.request()
            val mResponse = chain.proceed(chain.request())
            val mediaType = mResponse.body?.contentType()
            val content = mResponse.body?.string()
            mResponse
                .newBuilder()
                .body(
                    content?.toResponseBody(mediaType)
                )
                .build()
        }

    // 读取请求体与响应体后重新封装响应
    @SuppressLint("BinaryOperationInTimber")
    private val mLoggingInterceptor =
        Interceptor { chain ->
            val request = chain.request()
            val t1 = System.nanoTime()
            val mResponse = chain.proceed(chain.request())
            val t2 = System.nanoTime()
            val mediaType = mResponse.body?.contentType()
            // Reading the body loads the whole response into memory as text; a response without a
            // body gives null content, and the rebuilt response keeps a null body.
            val content = mResponse.body?.string()
            val buffer = Buffer()
            request.body?.writeTo(buffer)
            // 响应体已被读取，流已关闭，需要重新封装ResponseBody再给出响应
            mResponse
                .newBuilder()
                .body(content?.toResponseBody(mediaType))
                .build()
        }

    /*公共请求头参数*/
    fun getCommonHeadParams(): MutableMap<String, Any> {
        val map = HashMap<String, Any>()
        /*公共head内容*/
        val manufacturer = DeviceUtils.getManufacturer()
        val brand = manufacturer.lowercase(Locale.getDefault())
        val timestamp = System.currentTimeMillis()
        // Removes the dots from the version name and parses the rest, so 2.1.5 becomes 215; any
        // other non-digit character makes toInt throw NumberFormatException.
        val build = AppUtils.getAppVersionName().replace(".", "").toInt()
        val token = SPUtils.getInstance().getString("access_token")
        map["brand"] = brand
        // A stored access_token takes priority; otherwise the session holder's token is used, and
        // with neither the token key is left out of the map.
        if (!token.isNullOrEmpty()) {
            map["token"] = token
        } else {
            if (UserSessionHolder.getInstance().token != null &&
                !UserSessionHolder.getInstance().token?.token.isNullOrEmpty()) {
                map["token"] = UserSessionHolder.getInstance().token?.token.toString()
            }
        }
        map["reqtime"] = timestamp
        map["reqAppSource"] = "xwxj"
        map["appSource"] = "xwxj"
        map["appver"] = build
        map["channel"] = MmkvUtil.getString("dst_chl")

        return map
    }

    fun <S>  getService(
        serviceClass: Class<S>,
        hostType: Int
    ): S = Retrofit.Builder().run {
        // Each call builds a new OkHttpClient, so header values are refreshed for each service
        // created, not for each request.
        client(getClient())
        addConverterFactory(GsonConverterFactory.create())
        baseUrl(getHost(hostType))
        build()
    }.create(serviceClass)

    /**
     * Created on first access with the constructor's hostType and reused after that.
     */
    val service: QTApiService by lazy { getService(QTApiService::class.java, hostType) }

    @JvmName("apiService")
    fun getService(): QTApiService = service



}

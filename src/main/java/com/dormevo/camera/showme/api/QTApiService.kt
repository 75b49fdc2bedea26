/*
 * Declares the Retrofit endpoints the app calls, as suspend functions that return the decoded
 * response body. Paths under ntyyap/agmbrv reply with a QTCommonResult wrapper, while the p/
 * search and column calls and the rest/2.0 image-process calls return their beans directly. Each
 * endpoint picks its own ways to send parameters: header maps, query strings, JSON bodies or
 * form-encoded fields, and some calls also send the token as a separate header.
 */
package com.dormevo.camera.showme.api

import com.dormevo.camera.showme.bean.AgreementConfig
import com.dormevo.camera.showme.bean.AliPayBean
import com.dormevo.camera.showme.bean.BarrageBean
import com.dormevo.camera.showme.bean.ComicBean
import com.dormevo.camera.showme.bean.Feedback
import com.dormevo.camera.showme.bean.PFColumnListBean
import com.dormevo.camera.showme.bean.PFColumnSubBean
import com.dormevo.camera.showme.bean.PFSearchBean
import com.dormevo.camera.showme.bean.PayConfigBean
import com.dormevo.camera.showme.bean.QTUpdateBean
import com.dormevo.camera.showme.bean.QTUpdateRequest
import com.dormevo.camera.showme.bean.TokenBean
import com.dormevo.camera.showme.bean.WechatBean
import com.dormevo.camera.showme.bean.WxAuthBindMobileRequest

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface QTApiService {
    /**
     * Every entry of the map becomes a request header, and the POST carries no body, so all data
     * for the token call must travel in headers.
     */
    @POST("ntyyap/agmbrv/user/touristsRegisterOrGetInfo.json")
    suspend fun getToken(@HeaderMap params: Map<String, @JvmSuppressWildcards Any>): QTCommonResult<TokenBean>

    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@Body request: QTUpdateRequest): QTCommonResult<QTUpdateBean>

    /**
     * The map is serialized as the request body by the configured converter; unlike the two pay
     * calls below, no token header is sent.
     */
    @POST("ntyyap/agmbrv/promote/register/payConfig.json")
    suspend fun getPayConfig(@Body params: Map<String, @JvmSuppressWildcards Any>): QTCommonResult<PayConfigBean>

    /**
     * The token goes in a header named token while order parameters go in the body; tryVip and
     * getBarrageLibrary use the same token header.
     */
    @POST("ntyyap/agmbrv/appPay/wechatPay.json")
    suspend fun wechatPay(
        @Body params: Map<String, @JvmSuppressWildcards Any>,
        @Header("token") token: String
    ): QTCommonResult<WechatBean>

    @POST("ntyyap/agmbrv/appPay/aliPay.json")
    suspend fun aliPay(
        @Body params: Map<String, @JvmSuppressWildcards Any>,
        @Header("token") token: String
    ): QTCommonResult<AliPayBean>

    /**
     * Phone number and origin are sent as query parameters even though this is a POST, alongside
     * the header map.
     */
    @POST("ntyyap/agmbrv/user/sendAuthSms.json")
    suspend fun getSMS(
        @HeaderMap params: Map<String, @JvmSuppressWildcards Any>,
        @Query("phoneNumber") phoneNumber: String,
        @Query("from") from: String
    ): QTCommonResult<Any>

    @POST("ntyyap/agmbrv/user/phoneLoginAccount.json")
    suspend fun login(
        @Query("phoneNumber") phoneNumber: String,
        @Query("code") code: String,
        @HeaderMap params: Map<String, @JvmSuppressWildcards Any>
    ): QTCommonResult<TokenBean>

    /**
     * Sends only headers and expects a token result back.
     */
    @POST("ntyyap/agmbrv/user/outAccount.json")
    suspend fun outAccount(@HeaderMap params: Map<String, @JvmSuppressWildcards Any>): QTCommonResult<TokenBean>

    @POST("ntyyap/agmbrv/userAuth/wxAuth.json")
    suspend fun wxAuth(
        @HeaderMap params: Map<String, @JvmSuppressWildcards Any>,
        @Query("code") code: String
    ): QTCommonResult<TokenBean>

    /**
     * Combines three channels: headers from the map, loginType in the query string, and the second
     * map as the request body.
     */
    @POST("ntyyap/agmbrv/userAuth/mobileOneClickAuth.json")
    suspend fun mobileOneClickAuth(
        @HeaderMap params: Map<String, @JvmSuppressWildcards Any>,
        @Query("loginType") loginType: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): QTCommonResult<TokenBean>

    @POST("ntyyap/agmbrv/userAuth/wxAuthBindMobile.json")
    suspend fun wxAuthBindMobile(
        @HeaderMap params: Map<String, @JvmSuppressWildcards Any>,
        @Body request: WxAuthBindMobileRequest
    ): QTCommonResult<TokenBean>

    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@Body feedback: Feedback): QTCommonResult<String>

    /**
     * The map's entries are appended to the URL as query parameters, and the response is decoded
     * straight into the bean without the common wrapper.
     */
    @GET("p/q_skw")
    suspend fun getRmSearchList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): PFSearchBean

    @GET("p/q_colres")
    suspend fun getColumnList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): PFColumnListBean

    @GET("p/q_col_sub")
    suspend fun getColumnSub(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): PFColumnSubBean

    @GET("p/search")
    suspend fun getSearchLbList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): PFColumnListBean

    @POST("ntyyap/agmbrv/user/tryVip.json")
    suspend fun tryVip(
        @Body params: Map<String, @JvmSuppressWildcards Any>,
        @Header("token") token: String
    ): QTCommonResult<String>

    /**
     * Takes no arguments, so the POST goes out with no body and returns a list of agreement
     * entries inside the wrapper.
     */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): QTCommonResult<List<AgreementConfig>>

    /**
     * Here the token is a form field in the body rather than a header; Field parameters only work
     * under FormUrlEncoded.
     */
    @FormUrlEncoded
    @POST("ntyyap/agmbrv/user/writeOff.json")
    suspend fun postLogoutAccount(@Field("token") token: String): QTCommonResult<Any>

    @FormUrlEncoded
    @POST("ntyyap/agmbrv/pay/refund/refundApply.json")
    suspend fun refundApply(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): QTCommonResult<String>

    /**
     * Image-process calls send the map as form fields and decode the reply straight into
     * ComicBean; the next five calls share this shape.
     */
    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/selfie_anime")
    suspend fun getSelfieAnime(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): ComicBean

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/style_trans")
    suspend fun getStyleTranse(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): ComicBean

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/dehaze")
    suspend fun getDehaze(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): ComicBean

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/stretch_restore")
    suspend fun getTXLSHF(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): ComicBean

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/contrast_enhance")
    suspend fun getContrastEnhance(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): ComicBean

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/image_quality_enhance")
    suspend fun getTXWSFD(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): ComicBean

    /**
     * Form fields carry the request parameters while the token travels as a header, so both
     * channels are used in one POST.
     */
    @FormUrlEncoded
    @POST("ntyyap/agmbrv/barrage/library/getBarrageLibrary.json")
    suspend fun getBarrageLibrary(
        @FieldMap params: Map<String, @JvmSuppressWildcards Any>,
        @Header("token") token: String
    ): QTCommonResult<BarrageBean>

    /**
     * Same form-field shape as the other image-process calls.
     */
    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/colourize")
    suspend fun getColourize(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): ComicBean
}

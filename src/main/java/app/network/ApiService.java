/*
 * Retrofit declaration of POST endpoints, each sending a string-keyed map as the request body and
 * written as a Kotlin suspend function, hence the trailing Continuation and the Object return.
 * Paths are relative, so each resolves against the base URL of the Retrofit instance that creates
 * the service.
 */
package app.network;

import com.gzh.base.mode.YBJBean;
import com.gzh.base.mode.YFingerprintBean;
import com.gzh.base.yapi.YApiResult;

import java.util.Map;

import kotlin.coroutines.Continuation;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {
    @POST("s.gif")
    Object reportGif(@Body Map<String, Object> map, Continuation<? super YApiResult<Object>> continuation);

    @POST("v1/luck/load")
    Object loadLuck(@Body Map<String, Object> map, Continuation<? super YApiResult<String>> continuation);

    @POST("device/saveTreatyClickLog")
    Object saveTreatyClickLog(@Body Map<String, Object> map, Continuation<? super YApiResult<Object>> continuation);

    @POST("device/manageActive")
    Object manageActive(@Body Map<String, Object> map, Continuation<? super YApiResult<Object>> continuation);

    @POST("device/active")
    Object activeDevice(@Body Map<String, Object> map, Continuation<? super YApiResult<Object>> continuation);

    @POST("hlAdLog/report")
    Object reportHlAdLog(@Body Map<String, Object> map, Continuation<? super YApiResult<Object>> continuation);

    /**
     * Only this endpoint and the fingerprint one below return typed models; the others declare
     * Object or String data.
     */
    @POST("launch/channelV1")
    Object loadLaunchChannel(@Body Map<String, Object> map, Continuation<? super YApiResult<YBJBean>> continuation);

    @POST("device/fingerprint")
    Object fetchFingerprint(@Body Map<String, Object> map, Continuation<? super YApiResult<YFingerprintBean>> continuation);
}

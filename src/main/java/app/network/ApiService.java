package app.network;

import com.gzh.base.mode.YBJBean;
import com.gzh.base.mode.YFingerprintBean;
import com.gzh.base.yapi.YApiResult;

import java.util.Map;

import rest.http.Body;
import rest.http.CameraProvider;

import runtime.coroutines.Continuation;

/**
 * Each path is relative and is appended to the base URL the service is created with. Every request
 * body is a string-keyed map.
 */
public interface ApiService {
    /**
     * The Continuation parameter carries the typed YApiResult. Endpoints declared with Object
     * return no typed payload.
     */
    @CameraProvider("s.gif")
    Object reportGif(@Body Map<String, Object> map, Continuation<? super YApiResult<Object>> continuation);

    @CameraProvider("v1/luck/load")
    Object loadLuck(@Body Map<String, Object> map, Continuation<? super YApiResult<String>> continuation);

    @CameraProvider("device/saveTreatyClickLog")
    Object saveTreatyClickLog(@Body Map<String, Object> map, Continuation<? super YApiResult<Object>> continuation);

    @CameraProvider("device/manageActive")
    Object manageActive(@Body Map<String, Object> map, Continuation<? super YApiResult<Object>> continuation);

    @CameraProvider("device/active")
    Object activeDevice(@Body Map<String, Object> map, Continuation<? super YApiResult<Object>> continuation);

    @CameraProvider("hlAdLog/report")
    Object reportHlAdLog(@Body Map<String, Object> map, Continuation<? super YApiResult<Object>> continuation);

    @CameraProvider("launch/channelV1")
    Object loadLaunchChannel(@Body Map<String, Object> map, Continuation<? super YApiResult<YBJBean>> continuation);

    @CameraProvider("device/fingerprint")
    Object fetchFingerprint(@Body Map<String, Object> map, Continuation<? super YApiResult<YFingerprintBean>> continuation);
}

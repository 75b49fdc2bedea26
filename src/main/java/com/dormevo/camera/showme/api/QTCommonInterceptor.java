/*
 * Adds the shared headers to every outgoing request through QTReqHeaderHelper. It then reads the
 * whole response body into a string and returns a rebuilt response that carries that string.
 */
package com.dormevo.camera.showme.api;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OkHttp拦截器，添加公共请求头
 */
public class QTCommonInterceptor implements Interceptor {

    public static String TAG = "okhttp";
    public Map<String, Object> headMap = null;

    public QTCommonInterceptor(Map<String, Object> headMap) {
        this.headMap = headMap;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request = QTReqHeaderHelper.getCommonHeaders(request, headMap).build();
        Response response = chain.proceed(request);

        String bodyStr = "";
        if (response != null) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // string() reads the body to its end and uses it up, so the response must be
                // rebuilt with a new body before it is returned.
                bodyStr = responseBody.string();
                try {
                    // A body that is not JSON is only logged, and the response still goes back to
                    // the caller unchanged.
                    new JSONObject(bodyStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // A null media type leaves the new body without a content type, and a response that had no
        // body gets an empty string as its body.
        return response.newBuilder().body(ResponseBody.create(null, bodyStr)).build();
    }
}

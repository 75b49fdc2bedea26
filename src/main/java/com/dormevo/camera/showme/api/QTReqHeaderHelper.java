/*
 * Copies a request into a builder and sets each map entry as a header, keeping the method and
 * body.
 */
package com.dormevo.camera.showme.api;

import java.util.Map;
import java.util.Objects;

import okhttp3.Request;

/**
 * 为请求添加公共请求头
 */
public class QTReqHeaderHelper {

    public static Request.Builder getCommonHeaders(Request request, Map<String, Object> headMap) {
        // With a null request the method returns null instead of a builder.
        if (request == null) return null;
        Request.Builder builder = request.newBuilder();
        if (headMap != null && headMap.size() > 0) {
            for (String key : headMap.keySet()) {
                // header() replaces any existing value with the same name, and a null map value
                // throws from requireNonNull.
                builder.header(key, Objects.requireNonNull(headMap.get(key)).toString());
            }
        }
        builder.method(request.method(), request.body());
        return builder;
    }


}

/*
 * Turns an OkHttp request into a builder with extra headers taken from a map, keeping the
 * request's original method and body, and returns the builder unbuilt.
 */
package app.network;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import okhttp3.Request;

import kotlin.jvm.internal.Intrinsics;

public final class RequestHeaders {
    public static final RequestHeaders INSTANCE = new RequestHeaders();

    public final Request.Builder addHeaders(Request request, Map<String, ?> headMap) {
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(headMap, "headMap");
        Request.Builder builder = request.newBuilder();
        if (headMap.size() > 0) {
            Iterator<String> iterator = headMap.keySet().iterator();
            while(iterator.hasNext()) {
                String key = iterator.next();
                // header() replaces any existing value with the same name; a null map value throws
                // NullPointerException, and other values become text, so 42 becomes "42".
                builder.header(key, String.valueOf(Objects.requireNonNull(headMap.get(key))));
            }
        }
        builder.method(request.method(), request.body());
        return builder;
    }
}

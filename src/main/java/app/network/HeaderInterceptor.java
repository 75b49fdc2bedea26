/*
 * OkHttp interceptor that copies the given header map onto each outgoing request through
 * RequestHeaders and passes the rebuilt request down the chain.
 */
package app.network;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import kotlin.jvm.internal.Intrinsics;

public final class HeaderInterceptor implements Interceptor {
    public final Map<String, Object> headers;

    public HeaderInterceptor(Map<String, ? extends Object> map) {
        // The map is kept by reference, so later changes to it show up in later requests; a null
        // map only fails when a request is intercepted.
        this.headers = (Map<String, Object>) map;
    }

    @Override // okhttp3.Interceptor
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNull(this.headers);
        Request.Builder addHeaders = RequestHeaders.INSTANCE.addHeaders(chain.request(), this.headers);
        Intrinsics.checkNotNull(addHeaders);
        Response proceed = chain.proceed(addHeaders.build());
        Intrinsics.checkNotNull(proceed);
        return proceed;
    }
}

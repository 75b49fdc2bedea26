/*
 * Creates an ApiService on the first getService call, using the inherited client setup plus a
 * cookie jar taken from a shared holder.
 */
package app.network;

import okhttp3.OkHttpClient;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CookieApiClient extends ApiClient {
    private final Lazy<ApiService> service;

    public final ApiService getService() {
        return this.service.getValue();
    }

    @Override
    public void configure(OkHttpClient.Builder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        builder.cookieJar(CookieJarHolder.instance.getCookieJar());
    }

    public CookieApiClient(int hostType) {
        // Lazy defers createService until first use, so the Retrofit client and its cookie jar are
        // built once per instance and then reused.
        this.service = LazyKt.lazy(new Function0<ApiService>() {
            @Override
            public final ApiService invoke() {
                return CookieApiClient.this.createService(
                        ApiService.class, hostType
                );
            }
        });
    }
}

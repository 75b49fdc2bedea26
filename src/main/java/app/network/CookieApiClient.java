package app.network;

import okhttp3.OkHttpClient;

import runtime.Lazies;
import runtime.LazyDelegate;
import runtime.platform.functions.Function0;
import runtime.platform.internal.NullChecks;

public final class CookieApiClient extends ApiClient {
    public final LazyDelegate service;

    public final AppConfig getService() {
        return (AppConfig)this.service.getValue();
    }

    @Override
    public void configure(OkHttpClient.Builder builder) {
        NullChecks.checkNotNullParameter(builder, "builder");
        builder.cookieJar(CookieStore.Companion.getCookieJar());
    }

    public CookieApiClient(int hostType) {
        this.service = Lazies.lazy((Function0)(new Function0<AppConfig>() {
            @Override
            public final AppConfig invoke() {
                return (AppConfig)CookieApiClient.this.createService(
                        AppConfig.class, hostType
                );
            }
        }));
    }
}

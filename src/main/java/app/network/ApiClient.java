/*
 * Builds Retrofit services on an OkHttp client that subclasses can extend. createService asks
 * buildClient for a new client, adds Gson conversion and a base URL chosen by host type, then
 * creates the service proxy. buildClient installs a header interceptor fed by getHeaders, basic
 * logging, a body-buffering interceptor, and 5-second connect and read timeouts, then hands the
 * builder to configure.
 */
package app.network;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class ApiClient {
    public abstract void configure(OkHttpClient.Builder builder);

    /**
     * Read once per buildClient call; subclasses override it to add headers, and the default adds
     * none.
     */
    public Map<String, Object> getHeaders() {
        return new HashMap<>();
    }

    public final <S> S createService(Class<S> serviceClass, int hostType) {
        Intrinsics.checkNotNullParameter(serviceClass, "serviceClass");
        return new Retrofit.Builder()
                .client(buildClient())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(ApiHost.baseUrl(hostType))
                .build()
                .create(serviceClass);
    }

    public final OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.level(HttpLoggingInterceptor.Level.BASIC);
        builder.addInterceptor(new HeaderInterceptor(this.getHeaders()))
                .addInterceptor(logging)
                .addInterceptor(interceptor)
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS);
        // Runs after the defaults, so a subclass can replace the timeouts or add a cookie jar; any
        // interceptors it adds run after the three above.
        configure(builder);
        return builder.build();
    }

    @SuppressLint("BinaryOperationInTimber")
    public final Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Intrinsics.checkNotNull(chain, "chain");
            Response response = chain.proceed(chain.request());
            final ResponseBody responseBody = response.body();
            final MediaType contentType = responseBody != null ? responseBody.contentType() : null;
            final String content;
            if (responseBody != null) {
                // string() reads the whole body into memory and consumes the stream, so a large
                // response is held in full as text.
                content = responseBody.string();
            } else {
                content = null;
            }
            // The body is read once, so it is rebuilt from the buffered string
            return response.newBuilder()
                    .body(
                            content != null
                                    ? ResponseBody.Companion.create(content, contentType)
                                    : null
                    )
                    .build();
        }
    };
}

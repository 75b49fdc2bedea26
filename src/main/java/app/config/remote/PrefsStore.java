package app.config.remote;

import com.gzh.base.YSky;

import kotlin.Lazy;
import kotlin.LazyKt;

/** The base SDK's settings the hosts depend on: the debug flag of the configs handed to YSky.init. */
public final class PrefsStore {
    public static final Lazy<PrefsStore> instance = LazyKt.lazy(PrefsStore$1.INSTANCE);

    PrefsStore(Object unused) {
    }

    public boolean isAppDebug() {
        return YSky.getConfigs().isDebug();
    }
}

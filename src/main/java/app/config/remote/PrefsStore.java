package app.config.remote;

import com.gzh.base.YSky;
import com.gzh.base.mode.YConfigs;

import kotlin.Lazy;
import kotlin.LazyKt;

/** The base SDK's settings the hosts depend on: the debug flag of the configs handed to YSky.init. */
public final class PrefsStore {
    public static final Lazy<PrefsStore> instance = LazyKt.lazy(PrefsStore$1.INSTANCE);

    PrefsStore(Object unused) {
    }

    public boolean isAppDebug() {
        YConfigs configs = YSky.getConfigs();
        return configs != null && configs.isDebug();
    }
}

package app.network;

import app.config.remote.PrefsStore;

import kotlin.jvm.internal.Intrinsics;

public final class ApiHost {
    // Base URL for the given service type; the "t-" hosts are used when the debug flag is set.
    public static final String baseUrl(int hostType) {
        String url;
        // Only host types 2, 4, 5 and 6 map to hosts. The debug flag is read on every call, so
        // changing it switches hosts for later calls.
        if (hostType != 2) {
            if (hostType != 4) {
                if (hostType != 5) {
                    if (hostType != 6) {
                        url = null;
                    } else if (PrefsStore.instance.getValue().isAppDebug()) {
                        url = "https://t-device.backend.example/";
                    } else {
                        url = "https://device.backend.example/";
                    }
                } else if (PrefsStore.instance.getValue().isAppDebug()) {
                    url = "https://t-adlog.backend.example/";
                } else {
                    url = "https://adlog.backend.example/";
                }
            } else if (PrefsStore.instance.getValue().isAppDebug()) {
                url = "https://t-log.backend.example/";
            } else {
                url = "https://log.backend.example/";
            }
        } else if (PrefsStore.instance.getValue().isAppDebug()) {
            url = "https://t-api.backend.example/";
        } else {
            url = "https://api.backend.example/";
        }
        if (url != null) {
            // One setting points every host at another server (the backend stand-in in runs and tests)
            return System.getProperty("showme.backend", url);
        }
        // Reached only for a host type with no mapped host.
        Intrinsics.throwUninitializedPropertyAccessException("host");
        return null;
    }
}

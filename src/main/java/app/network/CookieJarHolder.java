/*
 * Holds one process-wide cookie jar that caches cookies in memory and persists them through
 * SharedPreferences. Its static setup reads YBastApp.context, so that context must be set before
 * this class is first touched.
 */
package app.network;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.gzh.base.ybase.YBastApp;

public final class CookieJarHolder {
    public static final PersistentCookieJar cookieJar;
    public static final SharedPrefsCookiePersistor cookiePersistor;
    public static final CookieJarHolder instance = new CookieJarHolder();

    static {
        cookiePersistor = new SharedPrefsCookiePersistor(YBastApp.context);
        cookieJar = new PersistentCookieJar(new SetCookieCache(), cookiePersistor);
    }

    public final PersistentCookieJar getCookieJar() {
        return cookieJar;
    }
}

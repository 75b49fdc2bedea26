/*
 * Kotlin function object whose shared INSTANCE builds a new PrefsStore, passing null, on every
 * invoke call.
 */
package app.config.remote;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PrefsStore$1 extends Lambda<PrefsStore> implements Function0<PrefsStore> {
    public static final PrefsStore$1 INSTANCE = new PrefsStore$1();

    public PrefsStore$1() {
        super(0);
    }

    @Override
    public final PrefsStore invoke() {
        return new PrefsStore(null);
    }
}

// Stand-in for the JVerification SDK: a sign-in service without an operator gateway, so one-click
// login is never available: checkVerifyEnable is false and preLogin/loginAuth answer with a failure
// code (the app then falls back to phone + SMS login). Init succeeds. Callbacks come on the main thread.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {
    /** Init success. */
    private static final int CODE_INIT_OK = 8000;
    /** Pre-login failed (7000 would be success). */
    private static final int CODE_PRELOGIN_FAILED = 7001;
    /** No login token obtained (6000 would be success). */
    private static final int CODE_NO_TOKEN = 6003;
    private static final String NOT_AVAILABLE = "one-click login is not available";

    private static boolean initSuccess;

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void init(Context context, int timeout, RequestCallback<String> callback) {
        initSuccess = true;
        if (callback != null) {
            post(() -> callback.onResult(CODE_INIT_OK, "init success"));
        }
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        post(() -> listener.onResult(CODE_PRELOGIN_FAILED, NOT_AVAILABLE));
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        post(() -> listener.onResult(CODE_NO_TOKEN, NOT_AVAILABLE, null));
    }

    /** No authorization page is ever shown, so there is none to close. */
    public static void dismissLoginAuthActivity(boolean needCloseAnim, RequestCallback<String> callback) {
        if (callback != null) {
            post(() -> callback.onResult(0, "no authorization page shown"));
        }
    }
}

/*
 * Unchecked exception carrying a numeric code and a message; getMessage returns the public message
 * field, which callers may reassign.
 */
package app.network;

import kotlin.jvm.internal.Intrinsics;

public final class ApiException extends RuntimeException {
    public int code;
    public String message;

    public ApiException(int code, String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        this.code = code;
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}

package app.network;

import runtime.platform.internal.NullChecks;

public final class ApiException extends RuntimeException {
    public int code;
    public String message;

    public ApiException(int code, String message) {
        NullChecks.checkNotNullParameter(message, "message");
        this.code = code;
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}

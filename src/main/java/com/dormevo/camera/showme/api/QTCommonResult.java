package com.dormevo.camera.showme.api;

/** The envelope of the app's own API (host 2): success is code 200. */
public class QTCommonResult<T> {
    public int code;
    public String message;
    public T data;
}

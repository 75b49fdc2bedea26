// Stand-in for the app's base SDK (com.gzh.base): the result envelope of the SDK's report hosts.
package com.gzh.base.yapi;

public class YApiResult<T> {
    public int code;
    public T data;
    public String message;
}

// Stand-in for the app's base SDK (com.gzh.base): the callback of its requests; subclasses override
// what they need.
package com.gzh.base.yok;

public class YOkCallBack {
    public void success() {
    }

    public void error() {
    }

    public void finish() {
    }
}

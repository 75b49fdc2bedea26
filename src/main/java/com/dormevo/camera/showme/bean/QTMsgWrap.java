/*
 * Immutable holder for one message string; getInstance builds a new object on each call.
 */
package com.dormevo.camera.showme.bean;

/**
 * 消息包装类
 */
public class QTMsgWrap {
    public final String message;

    public QTMsgWrap(String message) {
        this.message = message;
    }

    public static QTMsgWrap getInstance(String s) {
        return new QTMsgWrap(s);
    }
}

/*
 * A checked exception that carries only a message text.
 */
package com.daldara.game.sdk;

/**
 * SDK 回调侦听器为空异常
 */
public class SDKCallbackListenerNullException extends Exception {
    public SDKCallbackListenerNullException(String message) {
        super(message);
    }
}

package com.daldara.game.sdk.task;

import java.util.Map;

/**
 * Answer of a TwitterRestClient request, on the main thread: onSuccess for any HTTP status,
 * onFailure when there is no answer, then onFinish.
 */
public abstract class SdkAsyncHttpResponseHandler {

    public abstract void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody);

    /**
     * Empty by default, so a handler may ignore both failure and finish.
     */
    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
    }

    public void onFinish() {
    }
}

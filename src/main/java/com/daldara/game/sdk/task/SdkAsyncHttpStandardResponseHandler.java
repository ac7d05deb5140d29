/*
 * Adds nothing to SdkAsyncHttpResponseHandler; subclasses still implement onSuccess.
 */
package com.daldara.game.sdk.task;

public abstract class SdkAsyncHttpStandardResponseHandler extends SdkAsyncHttpResponseHandler {
}

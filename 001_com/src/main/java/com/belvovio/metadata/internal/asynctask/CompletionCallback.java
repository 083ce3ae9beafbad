/*
 * Receives an operation's end, its cancellation flag and any thrown exception.
 */
package com.belvovio.metadata.internal.asynctask;

public interface CompletionCallback {
    void onCompleted(AsyncOperation operation, boolean wasCanceled, Throwable exception);
}

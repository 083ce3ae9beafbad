/*
 * Lets running work poll whether cancellation has been requested.
 */
package com.belvovio.metadata.internal.asynctask;

public interface CancellationToken {
    boolean isCanceled();
}

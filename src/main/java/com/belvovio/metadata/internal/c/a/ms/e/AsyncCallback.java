package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * Called when an asynchronous operation completes (System.AsyncCallback).
 */
public interface AsyncCallback {
    void invoke(IAsyncResult result);
}

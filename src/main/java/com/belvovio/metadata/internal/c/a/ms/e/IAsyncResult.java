package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * The status of an asynchronous operation (System.IAsyncResult).
 */
public interface IAsyncResult {
    /** The object that the caller handed to the begin method. */
    Object getAsyncState();
}

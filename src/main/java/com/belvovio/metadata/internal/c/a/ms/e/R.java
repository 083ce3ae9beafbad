package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * An object that holds resources to release when it is no longer used (System.IDisposable).
 */
public interface R {
    void dispose();
}

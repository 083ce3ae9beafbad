/*
 * Declares setup and teardown methods taking a StreamContext; either may throw.
 */
package com.belvovio.metadata.internal.digest;

public interface StreamHandler {
    void initStream(StreamContext context) throws Exception;

    void closeStream(StreamContext context) throws Exception;
}

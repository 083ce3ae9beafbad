package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/**
 * The count is passed separately from the array, so read length bytes, not buffer.length.
 */
public interface IBufferProcessor {

    /**
     * Processes the buffer.
     *
     * @param buffer The buffer.
     * @param length The buffer length.
     */
    void processBuffer(byte[] buffer, int length);
}

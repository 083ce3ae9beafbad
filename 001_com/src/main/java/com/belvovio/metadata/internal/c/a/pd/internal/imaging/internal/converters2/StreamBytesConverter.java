package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters2;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

/**
 * Converts between stream-contained bytes and byte arrays.
 */
public interface StreamBytesConverter {
    /**
     * Extracts all bytes from the given stream container.
     *
     * @param streamContainer Stream containing the payload.
     * @return The byte array extracted from the stream.
     */
    byte[] toBytes(StreamContainer streamContainer);

    /**
     * Writes a byte array into the given stream.
     *
     * @param data   The data to write.
     * @param stream Destination stream.
     */
    void writeBytes(byte[] data, DataStream stream);
}

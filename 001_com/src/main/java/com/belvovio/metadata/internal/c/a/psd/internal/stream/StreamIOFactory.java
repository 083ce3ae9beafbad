/*
 * Picks the stream reader for a byte-order marker: BigEndianStreamIO for 0x4D4D, and the base
 * ArrayStreamIO for any other value.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.stream;

import com.belvovio.metadata.internal.codec.imaging.psd.system.io.Stream2;

public class StreamIOFactory {
    public static ArrayStreamIO create(Stream2 stream, int byteOrder) {
        ArrayStreamIO result;
            // 0x4D4D ("MM") marks big-endian byte order
            if (byteOrder == 0x4D4D)
                result = new BigEndianStreamIO(stream);
            else
                result = new ArrayStreamIO(stream);
        return result;
    }
}

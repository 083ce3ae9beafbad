package com.belvovio.metadata.internal.binaryio;

import com.belvovio.metadata.internal.shared.platform.elements.system.io.Stream2;

/**
 * Chooses the reader from a byte-order marker; 0x4D4D is the two bytes 'M','M', which mark big
 * endian order.
 */
public class EndianReaderFactory {
    /// <summary>Returns a big/little endian reader depending on the encoding.</summary>
    /// <param name="stream">Input stream to wrap into a reader</param>
    /// <param name="encoding">Byte order marker; 0x4D4D selects big endian, any other value little endian</param>
    public static LittleEndianReader create(Stream2 stream, int encoding) {
        // Every value other than 0x4D4D falls back to little endian, including invalid or zero
        // markers.
        return encoding == 0x4D4D ? new BigEndianReader(stream) : new LittleEndianReader(stream);
    }
}

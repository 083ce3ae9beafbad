/*
 * Fills a byte array from a character reader one character at a time, stopping early when the
 * reader reports no more input.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeldata;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsReaderPair;

public class ByteReader {
    // Returns the number of bytes actually read, which is less than count when the source runs out.
    public final int readBytes(PsReaderPair dataSource, byte[] pixelData, int offset, int count) {
        if (dataSource == null) {
            throw new ArgumentNullException("dataSource");
        }

        if (pixelData == null) {
            throw new ArgumentNullException("pixelData");
        }

        // The caller must ensure offset + count fits inside pixelData; a count of zero returns 0
        // without reading.
        for (int i = 0; i < count; i++) {
            // Each char is narrowed to a byte, which keeps only its low 8 bits; for example, char
            // 0x141 stores 0x41.
            char[] ch = new char[] { 0 };
            if (!dataSource.getCharReader().read(ch)) {
                return i;
            }

            pixelData[offset + i] = (byte) ch[0];
        }

        return count;
    }
}
